/*
 * Gives the layout resource ids of the provisioning screens under this package. Each value equals
 * its R.layout id, so inflating with it inflates the same layout.
 */
package com.zenbefen.android.provisioningui;

import com.zenbefen.android.R;

/**
 * Layouts of the provisioning screens.
 */
public final class ProvisioningLayouts {

    public static final int fragment_location_check = R.layout.fragment_location_check;
    public static final int fragment_message = R.layout.fragment_message;
    public static final int fragment_message_manual = R.layout.fragment_message_manual;
    public static final int fragment_progress = R.layout.fragment_progress;
    public static final int fragment_wifi_setup = R.layout.fragment_wifi_setup;
    public static final int fragment_wifi_setup_manual = R.layout.fragment_wifi_setup_manual;

}
