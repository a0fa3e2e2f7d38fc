/*
 * Links one device to a template through an int template number, the kind getTemplateById(int)
 * looks up.
 */
package com.zenbefen.android.model.widget.interfaces.devicetiles;

/**
 * One device's tile, drawn from a template.
 */
public class Tile {

    private int deviceId;
    private int templateId;

    public int getDeviceId() {
        return deviceId;
    }

    public int getTemplateId() {
        return templateId;
    }
}
