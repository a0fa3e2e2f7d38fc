/*
 * Shows a Wi-Fi setup prompt, optionally tied to a known SSID, and forwards taps to the host
 * activity's ProvisioningCallbacks. The "manualConnectSupport" argument picks a layout with or
 * without an action button. The SSID is read from saved state or the arguments in onViewCreated
 * and saved back in onSaveInstanceState. Close maps to onCloseClicked and action to
 * onRetryClicked. Next maps to onNetworkSelected when an SSID is held and to onNextClicked
 * otherwise.
 */
package com.zenbefen.android.provisioning.screens;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.zenbefen.android.provisioningui.ProvisioningIds;
import com.zenbefen.android.provisioningui.ProvisioningLayouts;
import com.zenbefen.android.provisioning.base.ThemedBaseFragment;
import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.styles.ProvisioningStyle;
import com.zenbefen.android.themes.styles.ScreenStyle;
import com.zenbefen.android.widget.IconView;
import com.zenbefen.android.widget.themed.ThemedTextButton;
import com.zenbefen.android.widget.themed.ThemedTextView;

public class WifiSetupFragment extends ThemedBaseFragment {

    /**
     * A null ssid is allowed; it makes the next button report onNextClicked instead of a selected
     * network.
     */
    public static WifiSetupFragment newInstance(@Nullable String ssid,
                                                boolean createNewNetworkSupport) {
        WifiSetupFragment fragment = new WifiSetupFragment();
        Bundle args = new Bundle(2);
        args.putString("SSID", ssid);
        args.putBoolean("manualConnectSupport", createNewNetworkSupport);
        fragment.setArguments(args);
        return fragment;
    }

    private ThemedTextView titleView;
    private ThemedTextView messageView;

    private IconView icon;

    private ThemedTextButton actionButton;

    /**
     * Network name from saved state or arguments; it decides which callback the next button fires.
     */
    private String ssid;

    @Override
    protected ScreenStyle getScreenStyle(AppTheme appTheme) {
        return appTheme.provisioning;
    }

    @Override
    protected void applyExtraStyling(final View contentView, AppTheme appTheme) {
        super.applyExtraStyling(contentView, appTheme);
        ProvisioningStyle style = appTheme.provisioning;

        icon.setTextColor(appTheme.getPrimaryColor());

        ThemedTextView.applyTextStyle(titleView, appTheme, appTheme.getTextStyle(style.getTitleTextStyle()));
        ThemedTextView.applyTextStyle(messageView, appTheme, appTheme.getTextStyle(style.getMessageTextStyle()));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();
        // Missing arguments or flag select the plain layout; only the arguments are read here, not
        // saved state.
        boolean createNetworkSupport = args != null && args.getBoolean("manualConnectSupport", false);

        View target = inflater.inflate(createNetworkSupport ?
                        ProvisioningLayouts.fragment_wifi_setup_manual : ProvisioningLayouts.fragment_wifi_setup,
                container, false);

        titleView = target.findViewById(ProvisioningIds.title);
        messageView = target.findViewById(ProvisioningIds.message);

        icon = target.findViewById(ProvisioningIds.icon);

        actionButton = target.findViewById(ProvisioningIds.button_action);
        // Absent from layouts that have no action button, so findViewById gives null and no
        // listener is set.
        if (actionButton != null) {
            actionButton.setOnClickListener(clickListener);
        }

        View next = target.findViewById(ProvisioningIds.button_next);
        // Next and close are used without a null check, so every layout variant must contain both.
        next.setOnClickListener(clickListener);

        View button = target.findViewById(ProvisioningIds.button_close);
        button.setOnClickListener(clickListener);

        return target;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the SSID is saved; the title and message come from the layout itself.
        outState.putString("SSID", ssid);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The base class runs before ssid is assigned.
        super.onViewCreated(view, savedInstanceState);

        Bundle bundle = savedInstanceState != null ? savedInstanceState : getArguments();
        if (bundle != null) {
            // A bundle without "SSID" leaves ssid null, which routes next to onNextClicked.
            ssid = bundle.getString("SSID");
        }
    }

    private final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            final int viewId = v.getId();

            // Ids are checked in order close, action, then the rest. Since the listener is set
            // only on close, action and next, the last two branches handle the next button.
            if (viewId == ProvisioningIds.button_close) {
                if (getActivity() instanceof ProvisioningCallbacks) {
                    ((ProvisioningCallbacks) getActivity()).onCloseClicked();
                }
            } else if (viewId == ProvisioningIds.button_action) {
                if (getActivity() instanceof ProvisioningCallbacks) {
                    ((ProvisioningCallbacks) getActivity()).onRetryClicked();
                }
            } else if (ssid != null) {
                if (getActivity() instanceof ProvisioningCallbacks) {
                    ((ProvisioningCallbacks) getActivity()).onNetworkSelected(ssid);
                }
            } else {
                if (getActivity() instanceof ProvisioningCallbacks) {
                    ((ProvisioningCallbacks) getActivity()).onNextClicked();
                }
            }
        }
    };
}
