/*
 * Binds a segmented switch to a model whose value is a 1-based segment number stored as a string,
 * while the switch works with 0-based indexes. initViews creates one listener and attaches it to
 * the switch. bind refreshes labels, selection and color and points the listener at the model and
 * project, and setActionListener gives the listener its sink. A selection changes the model and
 * sends a write only when a model and sink are both set and the model has a pin.
 */
package com.zenbefen.android.widget.dashboard.controls;

import android.content.Context;
import android.view.View;

import com.zenbefen.android.LayoutIds;
import com.zenbefen.android.ViewIds;
import com.zenbefen.android.model.Project;
import com.zenbefen.android.model.protocol.action.widget.WriteValueAction;
import com.zenbefen.android.model.widget.Widget;
import com.zenbefen.android.model.widget.interfaces.SegmentedControl;
import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.ThemeConfig;
import com.zenbefen.android.utils.ValueParser;
import com.zenbefen.android.widget.dashboard.controllers.WidgetActionListener;
import com.zenbefen.android.widget.dashboard.controllers.WidgetController;
import com.zenbefen.android.widget.themed.SegmentedTextSwitch;

/**
 * The controller for the 'Segmented Control' widget.
 */
public class SegmentedControlController extends WidgetController {

    /**
     * Holds the bound model, project id and action sink for selection callbacks. bindControl
     * replaces the model and project id together.
     */
    private static final class SegmentedControlListener implements SegmentedTextSwitch.OnSelectionChangedListener {

        private SegmentedControl control;
        private WidgetActionListener actionListener;
        /**
         * -1 marks the unbound state, and releaseViews sets it back to -1.
         */
        private int projectId = -1;

        @Override
        public void onSelectionChanged(int selection) {
            if (actionListener == null || control == null) {
                return;
            }

            // Without a pin, the model value is left as it was, so the selection changes only what
            // is shown.
            if (control.isPinNotEmpty()) {
                // Converts the 0-based index to the stored 1-based number, so index 2 is stored as
                // "3".
                control.setValue(String.valueOf(selection + 1));
                actionListener.onAction(WriteValueAction.obtain(control, projectId));
            }
        }

        void setActionListener(WidgetActionListener actionListener) {
            this.actionListener = actionListener;
        }

        void bindControl(int projectId, SegmentedControl control) {
            this.projectId = projectId;
            this.control = control;
        }

    }

    private SegmentedTextSwitch switchView;
    private SegmentedControlListener selectionListener;

    public SegmentedControlController() {
        super(LayoutIds.controlSegmentedSwitch);
    }

    @Override
    public void bind(View rootView, Project project, Widget widget) {
        SegmentedControl segmentedControl = (SegmentedControl) widget;

        switchView.setLabels(segmentedControl.getLabels());
        // "3" selects index 2. An empty or unparseable value falls back to 0 and so passes -1 to
        // the switch.
        switchView.setSelectedIndex(ValueParser.parseInt(segmentedControl.getValue(), 0) - 1);
        switchView.setColor(segmentedControl.getColor());

        selectionListener.bindControl(project.getId(), segmentedControl);
    }

    @Override
    protected void applyTheme(Context context, View rootView, ThemeConfig themeConfig, AppTheme appTheme, Widget widget) {
        switchView.applyTheme(appTheme);
        switchView.setColor(((SegmentedControl)widget).getColor());
    }

    @Override
    protected void initViews(Context context, final View rootView, Project project, Widget widget) {
        switchView = rootView.findViewById(ViewIds.segmentedSwitch);
        selectionListener = new SegmentedControlListener();
        switchView.setOnSelectionChangedListener(selectionListener);
    }

    @Override
    protected void releaseViews(View rootView) {
        // Unbinds the listener before detaching it, so a late selection callback returns early.
        selectionListener.bindControl(-1, null);
        switchView.setOnSelectionChangedListener(null);
        selectionListener = null;

        switchView = null;
    }

    @Override
    public void setActionListener(View rootView, WidgetActionListener actionListener) {
        super.setActionListener(rootView, actionListener);

        // selectionListener is null after releaseViews, so this needs initViews to have run.
        selectionListener.setActionListener(actionListener);
    }

}
