// Stand-in for BoomMenu's OnBMClickListener: told which of the menu's buttons was picked.
package com.nightonke.boommenu.BoomButtons;

public interface OnBMClickListener {
    void onBoomButtonClick(int index);
}
