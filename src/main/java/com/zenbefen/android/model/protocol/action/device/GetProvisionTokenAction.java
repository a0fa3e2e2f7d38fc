/*
 * Asks the server for a device to be created in the given project together with its board's token.
 */
package com.zenbefen.android.model.protocol.action.device;

import com.zenbefen.android.model.ServerAction;
import com.zenbefen.android.model.Device;

/**
 * Asks for a new device of the project and the token that its board will log in with.
 */
public class GetProvisionTokenAction extends ServerAction {

    /**
     * Private and never read in Java; the fields reach the server only through the JSON that send
     * writes.
     */
    private final int projectId;
    private final Device device;

    public GetProvisionTokenAction(int projectId, Device device) {
        super("getProvisionToken");
        this.projectId = projectId;
        this.device = device;
    }
}
