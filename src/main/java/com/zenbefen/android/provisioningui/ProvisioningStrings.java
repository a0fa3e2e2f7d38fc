/*
 * Gives string resource ids for the three progress states, the buttons that open Wi-Fi and
 * location settings, and the disabled-location message. Each value is an id to resolve through
 * resources, not the text.
 */
package com.zenbefen.android.provisioningui;

import com.zenbefen.android.R;

/**
 * Strings of the provisioning screens.
 */
public final class ProvisioningStrings {

    public static final int progress_state_0 = R.string.progress_state_0;
    public static final int progress_state_1 = R.string.progress_state_1;
    public static final int progress_state_2 = R.string.progress_state_2;
    public static final int action_open_wifi_settings = R.string.action_open_wifi_settings;
    public static final int action_open_location_settings = R.string.action_open_location_settings;
    public static final int message_location_disabled = R.string.message_location_disabled;

}
