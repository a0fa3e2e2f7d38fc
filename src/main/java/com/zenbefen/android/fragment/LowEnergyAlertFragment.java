/*
 * Shows a confirm-or-cancel alert whose message and tag come from newInstance arguments.
 * onCreateView inflates the layout, keeps the views and wires both buttons to one click listener.
 * onViewCreated reads the message and tag from saved state, or from the arguments on first
 * creation, and sets the top text. applyStyle tints the icon and the warning text with the theme's
 * critical color. Confirm reports the tag to a host activity that implements ActionListener, and
 * either button dismisses the dialog.
 */
package com.zenbefen.android.fragment;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenbefen.android.IntResourcesAlt;
import com.zenbefen.android.LayoutIds;
import com.zenbefen.android.ResourceIds;
import com.zenbefen.android.ViewIds;
import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.styles.ProjectStyle;
import com.zenbefen.android.themes.styles.Purchases;
import com.zenbefen.android.widget.themed.ThemedButton;
import com.zenbefen.android.widget.themed.ThemedTextView;

public final class LowEnergyAlertFragment extends ThemedDialogFragment {

    /**
     * eventsCount is both the plural selector and the format argument, and the resulting phrase is
     * inserted into the low-energy format string. For example, 1 picks the singular form and 5 the
     * plural form, following the device locale rules.
     */
    public static String getPluralMessage(Context applicationContext, int eventsCount) {
        Resources resources = applicationContext.getResources();
        return resources.getString(ResourceIds.lowEnergyFormat,
                resources.getQuantityString(IntResourcesAlt.lowEnergyCount, eventsCount, eventsCount));
    }

    /**
     * Same as getPluralMessage, but uses the alternate plural resource.
     */
    public static String getPluralMessageAlt(Context applicationContext, int eventsCount) {
        Resources resources = applicationContext.getResources();
        return resources.getString(ResourceIds.lowEnergyFormat,
                resources.getQuantityString(IntResourcesAlt.lowEnergyCountAlt, eventsCount, eventsCount));
    }

    private String message;
    private TextView topText;
    private TextView bottomText;
    private ThemedButton negativeButton;
    private ImageView icon;
    private ThemedButton positiveButton;
    /**
     * Caller-chosen identifier handed back on confirm, so a host can tell its alerts apart.
     */
    private String tag;

    private final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            // Only confirm notifies the host; cancel only dismisses, and a host activity without
            // ActionListener gets no callback.
            if (id == ViewIds.buttonConfirm) {
                if (getActivity() instanceof ActionListener) {
                    ((ActionListener) getActivity()).onConfirm(tag);
                }
            }
            dismiss();
        }
    };

    public static LowEnergyAlertFragment newInstance(String message, String tag) {
        LowEnergyAlertFragment fragment = new LowEnergyAlertFragment();

        // These keys match the ones written by onSaveInstanceState and read in onViewCreated.
        Bundle args = new Bundle(2);
        args.putString("msg", message);
        args.putString("tag", tag);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    protected void applyStyle(View fragmentView, AppTheme appTheme, ProjectStyle projectStyle) {
        super.applyStyle(fragmentView, appTheme, projectStyle);

        Purchases.LowEnergyAlertStyle alertStyle = appTheme.purchases.lowEnergyAlert;

        int criticalColor = appTheme.getCriticalColor();

        icon.setColorFilter(criticalColor, PorterDuff.Mode.SRC_ATOP);
        positiveButton.applyTheme(appTheme);
        negativeButton.applyTheme(appTheme);
        ThemedTextView.applyTextStyle(topText, appTheme.getTextStyle(alertStyle.messageTextStyle));
        ThemedTextView.applyTextStyle(bottomText, appTheme.getTextStyle(alertStyle.messageTextStyle));
        // The warning line gets the critical color after its text style is applied; the top
        // message keeps the style alone.
        bottomText.setTextColor(criticalColor);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(LayoutIds.dialogLowEnergyAlert, container, false);

        topText = view.findViewById(ViewIds.alertMessage);
        bottomText = view.findViewById(ViewIds.alertWarning);
        icon = view.findViewById(ViewIds.alertIcon);

        positiveButton = view.findViewById(ViewIds.buttonConfirm);
        negativeButton = view.findViewById(ViewIds.buttonCancel);
        positiveButton.setOnClickListener(clickListener);
        negativeButton.setOnClickListener(clickListener);


        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("msg", message);
        outState.putString("tag", tag);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Saved state takes priority over the arguments. With neither, the message stays null and
        // the top text shows empty.
        if (savedInstanceState == null) {
            savedInstanceState = getArguments();
        }

        if (savedInstanceState != null) {
            message = savedInstanceState.getString("msg");
            tag = savedInstanceState.getString("tag");
        }

        topText.setText(message);
    }

    public interface ActionListener {
        void onConfirm(String tag);
    }

}
