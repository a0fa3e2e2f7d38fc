/*
 * Lets the setup screens pass each user action to their activity, which carries out the step;
 * getIpConfig is the only method that hands data back to the screens.
 */
package com.zenbefen.android.provisioning.base.screens;

import com.zenbefen.android.provisioning.utils.model.IPConfig;

/**
 * The setup screens' requests to their activity.
 */
public interface ScreenCallbacks {

    void onRequestLocation();

    void onLocationRationale();

    /**
     * Opens the scan of home networks; ssidString is the one chosen so far.
     */
    void onApScan(String ssidString);

    /**
     * The home network and its password; asProvisioner keeps them in the app's settings.
     */
    void onWiFiConfigured(String ssid, String password, boolean asProvisioner);

    IPConfig getIpConfig();

    void showNetworkSelect();

    void onHardwareScan();

    void onProvision();

    void onTokenRequest();

    void close();

    void onCancel();
}
