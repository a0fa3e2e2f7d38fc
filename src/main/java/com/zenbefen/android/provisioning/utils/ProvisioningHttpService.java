/*
 * Retrofit calls to the board's own HTTP server for board info, a Wi-Fi scan and configuration.
 * Each path starts with "/", so Retrofit resolves it from the host root of the base URL.
 */
package com.zenbefen.android.provisioning.utils;

import com.zenbefen.android.provisioning.utils.model.BoardInfo;
import com.zenbefen.android.provisioning.utils.model.ConfigResponse;
import com.zenbefen.android.provisioning.utils.model.WiFiPoint;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

interface ProvisioningHttpService {

    @GET("/board_info.json")
    Call<BoardInfo> getBoardInfo();

    @GET("/wifi_scan.json")
    Call<WiFiPoint[]> getWiFiPoints();

    /**
     * The configuration travels as query parameters of a GET. For example, ssid "Home", port 80
     * and port_ssl 443 give /config?ssid=Home&...&port=80&port_ssl=443, with the values
     * URL-encoded.
     */
    @GET("/config")
    Call<ConfigResponse> postConfig(@Query("ssid") String ssid,
                                        @Query("pass") String pass,
                                        @Query("zenbefen") String token,
                                        @Query("host") String host,
                                        @Query("port") int port,
                                        @Query("port_ssl") int portSSL);

    /**
     * Adds static addressing fields; Retrofit leaves out any query parameter whose value is null.
     */
    @GET("/config")
    Call<ConfigResponse> postConfig(@Query("ssid") String ssid,
                                 @Query("pass") String pass,
                                 @Query("zenbefen") String token,
                                 @Query("host") String host,
                                 @Query("port") int port,
                                 @Query("port_ssl") int portSSL,
                                 @Query("ip") String ip,
                                 @Query("mask") String mask,
                                 @Query("gw") String gw,
                                 @Query("dns") String dns);

    /**
     * The same as above, plus a second DNS server.
     */
    @GET("/config")
    Call<ConfigResponse> postConfig(@Query("ssid") String ssid,
                                 @Query("pass") String pass,
                                 @Query("zenbefen") String token,
                                 @Query("host") String host,
                                 @Query("port") int port,
                                 @Query("port_ssl") int portSSL,
                                 @Query("ip") String ip,
                                 @Query("mask") String mask,
                                 @Query("gw") String gw,
                                 @Query("dns") String dns,
                                 @Query("dns2") String dns2);
}
