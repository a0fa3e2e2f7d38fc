/*
 * Maps the setup screens' string resources to shorter camel-case names. Each constant is the
 * R.string id, so the text comes from resolving it through resources and follows the device's
 * locale. The ids cover step titles, headings for the hardware and network choices, board naming,
 * explanatory texts for manual and hardware setup, and the two action labels.
 */
package com.zenbefen.android.setup;

import com.zenbefen.android.R;

/**
 * Strings of the setup screens.
 */
public final class ProvisioningStrings {

    /**
     * Titles of the setup steps, one per screen, from permissions through error, manual and
     * hardware config.
     */
    public static final int titlePermissions = R.string.provisioning_title_permissions;
    public static final int titleHardwareSelect = R.string.provisioning_title_hardware_select;
    public static final int titleSelectNetwork = R.string.provisioning_title_select_network;
    public static final int titleConnect = R.string.provisioning_title_connect;
    public static final int titleProgress = R.string.provisioning_title_progress;
    public static final int titleReconnect = R.string.provisioning_title_reconnect;
    public static final int titleError = R.string.provisioning_title_error;
    public static final int titleManual = R.string.provisioning_title_manual;
    public static final int titleHardwareConfig = R.string.provisioning_title_hardware_config;
    /**
     * Headings shown above the hardware and network choices.
     */
    public static final int hardwareTitle = R.string.provisioning_hardware_title;
    public static final int networkTitle = R.string.provisioning_network_title;
    public static final int networkSubtitle = R.string.provisioning_network_subtitle;
    /**
     * Text used to name a board.
     */
    public static final int defaultBoardName = R.string.provisioning_default_board_name;
    public static final int boardSuffix = R.string.provisioning_board_suffix;
    /**
     * Body texts of the manual-setup, connected-board and hardware screens. The two manual texts
     * differ in their resource names, one being the named variant.
     */
    public static final int textManual = R.string.provisioning_text_manual;
    public static final int textManualNamed = R.string.provisioning_text_manual_named;
    public static final int textConnectedBoard = R.string.provisioning_text_connected_board;
    public static final int textHardwareConfig = R.string.provisioning_text_hardware_config;
    public static final int textHardwareDetail = R.string.provisioning_text_hardware_detail;
    /**
     * Labels of the confirm and next buttons.
     */
    public static final int actionOk = R.string.provisioning_action_ok;
    public static final int actionNext = R.string.provisioning_action_next;

}
