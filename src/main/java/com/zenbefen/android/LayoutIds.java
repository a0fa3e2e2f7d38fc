package com.zenbefen.android;

/**
 * Layouts of the app's fragments and controls.
 */
public final class LayoutIds {

    public static final int dialogLowEnergyAlert = R.layout.dialog_low_energy_alert;
    public static final int dialogWheel = R.layout.dialog_wheel;
    public static final int fragmentAcknowledgements = R.layout.fragment_acknowledgements;
    public static final int itemLicense = R.layout.item_license;

}
