/*
 * A bottom-sheet picker that shows items of type T in a WheelRecyclerView under a toolbar.
 * Subclasses provide the adapter, the toolbar title, the initial position and the selection
 * handling. createContentView builds the wheel and then the toolbar, and styleView themes the
 * toolbar after both exist. Tapping the select action passes the current item to onItemSelected
 * and closes the sheet.
 */
package com.zenbefen.android.fragment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

import com.zenbefen.android.LayoutIds;
import com.zenbefen.android.MenuIds;
import com.zenbefen.android.ViewIds;
import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.ThemeViews;
import com.zenbefen.android.widget.themed.ThemedToolbar;
import com.zenbefen.android.widget.wheel.WheelAdapter;
import com.zenbefen.android.widget.wheel.WheelRecyclerView;

public abstract class WheelDialogFragment<T> extends ThemedPickerFragment {

    protected WheelRecyclerView wheelView;
    protected WheelAdapter<T> adapter;
    protected ThemedToolbar toolbar;

    protected abstract WheelAdapter<T> createAdapter(Context context);

    protected abstract String getToolbarTitle();

    protected abstract int getInitialSelection(WheelAdapter<T> adapter);

    protected abstract void onItemSelected(T item, int position);

    @Override
    protected void styleView(View view, AppTheme theme) {
        super.styleView(view, theme);
        // The toolbar is assigned in createContentView, which runs before styling in
        // onCreateDialog, so it is set by this point.
        toolbar.applyTheme(theme);
        ThemeViews.styleActionMenuItem(view.findViewById(ViewIds.actionSelect), theme);
    }

    @Override
    protected View createContentView(LayoutInflater inflater) {
        View view = createWheelView(inflater);
        toolbar = view.findViewById(ViewIds.toolbar);
        toolbar.setTitle(getToolbarTitle());
        setupToolbar(toolbar);
        return view;
    }

    protected void setupToolbar(Toolbar toolbar) {
        toolbar.inflateMenu(MenuIds.wheelSelect);
        toolbar.findViewById(ViewIds.actionSelect).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = wheelView.getSelection();
                T selected = adapter.getItem(position);
                // A null item skips the callback, but the sheet is still dismissed;
                // dismissAllowingStateLoss lets the tap close it even after the state has been
                // saved.
                if (selected != null) {
                    onItemSelected(selected, position);
                }
                dismissAllowingStateLoss();
            }
        });
    }

    protected View createWheelView(LayoutInflater inflater) {
        // Inflated without a parent because the bottom sheet dialog receives this view through
        // setContentView.
        View view = inflater.inflate(LayoutIds.dialogWheel, null);

        wheelView = view.findViewById(ViewIds.wheel);
        adapter = createAdapter(inflater.getContext());
        wheelView.setAdapter(adapter);
        // The selection is set after the adapter is attached, and getInitialSelection receives
        // that same adapter.
        wheelView.setSelection(getInitialSelection(adapter));
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
