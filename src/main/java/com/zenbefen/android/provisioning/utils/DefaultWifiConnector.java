/*
 * Joins a board's open access point with WifiManager and reports progress to a ConnectorCallback.
 * connect disables every other saved network, adds or enables the target, and arms a 45 s failure
 * timeout and a 10 s re-check. checkWifiState, run by the network-state broadcast and by the
 * re-check, reports the target connected or lost by matching its SSID. disconnect undoes the
 * network changes, while reset drops both managers so that later connects return early. A listener
 * must be set before connect, and register must be called for broadcast checks to run.
 */
package com.zenbefen.android.provisioning.utils;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.zenbefen.android.AppLogger;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;

/**
 * Connects to the device access point through {@link WifiManager}.
 */
class DefaultWifiConnector implements ListenableConnector {

    private static final Logger logger = AppLogger.getInstance().getLogger("ProvisioningService.DefaultConnector");

    //connection timeout
    private static final int TIMEOUT = 45 * 1000;

    /**
     * Handler codes: TIMEOUT_WHAT fires once, after TIMEOUT, and reports failure; PING_WHAT
     * re-checks Wi-Fi every 10 s.
     */
    private static final int TIMEOUT_WHAT = 100;
    private static final int PING_WHAT = 101;

    private final Handler timeoutHandler;

    private final BroadcastReceiver wifiStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            checkWifiState();
        }
    };

    /**
     * The target name as passed to connect, unquoted. checkWifiState looks for it inside the
     * quoted SSID that WifiInfo reports, so "Board-AP" is found in "\"Board-AP\"".
     */
    private String ssid;
    /**
     * The SSID in use before connect, in WifiInfo's quoted form, which matches
     * WifiConfiguration.SSID when rejoining; it is cleared after one rejoin attempt.
     */
    private String previousSsid;
    /**
     * Saved network id of the target, or -1 when none.
     */
    private int networkId = -1;
    /**
     * Networks that connect disabled; disconnect enables them again and empties the list.
     */
    private final List<Integer> disabledNetworks = new ArrayList<>();

    private ConnectivityManager connectivityManager;
    private WifiManager wifiManager;

    private ConnectorCallback listener;

    /**
     * True once the target was reached; false after a loss, disconnect, reset or new connect. The
     * pre-P rejoin runs only while it is true.
     */
    private boolean connecting = false;

    DefaultWifiConnector(WifiManager wifiManager, ConnectivityManager connectivityManager) {
        this.wifiManager = wifiManager;
        this.connectivityManager = connectivityManager;

        this.timeoutHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                // The timeout stays queued until the target connects or is lost, or disconnect or
                // reset runs; if it fires, failure is reported.
                if (msg.what == TIMEOUT_WHAT) {
                    if (listener != null) {
                        listener.onFailed();
                    }
                    return true;
                } else if (msg.what == PING_WHAT) {
                    //periodically re-check the wifi state
                    timeoutHandler.sendEmptyMessageDelayed(PING_WHAT, 10 * 1000);
                    // The repost just above comes first, so a check that reaches or loses the
                    // target, and so removes PING_WHAT, cancels the new repost too.
                    checkWifiState();
                    return true;
                }
                return false;
            }
        });
    }

    private void onTargetConnected() {
        // Both timers are cancelled so that no late failure or re-check follows a connect.
        timeoutHandler.removeMessages(TIMEOUT_WHAT);
        timeoutHandler.removeMessages(PING_WHAT);
        connecting = true;
        listener.onConnected();
    }

    private void onTargetLost() {
        timeoutHandler.removeMessages(TIMEOUT_WHAT);
        timeoutHandler.removeMessages(PING_WHAT);
        connecting = false;
        listener.onDisconnected();
    }

    @SuppressLint("MissingPermission")
    private void checkWifiState() {
        // There is nothing to check before connect sets a target, or after reset.
        if (wifiManager == null || connectivityManager == null || ssid == null) {
            return;
        }

        WifiInfo connectionInfo = wifiManager.getConnectionInfo();
        if (connectionInfo == null) {
            return;
        }

        String actualSsid = connectionInfo.getSSID();
        NetworkInfo wifiNetworkInfo = NetworkUtils.getWifiNetworkInfo(connectivityManager);
        // Without Wi-Fi network info the supplicant state decides: COMPLETED on the target means
        // connected, and DISCONNECTED on the target means lost.
        if (wifiNetworkInfo == null) {
            if (connectionInfo.getSupplicantState() == SupplicantState.COMPLETED) {
                if (actualSsid.contains(ssid)) {
                    onTargetConnected();
                }
            } else {
                if (actualSsid.contains(ssid)) {
                    if (connectionInfo.getSupplicantState() == SupplicantState.DISCONNECTED) {
                        onTargetLost();
                    }
                } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P && previousSsid != null && connecting) {
                    //rejoin the previously used network
                    List<WifiConfiguration> networks = wifiManager.getConfiguredNetworks();
                    // Reached only below Android P, after the target was reached and a different
                    // SSID is now current: the saved network whose SSID equals previousSsid is
                    // enabled, at most once, since previousSsid is then cleared.
                    if (networks != null) {
                        int networkId = -1;
                        for (WifiConfiguration wifiConfiguration : networks) {
                            if (TextUtils.equals(wifiConfiguration.SSID, previousSsid)) {
                                networkId = wifiConfiguration.networkId;
                                break;
                            }
                        }
                        if (networkId != -1) {
                            wifiManager.enableNetwork(networkId, true);
                        }
                        previousSsid = null;
                    }
                }
            }
        } else {
            if (actualSsid != null) {
                // With network info, a connection that NetworkUtils.isWifiConnected confirms on
                // the target reports connected; a DISCONNECTED supplicant on the target reports
                // lost.
                if (NetworkUtils.isWifiConnected(wifiNetworkInfo, connectionInfo)) {
                    if (actualSsid.contains(ssid)) {
                        onTargetConnected();
                    }
                } else {
                    if (connectionInfo.getSupplicantState() == SupplicantState.DISCONNECTED) {
                        if (actualSsid.contains(ssid)) {
                            onTargetLost();
                        }
                    }
                }
            }
        }
    }

    @Override
    public void setListener(ConnectorCallback listener) {
        this.listener = listener;
    }

    @Override
    public boolean isSupported() {
        // Fixed answers: always supported, never reports connected or scanning; connection state
        // reaches callers only through the listener.
        return true;
    }

    @Override
    public boolean isConnected() {
        return false;
    }

    @Override
    public boolean isScanning() {
        return false;
    }

    @Override
    public void setBoard(String vendor) {
        //don't implement
    }

    @Override
    public void disconnect() {
        timeoutHandler.removeMessages(TIMEOUT_WHAT);
        timeoutHandler.removeMessages(PING_WHAT);
        connecting = false;
        // The target network is disabled, and the saved networks that connect disabled are
        // enabled again.
        if (networkId != -1) {
            if (wifiManager != null) {
                wifiManager.disableNetwork(networkId);
                networkId = -1;
            }
        }
        if (wifiManager != null) {
            // Passing false allows these networks again without forcing a switch to any of them.
            for (int disabled : disabledNetworks) {
                wifiManager.enableNetwork(disabled, false);
            }
            disabledNetworks.clear();
        }
    }

    @Override
    public void reset() {
        timeoutHandler.removeMessages(TIMEOUT_WHAT);
        timeoutHandler.removeMessages(PING_WHAT);
        connecting = false;

        // After this, connect only records the ssid and returns, and checkWifiState returns at
        // once.
        wifiManager = null;
        connectivityManager = null;
    }

    @SuppressLint("MissingPermission")
    @Override
    public void connect(String ssid, String bssid) {
        // The field keeps the unquoted name; only the parameter is quoted below, to match
        // WifiConfiguration.SSID.
        this.ssid = ssid;

        if (wifiManager == null || connectivityManager == null) {
            return;
        }

        connecting = false;

        // Saved before any network is changed, for the pre-P rejoin in checkWifiState.
        previousSsid = wifiManager.getConnectionInfo().getSSID();

        //check for already connected network
        List<WifiConfiguration> networks = wifiManager.getConfiguredNetworks();
        // Quoted the way WifiConfiguration stores SSIDs: Board-AP becomes "Board-AP" with the
        // quote marks.
        ssid = String.format("\"%s\"", ssid);
        networkId = -1;
        if (networks != null) {
            // Every saved network except the target is disabled and recorded, so none of them is
            // joined instead of the target; if several entries match, the last one's id is kept.
            for (WifiConfiguration wifiConfiguration : networks) {
                if (TextUtils.equals(wifiConfiguration.SSID, ssid)) {
                    this.networkId = wifiConfiguration.networkId;
                } else {
                    wifiManager.disableNetwork(wifiConfiguration.networkId);
                    disabledNetworks.add(wifiConfiguration.networkId);
                }
            }
        }

        // Both timers are armed before the join is attempted.
        timeoutHandler.sendEmptyMessageDelayed(TIMEOUT_WHAT, TIMEOUT);
        timeoutHandler.sendEmptyMessageDelayed(PING_WHAT, 10 * 1000);

        if (networkId == -1) {
            // A target that isn't saved yet is added as an open network, with no key management,
            // tied to the given BSSID; addNetwork returning -1 reports failure at once.
            WifiConfiguration wifiConfig = new WifiConfiguration();
            wifiConfig.SSID = ssid;
            wifiConfig.BSSID = bssid;
            wifiConfig.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);

            networkId = wifiManager.addNetwork(wifiConfig);
            if (networkId == -1) {
                listener.onFailed();
            } else {
                wifiManager.enableNetwork(networkId, true);
                listener.onConnecting(true);
            }
        } else {
            WifiInfo connectionInfo = wifiManager.getConnectionInfo();
            // Already on the target: connected if the Wi-Fi network info says so, else still
            // connecting. A saved but inactive target is enabled with true, which asks the system
            // to connect to it.
            if (connectionInfo != null && connectionInfo.getNetworkId() == networkId) {
                NetworkInfo wifiNetworkInfo = NetworkUtils.getWifiNetworkInfo(connectivityManager);
                if (wifiNetworkInfo != null && wifiNetworkInfo.isConnected()) {
                    listener.onConnected();
                } else {
                    listener.onConnecting(true);
                }
            } else {
                //device is not connected rejoin device network
                wifiManager.enableNetwork(networkId, true);
                listener.onConnecting(true);
            }
        }

    }

    @Override
    public void register(Context context) {
        IntentFilter stateFilter = new IntentFilter(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        // Registered at high priority for NETWORK_STATE_CHANGED_ACTION; each broadcast runs
        // checkWifiState.
        stateFilter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
        context.registerReceiver(this.wifiStateReceiver, stateFilter);
    }

    @Override
    public void unregister(Context context) {
        // Must pair with register on the same context; Android throws IllegalArgumentException for
        // a receiver that is not registered.
        context.unregisterReceiver(this.wifiStateReceiver);
    }

}
