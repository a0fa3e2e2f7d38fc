/*
 * Builds a Retrofit client for the board's address and wraps its service, with one method per
 * board request; each method returns a Call that the caller enqueues. The address comes from
 * getBoardAddress, and create binds the sockets to the Wi-Fi network found at that moment, so a
 * client is best made after the board's network is joined.
 */
package com.zenbefen.android.provisioning.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.text.format.Formatter;

import com.zenbefen.android.BaseApplication;
import com.zenbefen.android.provisioning.utils.model.BoardInfo;
import com.zenbefen.android.provisioning.utils.model.ConfigResponse;
import com.zenbefen.android.provisioning.utils.model.IPConfig;
import com.zenbefen.android.provisioning.utils.model.ServerConfig;
import com.zenbefen.android.provisioning.utils.model.WiFiPoint;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The board's own HTTP API, reached over the Wi-Fi network that the device shares with it.
 */
public final class ProvisioningHttpClient {

    private final ProvisioningHttpService service;

    private ProvisioningHttpClient(ProvisioningHttpService service) {
        this.service = service;
    }

    /**
     * The board's address ("host" or "host:port"): the "board_address" setting, else the Wi-Fi
     * network's gateway, which is the board on its own access point.
     */
    public static String getBoardAddress(Context context) {
        String address = ((BaseApplication) context.getApplicationContext()).getPreferences().getString("board_address", null);
        if (TextUtils.isEmpty(address)) {
            WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            address = Formatter.formatIpAddress(wifiManager.getDhcpInfo().gateway);
        }
        return address;
    }

    public static ProvisioningHttpClient create(ConnectivityManager connectivityManager, String address) {
        // Connects within 10 s and waits up to 15 s per read, so an unreachable board fails the
        // call instead of hanging.
        OkHttpClient.Builder http = new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(15, TimeUnit.SECONDS);
        Network network = NetworkUtils.findWifiNetwork(connectivityManager);
        // With no Wi-Fi network the default socket factory stays and the system picks the route.
        if (network != null) {
            // bound to the Wi-Fi network: the board's network has no internet, so the device may route elsewhere
            http.socketFactory(network.getSocketFactory());
        }
        // Retrofit requires a base URL ending in "/", hence the trailing slash; the address may
        // carry a port as "host:port".
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("http://" + address + "/")
                .client(http.build())
                // answers on the main thread, as Retrofit does on Android by itself
                .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        // A new client is made on each call to create; nothing is shared between them.
        return new ProvisioningHttpClient(retrofit.create(ProvisioningHttpService.class));
    }

    public Call<BoardInfo> fetchBoardInfo() {
        return service.getBoardInfo();
    }

    public Call<WiFiPoint[]> fetchWiFiPoints() {
        return service.getWiFiPoints();
    }

    /**
     * Sends the configuration, with the static address when the IPConfig holds one.
     */
    public Call<ConfigResponse> postConfig(ServerConfig config, IPConfig ipConfig) {
        // No IPConfig, or one that is not static, sends only the network and server settings,
        // leaving the board on DHCP.
        if (ipConfig == null || !ipConfig.isStatic()) {
            return service.postConfig(config.SSID, config.password, config.token, config.host, config.port, config.portSSL);
        }
        // Without a second DNS server the shorter form is used, so no empty dns2 is sent.
        if (TextUtils.isEmpty(ipConfig.dns2)) {
            return service.postConfig(config.SSID, config.password, config.token, config.host, config.port, config.portSSL,
                    ipConfig.ip, ipConfig.mask, ipConfig.gw, ipConfig.dns);
        }
        return service.postConfig(config.SSID, config.password, config.token, config.host, config.port, config.portSSL,
                ipConfig.ip, ipConfig.mask, ipConfig.gw, ipConfig.dns, ipConfig.dns2);
    }
}
