/*
 * Holds one sub-style, whose text style is a name for AppTheme.getTextStyle.
 */
package com.zenbefen.android.themes.styles;

/**
 * Styles of the purchase screens and alerts.
 */
public class Purchases {

    public LowEnergyAlertStyle lowEnergyAlert = new LowEnergyAlertStyle();

    public static class LowEnergyAlertStyle {

        public String messageTextStyle;
    }
}
