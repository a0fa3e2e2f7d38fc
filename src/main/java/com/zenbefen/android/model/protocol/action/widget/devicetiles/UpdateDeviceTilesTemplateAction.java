/*
 * Packages a tile template for the server under the action name "updateTemplate", with the project
 * and widget ids that place it. The action keeps the caller's template object itself rather than a
 * copy.
 */
package com.zenbefen.android.model.protocol.action.widget.devicetiles;

import com.zenbefen.android.model.ServerAction;
import com.zenbefen.android.model.widget.interfaces.devicetiles.TileTemplate;

/**
 * Stores a template of the device tiles widget.
 */
public class UpdateDeviceTilesTemplateAction extends ServerAction {

    private final int projectId;
    private final int widgetId;
    private final TileTemplate template;

    public UpdateDeviceTilesTemplateAction(int projectId, int widgetId, TileTemplate template) {
        super("updateTemplate");
        this.projectId = projectId;
        this.widgetId = widgetId;
        this.template = template;
    }
}
