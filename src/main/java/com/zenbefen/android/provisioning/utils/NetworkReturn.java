/*
 * Runs as a chain of CHECK messages, each reading the Wi-Fi state and then either sending a
 * command or scheduling the next check. start calls resetService before setting the service, the
 * mode and the count, and the first check comes one INTERVAL later; stop calls resetService.
 */
package com.zenbefen.android.provisioning.utils;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Message;

import com.zenbefen.android.utils.NetUtils;

/**
 * Checks each second which Wi-Fi network the device is on, the board's being one whose SSID contains
 * the board's name, as DefaultWifiConnector matches it. After the board's network is left, it
 * reports the return to another network, or after a timeout carries on anyway, since the server may
 * be reached another way. While the user joins the board's network by hand, it reports the join,
 * however long that takes.
 */
class NetworkReturn extends ProvisioningBase {

    private static final int CHECK = 1;
    private static final long INTERVAL = 1000;
    /**
     * In leave mode, 30 checks a second apart give about 30 s before NETWORK_BACK is sent anyway.
     */
    private static final int CHECKS = 30;

    private final WifiManager wifiManager;
    private final ConnectivityManager connectivityManager;
    private boolean join;
    private int checks;

    NetworkReturn(WifiManager wifiManager, ConnectivityManager connectivityManager) {
        this.wifiManager = wifiManager;
        this.connectivityManager = connectivityManager;
    }

    void start(ProvisioningService service, boolean join) {
        resetService();
        setService(service);
        this.join = join;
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
        // Requires a non-null ssid so that contains below never runs on null.
        boolean connected = network != null && info != null && NetworkUtils.isWifiConnected(network, info)
                && ssid != null;
        boolean onBoard = connected && ssid.contains(getService().getSsid());
        // Join mode waits for the board's network; leave mode waits for any other connected one.
        // With the board's SSID "Board-12", being on "Board-12" ends a join watch, and being on
        // "Home" ends a leave watch.
        if (join ? onBoard : connected && !onBoard) {
            log.debug("on network {}", ssid);
            sendServiceCommand(join ? ProvisioningService.COMMAND_BOARD_JOINED : ProvisioningService.COMMAND_NETWORK_BACK);
        } else if (!join && ++checks >= CHECKS) {
            log.debug("network return timed out");
            sendServiceCommand(ProvisioningService.COMMAND_NETWORK_BACK);
        } else {
            sendDelayedMessage(CHECK, INTERVAL);
        }
        return true;
    }
}
