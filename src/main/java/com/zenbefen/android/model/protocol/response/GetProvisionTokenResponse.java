/*
 * Holds the server's answer to a provisioning token request as read-only fields: none has a
 * setter, so each keeps what the response was created with, and the two ids are 0 if never filled.
 */
package com.zenbefen.android.model.protocol.response;

import com.zenbefen.android.model.Device;
import com.zenbefen.android.model.protocol.ServerResponse;

/**
 * The new device, its id and the token its board logs in with.
 */
public class GetProvisionTokenResponse extends ServerResponse {

    private int projectId;
    private int deviceId;
    private String token;
    private Device device;

    public int getProjectId() {
        return projectId;
    }

    public int getDeviceId() {
        return deviceId;
    }

    public String getToken() {
        return token;
    }

    /**
     * The new device, as the server keeps it.
     */
    public Device getDevice() {
        return device;
    }
}
