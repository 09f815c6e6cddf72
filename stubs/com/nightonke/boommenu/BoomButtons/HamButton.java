// Stand-in for BoomMenu's HamButton; only its Builder is used. The sub text goes on a second line.
package com.nightonke.boommenu.BoomButtons;

import android.content.Context;

public class HamButton {

    public static class Builder extends BoomButtonBuilder<Builder> {
        private int subNormalTextRes;

        public Builder subNormalTextRes(int res) {
            subNormalTextRes = res;
            return this;
        }

        @Override
        public String getText(Context context) {
            String text = super.getText(context);
            return subNormalTextRes != 0 ? text + "\n" + context.getString(subNormalTextRes) : text;
        }
    }
}
