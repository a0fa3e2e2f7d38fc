/*
 * Gives the provisioning module's boolean resource ids short constant names. Each constant holds
 * only the id; whoever uses it reads the flag's value from resources.
 */
package com.zenbefen.android.wifi;

import com.zenbefen.android.R;

/**
 * Flags of the Wi-Fi module.
 */
public final class BoolIds {

    public static final int nameDeviceBySsid = R.bool.provisioning_name_device_by_ssid;
    public static final int tagNewDevices = R.bool.provisioning_tag_new_devices;
    public static final int useBoardNameList = R.bool.provisioning_use_board_name_list;
    public static final int useDefaultBoardSsid = R.bool.provisioning_use_default_board_ssid;
    public static final int useTemplateIcons = R.bool.provisioning_use_template_icons;

}
