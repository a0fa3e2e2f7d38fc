/*
 * Holds a project's devices, tags and device tiles widget. Devices are found by id with a linear
 * search, and getNextDeviceId derives a free id from the ones in use.
 */
package com.zenbefen.android.model;

import com.zenbefen.android.model.widget.interfaces.devicetiles.DeviceTiles;

import java.util.ArrayList;

/**
 * A user's project: its devices, tags and the device tiles widget.
 */
public class Project {

    private int id;
    private String name;
    /**
     * Starts empty, so the getters never return null for a project built here.
     */
    private ArrayList<Device> devices = new ArrayList<>();
    private ArrayList<Tag> tags = new ArrayList<>();
    private DeviceTiles deviceTiles;

    public int getId() {
        return id;
    }

    /**
     * Returns the live list; UserProfile.update adds to it directly.
     */
    public ArrayList<Device> getDevices() {
        return devices;
    }

    public ArrayList<Tag> getTags() {
        return tags;
    }

    public DeviceTiles getDeviceTiles() {
        return deviceTiles;
    }

    /**
     * First device with that id, or null when there is none; each call walks the list.
     */
    public Device getDevice(int deviceId) {
        for (Device device : devices) {
            if (device.getId() == deviceId) {
                return device;
            }
        }
        return null;
    }

    public boolean containsDevice(int deviceId) {
        return getDevice(deviceId) != null;
    }

    /**
     * One more than the highest device id, 0 for a project without devices.
     */
    public int getNextDeviceId() {
        // Example: ids 0, 3 and 1 give 4; gaps such as 2 are never reused.
        int next = 0;
        for (Device device : devices) {
            next = Math.max(next, device.getId() + 1);
        }
        return next;
    }
}
