/*
 * Sends a device, with its name and icon, to be stored in the given project.
 */
package com.zenbefen.android.model.protocol.action.device;

import com.zenbefen.android.model.ServerAction;
import com.zenbefen.android.model.Device;

/**
 * Stores a device's name and icon.
 */
public class UpdateDeviceAction extends ServerAction {

    /**
     * Serialized beside the action name; the whole Device goes out, not just its name and icon.
     */
    private final int projectId;
    private final Device device;

    public UpdateDeviceAction(int projectId, Device device) {
        super("updateDevice");
        this.projectId = projectId;
        this.device = device;
    }
}
