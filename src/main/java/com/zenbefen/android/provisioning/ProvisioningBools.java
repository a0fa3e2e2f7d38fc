/*
 * Each constant is a boolean resource id, not the flag's value; read the flag with
 * Resources.getBoolean.
 */
package com.zenbefen.android.provisioning;

import com.zenbefen.android.R;

/**
 * Flags of the provisioning module.
 */
public final class ProvisioningBools {

    public static final int vendorCheckEnabled = R.bool.provisioning_vendor_check;
    public static final int deviceMatchEnabled = R.bool.provisioning_device_match;
    public static final int helpMenuEnabled = R.bool.provisioning_help_menu;

}
