/*
 * Reads the Wi-Fi state through ConnectivityManager and checks location permission; the Wi-Fi
 * helpers return null when no Wi-Fi network exists, and NetworkReturn and ProvisioningHttpClient
 * build on findWifiNetwork.
 */
package com.zenbefen.android.provisioning.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiInfo;

import androidx.core.content.ContextCompat;

/**
 * The device's Wi-Fi network and the permission that scans need.
 */
public final class NetworkUtils {

    public static Network findWifiNetwork(ConnectivityManager connectivityManager) {
        // Returns the first network with Wi-Fi transport in getAllNetworks order, or null.
        for (Network network : connectivityManager.getAllNetworks()) {
            NetworkCapabilities capabilities = connectivityManager.getNetworkCapabilities(network);
            // Capabilities are null for a network that is gone, and such a network is skipped.
            if (capabilities != null && capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                return network;
            }
        }
        return null;
    }

    public static NetworkInfo getWifiNetworkInfo(ConnectivityManager connectivityManager) {
        Network network = findWifiNetwork(connectivityManager);
        return network == null ? null : connectivityManager.getNetworkInfo(network);
    }

    public static boolean isWifiConnected(NetworkInfo networkInfo, WifiInfo wifiInfo) {
        // Both must hold: the network reports connected and the supplicant has finished
        // authentication, COMPLETED.
        return networkInfo.isConnected() && wifiInfo.getSupplicantState() == SupplicantState.COMPLETED;
    }

    public static boolean hasLocationPermission(Context context) {
        // Either fine or coarse location suffices.
        return ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }
}
