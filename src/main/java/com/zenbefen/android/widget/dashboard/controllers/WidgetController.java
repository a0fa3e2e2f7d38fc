/*
 * Base for dashboard controllers that turn a Widget into a view. Subclasses supply the layout id
 * and four steps, createView runs the steps in a fixed order, and release undoes them. The
 * listener set through setActionListener lives in the controller, not in a view, so one controller
 * holds one listener at a time.
 */
package com.zenbefen.android.widget.dashboard.controllers;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenbefen.android.model.Project;
import com.zenbefen.android.model.widget.Widget;
import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.ThemeConfig;

/**
 * Shows one widget of a dashboard: createView inflates the control's layout, finds its views,
 * themes them and binds the widget; release lets the views go.
 */
public abstract class WidgetController {

    private final int layoutId;
    private WidgetActionListener actionListener;

    protected WidgetController(int layoutId) {
        this.layoutId = layoutId;
    }

    public View createView(Context context, ViewGroup parent, Project project, Widget widget) {
        // The view is not attached to parent, so the caller adds the returned view itself.
        View rootView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        ThemeConfig themeConfig = ThemeConfig.getInstance();
        // Views are found first so that applyTheme and bind can use them. The theme is applied
        // before bind, so values set in bind come after the theme's.
        initViews(context, rootView, project, widget);
        applyTheme(context, rootView, themeConfig, themeConfig.getAppTheme(), widget);
        bind(rootView, project, widget);
        return rootView;
    }

    public void release(View rootView) {
        // Subclass cleanup runs before the listener is dropped.
        releaseViews(rootView);
        actionListener = null;
    }

    public void setActionListener(View rootView, WidgetActionListener actionListener) {
        this.actionListener = actionListener;
    }

    /**
     * What every control shows alike: the widget's label as its description.
     */
    protected void bindCommon(View rootView, Widget widget) {
        rootView.setContentDescription(widget.getLabel());
    }

    public abstract void bind(View rootView, Project project, Widget widget);

    protected abstract void applyTheme(Context context, View rootView, ThemeConfig themeConfig, AppTheme appTheme, Widget widget);

    protected abstract void initViews(Context context, View rootView, Project project, Widget widget);

    protected abstract void releaseViews(View rootView);
}
