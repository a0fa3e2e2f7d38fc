/*
 * Gives the module the app's layout resource id for its Wi-Fi provisioning screen.
 */
package com.zenbefen.android.provisioning;

import com.zenbefen.android.R;

/**
 * Layouts of the provisioning module.
 */
public final class ProvisioningLayouts {

    public static final int wifiProvisioningLayout = R.layout.activity_wifi_provisioning;

}
