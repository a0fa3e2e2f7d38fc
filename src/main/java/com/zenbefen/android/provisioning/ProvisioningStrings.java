/*
 * Maps the module's names for its texts to the app's string resource ids; each constant is an id
 * to pass to getString, not the text itself. Failures come as title and message pairs, except the
 * provisioning failure, which has a title only.
 */
package com.zenbefen.android.provisioning;

import com.zenbefen.android.R;

/**
 * Strings of the provisioning module.
 */
public final class ProvisioningStrings {

    public static final int titleName = R.string.provisioning_title_name;
    public static final int titleFormat = R.string.provisioning_title_format;
    public static final int helpText = R.string.provisioning_help_text;
    public static final int vendorName = R.string.provisioning_vendor_name;
    /**
     * The address itself lives in the resources, not in this class.
     */
    public static final int supportUrl = R.string.provisioning_support_url;
    public static final int supportSubject = R.string.provisioning_support_subject;
    public static final int noMailAppMessage = R.string.provisioning_no_mail_app;
    public static final int titleWifiDisabled = R.string.provisioning_title_wifi_disabled;
    public static final int messageWifiDisabled = R.string.provisioning_message_wifi_disabled;
    public static final int titleConnectionFailed = R.string.provisioning_title_connection_failed;
    public static final int messageConnectionFailed = R.string.provisioning_message_connection_failed;
    public static final int titleDeviceNotFound = R.string.provisioning_title_device_not_found;
    public static final int messageDeviceNotFound = R.string.provisioning_message_device_not_found;
    public static final int titleProvisionFailed = R.string.provisioning_title_provision_failed;
    public static final int titleBoardMismatch = R.string.provisioning_title_board_mismatch;
    public static final int messageBoardMismatch = R.string.provisioning_message_board_mismatch;

}
