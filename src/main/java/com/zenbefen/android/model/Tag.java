/*
 * Holds a tag's name and the ids of its devices; addDeviceId keeps those ids free of duplicates.
 */
package com.zenbefen.android.model;

import org.apache.commons.lang3.ArrayUtils;

/**
 * A named group of a project's devices.
 */
public class Tag {

    private int id;
    private String name;
    private int[] deviceIds = new int[0];

    public void addDeviceId(int deviceId) {
        // Adding an id already present does nothing; otherwise ArrayUtils.add returns a new array
        // one longer, so [1, 2] plus 3 gives [1, 2, 3].
        if (!ArrayUtils.contains(deviceIds, deviceId)) {
            deviceIds = ArrayUtils.add(deviceIds, deviceId);
        }
    }
}
