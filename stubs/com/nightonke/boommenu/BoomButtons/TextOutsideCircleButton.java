// Stand-in for BoomMenu's TextOutsideCircleButton; only its Builder is used.
package com.nightonke.boommenu.BoomButtons;

public class TextOutsideCircleButton {

    public static class Builder extends BoomButtonBuilder<Builder> {
    }
}
