/*
 * Gathers layout resource ids as plain int constants, so code can name a dialog, fragment, list
 * item or control layout without going through R directly.
 */
package com.zenbefen.android;

/**
 * Layouts of the app's fragments and controls.
 */
public final class LayoutIds {

    public static final int dialogLowEnergyAlert = R.layout.dialog_low_energy_alert;
    public static final int dialogWheel = R.layout.dialog_wheel;
    public static final int fragmentAcknowledgements = R.layout.fragment_acknowledgements;
    public static final int itemLicense = R.layout.item_license;
    public static final int controlNumberInput = R.layout.control_number_input;
    public static final int controlSegmentedSwitch = R.layout.control_segmented_switch;
    public static final int controlTable = R.layout.control_table;

}
