/*
 * Keeps the device tiles widget's templates and tiles and finds them by linear search, each lookup
 * returning the first match or null. Templates are found by their number in the widget with
 * getTemplateById or by the boards' id with getTemplateByID; a device counts as connected exactly
 * when some tile has its id.
 */
package com.zenbefen.android.model.widget.interfaces.devicetiles;

import android.text.TextUtils;

import java.util.ArrayList;

/**
 * The device tiles widget: templates, and a tile for each connected device.
 */
public class DeviceTiles {

    private int id;
    private ArrayList<TileTemplate> templates = new ArrayList<>();
    private ArrayList<Tile> tiles = new ArrayList<>();
    /**
     * Marked transient, so Java serialization and Gson both leave the active tile out.
     */
    private transient Tile activeTile;

    public int getId() {
        return id;
    }

    public ArrayList<TileTemplate> getTemplates() {
        return templates;
    }

    public TileTemplate getTemplateById(int templateId) {
        for (TileTemplate template : templates) {
            if (template.getId() == templateId) {
                return template;
            }
        }
        return null;
    }

    /**
     * By the template id that boards report.
     */
    public TileTemplate getTemplateByID(String templateId) {
        for (TileTemplate template : templates) {
            // TextUtils.equals treats two nulls as equal, so a null templateId finds the first
            // template that has none.
            if (TextUtils.equals(template.getTemplateId(), templateId)) {
                return template;
            }
        }
        return null;
    }

    public Tile getTileByDeviceId(int deviceId) {
        for (Tile tile : tiles) {
            if (tile.getDeviceId() == deviceId) {
                return tile;
            }
        }
        return null;
    }

    public boolean isDeviceConnected(int deviceId) {
        return getTileByDeviceId(deviceId) != null;
    }

    public void setActiveTile(Tile tile) {
        this.activeTile = tile;
    }
}
