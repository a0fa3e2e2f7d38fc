/*
 * Gson fills status from the board's reply. isOk compares against "ok", so a missing status gives
 * false.
 */
package com.zenbefen.android.provisioning.utils.model;

/**
 * The board's answer to /config: status "ok" when it took the configuration.
 */
public class ConfigResponse {

    private String status;

    public boolean isOk() {
        return "ok".equals(status);
    }
}
