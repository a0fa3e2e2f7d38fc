/*
 * Packages one value write for the server: the action name "writeValue", the project id, and the
 * widget's id and pin, which are copied from the widget when the action is built, with the value
 * as text.
 */
package com.zenbefen.android.model.protocol.action.widget;

import com.zenbefen.android.model.ServerAction;
import com.zenbefen.android.model.widget.Widget;

/**
 * Writes a widget's value to its pin.
 */
public class WriteValueAction extends ServerAction {

    private final int projectId;
    private final int widgetId;
    private final String pin;
    private final String value;

    public WriteValueAction(int projectId, Widget widget, String value) {
        super("writeValue");
        this.projectId = projectId;
        this.widgetId = widget.getId();
        this.pin = widget.getPin();
        this.value = value;
    }

    /**
     * The controls hand their project's id as the second argument.
     */
    public static WriteValueAction obtain(Widget widget, int projectId) {
        // Sends the value the widget holds at this moment, so call setValue before obtain.
        return new WriteValueAction(projectId, widget, widget.getValue());
    }

    public String getPin() {
        return pin;
    }

    public String getValue() {
        return value;
    }
}
