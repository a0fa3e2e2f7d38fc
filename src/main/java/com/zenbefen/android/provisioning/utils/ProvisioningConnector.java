/*
 * Contract for reaching a board's network: register and unregister bracket a context, connect
 * targets an SSID and BSSID, and disconnect or reset end the attempt, with progress reported
 * through ConnectorCallback.
 */
package com.zenbefen.android.provisioning.utils;

import android.content.Context;

public interface ProvisioningConnector {

    boolean isSupported();

    boolean isConnected();

    boolean isScanning();

    void setBoard(String vendor);

    void connect(String ssid, String bssid);

    void disconnect();

    void reset();

    void register(Context context);

    void unregister(Context context);

    interface ConnectorCallback {

        void onConnecting(boolean isUserAction);

        void onConnected();

        void onFailed();

        void onDisconnected();

    }
}
