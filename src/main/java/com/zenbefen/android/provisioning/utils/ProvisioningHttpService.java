package com.zenbefen.android.provisioning.utils;

import com.zenbefen.android.provisioning.utils.model.BoardInfo;
import com.zenbefen.android.provisioning.utils.model.ConfigResponse;
import com.zenbefen.android.provisioning.utils.model.WiFiPoint;

import retrofit2.Call;
import retrofit2.q.t;

/**
 * Endpoints served by the board itself during provisioning.
 */
interface ProvisioningHttpService {

    @retrofit2.q.f_2("/board_info.json")
    Call<BoardInfo> getBoardInfo();

    @retrofit2.q.f_2("/wifi_scan.json")
    Call<WiFiPoint[]> getWiFiPoints();

    /**
     * All three overloads target /config. The longer ones add static addressing fields ip, mask,
     * gw, dns and dns2 to the same parameters.
     */
    @retrofit2.q.f_2("/config")
    Call<ConfigResponse> postConfig(@t("ssid") String ssid,
                                        @t("pass") String pass,
                                        @t("zenbefen") String token,
                                        @t("host") String host,
                                        @t("port") int port,
                                        @t("port_ssl") int portSSL);

    @retrofit2.q.f_2("/config")
    Call<ConfigResponse> postConfig(@t("ssid") String ssid,
                                 @t("pass") String pass,
                                 @t("zenbefen") String token,
                                 @t("host") String host,
                                 @t("port") int port,
                                 @t("port_ssl") int portSSL,
                                 @t("ip") String ip,
                                 @t("mask") String mask,
                                 @t("gw") String gw,
                                 @t("dns") String dns);

    @retrofit2.q.f_2("/config")
    Call<ConfigResponse> postConfig(@t("ssid") String ssid,
                                 @t("pass") String pass,
                                 @t("zenbefen") String token,
                                 @t("host") String host,
                                 @t("port") int port,
                                 @t("port_ssl") int portSSL,
                                 @t("ip") String ip,
                                 @t("mask") String mask,
                                 @t("gw") String gw,
                                 @t("dns") String dns,
                                 @t("dns2") String dns2);
}
