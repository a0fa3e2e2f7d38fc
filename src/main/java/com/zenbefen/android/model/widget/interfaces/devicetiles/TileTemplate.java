/*
 * Describes one tile template and the ids of the devices that use it, which start as an empty
 * array.
 */
package com.zenbefen.android.model.widget.interfaces.devicetiles;

import org.apache.commons.lang3.ArrayUtils;

/**
 * A tile template: id is its number in the widget, templateId the id that boards report.
 */
public class TileTemplate {

    private int id;
    private String templateId;
    private String name;
    private String iconName;
    private int[] deviceIds = new int[0];

    public int getId() {
        return id;
    }

    public String getTemplateId() {
        return templateId;
    }

    public String getName() {
        return name;
    }

    public String getIconName() {
        return iconName;
    }

    public int[] getDeviceIds() {
        return deviceIds;
    }

    public void addDeviceId(int deviceId) {
        // ArrayUtils.add returns a new array one longer, so an array taken earlier from
        // getDeviceIds stays as it was; a repeated id is added again.
        deviceIds = ArrayUtils.add(deviceIds, deviceId);
    }
}
