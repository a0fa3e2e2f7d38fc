package com.zenbefen.android.model.protocol.response;

import com.zenbefen.android.model.protocol.ServerResponse;

/**
 * The new device's id and the token its board logs in with.
 */
public class GetProvisionTokenResponse extends ServerResponse {

    private int deviceId;
    private String token;

    public int getDeviceId() {
        return deviceId;
    }

    public String getToken() {
        return token;
    }
}
