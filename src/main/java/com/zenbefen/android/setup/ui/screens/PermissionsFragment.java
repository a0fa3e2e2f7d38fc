/*
 * A screen with two buttons that pass the user's choice to the hosting activity: Allow calls
 * onRequestLocation and Why calls onLocationRationale. It holds no state and requests nothing
 * itself, and if the activity does not implement ScreenCallbacks both clicks are ignored.
 */
package com.zenbefen.android.setup.ui.screens;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenbefen.android.R;
import com.zenbefen.android.provisioning.base.ThemedBaseFragment;
import com.zenbefen.android.provisioning.base.screens.ScreenCallbacks;
import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.styles.ScreenStyle;

/**
 * Asks for the location permission that Wi-Fi scans need.
 */
public class PermissionsFragment extends ThemedBaseFragment {

    /**
     * Uses the theme's provisioning style, like the other setup screens.
     */
    @Override
    protected ScreenStyle getScreenStyle(AppTheme appTheme) {
        return appTheme.provisioning;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_permissions, container, false);
        view.findViewById(R.id.button_allow).setOnClickListener(v -> {
            // getActivity is checked at click time, so a click after the fragment is detached
            // gives null and does nothing.
            if (getActivity() instanceof ScreenCallbacks) {
                ((ScreenCallbacks) getActivity()).onRequestLocation();
            }
        });
        view.findViewById(R.id.button_why).setOnClickListener(v -> {
            if (getActivity() instanceof ScreenCallbacks) {
                ((ScreenCallbacks) getActivity()).onLocationRationale();
            }
        });
        return view;
    }
}
