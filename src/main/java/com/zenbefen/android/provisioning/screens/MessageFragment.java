/*
 * Shows a title and linkified message with a next button and, in the manual-connect layout, an
 * action button, and forwards taps to the host activity's ProvisioningCallbacks. The
 * "manualConnectSupport" argument picks the layout in onCreateView. The title and message come
 * from saved state or the arguments in onViewCreated and are saved back as the text currently
 * shown.
 */
package com.zenbefen.android.provisioning.screens;

import android.os.Bundle;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenbefen.android.provisioningui.ProvisioningIds;
import com.zenbefen.android.provisioningui.ProvisioningLayouts;
import com.zenbefen.android.provisioning.base.ThemedBaseFragment;
import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.styles.ProvisioningStyle;
import com.zenbefen.android.themes.styles.ScreenStyle;
import com.zenbefen.android.utils.DimensionUtils;
import com.zenbefen.android.widget.IconView;
import com.zenbefen.android.widget.themed.ThemedTextButton;
import com.zenbefen.android.widget.themed.ThemedTextView;

public class MessageFragment extends ThemedBaseFragment {

    /**
     * The flag is stored under "manualConnectSupport", the key onCreateView reads to choose
     * between the two layouts.
     */
    public static MessageFragment newInstance(String title, String message, boolean createNewNetworkSupport) {
        MessageFragment fragment = new MessageFragment();
        Bundle args = new Bundle(3);
        args.putString("title", title);
        args.putString("message", message);
        args.putBoolean("manualConnectSupport", createNewNetworkSupport);
        fragment.setArguments(args);
        return fragment;
    }

    private ThemedTextView titleView;
    private ThemedTextView messageView;

    private IconView icon;

    private ThemedTextButton actionButton;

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
        // Missing arguments or a missing key fall back to the plain layout; saved state is not
        // consulted, so the layout depends only on the arguments.
        boolean createNetworkSupport = args != null && args.getBoolean("manualConnectSupport", false);

        View target = inflater.inflate(createNetworkSupport ?
                        ProvisioningLayouts.fragment_message_manual : ProvisioningLayouts.fragment_message,
                container, false);
        titleView = target.findViewById(ProvisioningIds.title);
        messageView = target.findViewById(ProvisioningIds.message);

        icon = target.findViewById(ProvisioningIds.icon);

        actionButton = target.findViewById(ProvisioningIds.button_action);
        // findViewById returns null when the inflated layout has no action button, so the listener
        // is attached only when it exists.
        if (actionButton != null) {
            actionButton.setOnClickListener(clickListener);
        }

        View next = target.findViewById(ProvisioningIds.button_next);
        // Dereferenced without a check, so both layouts must contain the next button.
        next.setOnClickListener(clickListener);

        return target;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("title", titleView.getText().toString());
        // Saves the text as displayed, which drops link spans; onViewCreated re-applies linkify
        // after restoring it.
        outState.putString("message", messageView.getText().toString());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The base class runs before the text is set here.
        super.onViewCreated(view, savedInstanceState);

        Bundle bundle = savedInstanceState != null ? savedInstanceState : getArguments();
        if (bundle != null) {
            titleView.setText(bundle.getString("title"));
            messageView.setText(bundle.getString("message"));
            // Runs after setText so that links are detected in the restored text.
            DimensionUtils.linkify(messageView, Linkify.ALL);
        }
    }

    private final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            final int viewId = v.getId();
            // Next is matched by view id and the action button by reference; only activities
            // implementing ProvisioningCallbacks receive either tap.
            if (viewId == ProvisioningIds.button_next) {
                if (getActivity() instanceof ProvisioningCallbacks) {
                    ((ProvisioningCallbacks) getActivity()).onNextClicked();
                }
            } else if (actionButton == v) {
                if (getActivity() instanceof ProvisioningCallbacks) {
                    ((ProvisioningCallbacks) getActivity()).onRetryClicked();
                }
            }
        }
    };
}
