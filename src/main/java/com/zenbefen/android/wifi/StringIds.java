/*
 * Names the resource id of the provisioning default device name string.
 */
package com.zenbefen.android.wifi;

import com.zenbefen.android.R;

/**
 * Strings of the Wi-Fi module.
 */
public final class StringIds {

    public static final int defaultDeviceName = R.string.provisioning_default_device_name;

}
