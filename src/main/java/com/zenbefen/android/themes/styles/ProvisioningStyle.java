/*
 * The style section for the provisioning screens, filled by Gson from the theme file together with
 * the background it inherits from ScreenStyle. The text style fields hold names to pass to
 * AppTheme.getTextStyle. The colour fields are raw RGB as read, without an alpha byte. The Wi-Fi
 * scan sub-style starts as an empty object, so it is present even when the file leaves it out.
 */
package com.zenbefen.android.themes.styles;

/**
 * The provisioning screens' style; text styles are named styles of the theme.
 */
public class ProvisioningStyle extends ScreenStyle {

    private String titleTextStyle;
    private String messageTextStyle;
    private String stepTextStyle;
    private int iconColor;
    private int errorColor;
    private int stepColor;
    private WifiScanScreenStyle wifiScanScreen = new WifiScanScreenStyle();

    public String getTitleTextStyle() {
        return titleTextStyle;
    }

    public String getMessageTextStyle() {
        return messageTextStyle;
    }

    public String getStepTextStyle() {
        return stepTextStyle;
    }

    public int getIconColor() {
        return iconColor;
    }

    public int getErrorColor() {
        return errorColor;
    }

    public int getStepColor() {
        return stepColor;
    }

    public WifiScanScreenStyle getWifiScanScreenStyle() {
        return wifiScanScreen;
    }

    public static class WifiScanScreenStyle {

        private String emptyTextStyle;

        public String getEmptyTextStyle() {
            return emptyTextStyle;
        }
    }
}
