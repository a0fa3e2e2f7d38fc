/*
 * Asks the server again for one widget of a project, named by project and widget id.
 */
package com.zenbefen.android.model.protocol.action.widget;

import com.zenbefen.android.model.ServerAction;

/**
 * Asks for a widget of the project anew.
 */
public class GetWidgetAction extends ServerAction {

    /**
     * Both ids go out as JSON fields beside the action name.
     */
    private final int projectId;
    private final int widgetId;

    public GetWidgetAction(int projectId, int widgetId) {
        super("getWidget");
        this.projectId = projectId;
        this.widgetId = widgetId;
    }
}
