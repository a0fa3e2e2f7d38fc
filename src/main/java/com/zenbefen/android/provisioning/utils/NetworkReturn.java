package com.zenbefen.android.provisioning.utils;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Message;

import com.zenbefen.android.utils.NetUtils;

/**
 * After the board's network is left: checks each second whether the device is on a Wi-Fi network
 * other than the board's, and reports the return, or after a timeout carries on anyway, since the
 * server may be reached another way.
 */
class NetworkReturn extends ProvisioningBase {

    private static final int CHECK = 1;
    private static final long INTERVAL = 1000;
    private static final int CHECKS = 30;

    private final WifiManager wifiManager;
    private final ConnectivityManager connectivityManager;
    private String boardSsid;
    private int checks;

    NetworkReturn(WifiManager wifiManager, ConnectivityManager connectivityManager) {
        this.wifiManager = wifiManager;
        this.connectivityManager = connectivityManager;
    }

    void start(ProvisioningService service, String boardSsid) {
        setService(service);
        this.boardSsid = boardSsid;
        checks = 0;
        sendDelayedMessage(CHECK, INTERVAL);
    }

    void stop() {
        resetService();
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what != CHECK) {
            return false;
        }
        WifiInfo info = wifiManager.getConnectionInfo();
        NetworkInfo network = NetworkUtils.getWifiNetworkInfo(connectivityManager);
        String ssid = info == null ? null : NetUtils.formatSsid(info.getSSID());
        boolean back = network != null && info != null && NetworkUtils.isWifiConnected(network, info)
                && ssid != null && !ssid.equals(boardSsid);
        if (back || ++checks >= CHECKS) {
            log.debug("network return: {}", back ? ssid : "timed out");
            sendServiceCommand(ProvisioningService.COMMAND_NETWORK_BACK);
        } else {
            sendDelayedMessage(CHECK, INTERVAL);
        }
        return true;
    }
}
