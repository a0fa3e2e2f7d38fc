/*
 * Shows one provisioning message: a title, a body text, a step image and an optional action
 * button, with a cancel control. newInstance packs the content into arguments. onCreateView binds
 * the views, and onViewCreated fills them from the saved state or the arguments before the themed
 * base applies colours and text styles. Clicks are passed to the host activity only when it
 * implements ProvisioningCallbacks. Saved state reuses the argument keys, so both bundles are read
 * in the same way.
 */
package com.zenbefen.android.provisioning.screens;

import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.util.StateSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zenbefen.android.ProvisioningImages;
import com.zenbefen.android.ProvisioningImages.ProvisioningImage;
import com.zenbefen.android.provisioning.R;
import com.zenbefen.android.provisioning.base.ThemedBaseFragment;
import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.styles.ProvisioningStyle;
import com.zenbefen.android.themes.styles.ScreenStyle;
import com.zenbefen.android.utils.DimensionUtils;
import com.zenbefen.android.widget.IconView;
import com.zenbefen.android.widget.themed.ThemedTextView;

public class ProvisioningMessageFragment extends ThemedBaseFragment {

    private ThemedTextView titleView;
    private ThemedTextView messageView;
    private ImageView statusIcon;
    private ImageView errorIcon;
    private ImageView stepImage;
    private View actionButton;

    /**
     * Stays null until onViewCreated, which falls back to ProvisioningImages.getDefault() when no
     * image was passed or saved.
     */
    private ProvisioningImage imageResource;

    /**
     * Holds the "manual" flag. When it is false the action button is hidden. It defaults to false
     * when neither bundle has the key.
     */
    private boolean manual = false;

    /**
     * Draws the action button from the primary button colour with the theme's corner radius,
     * converted from dp to pixels. The idle layer uses alpha 50 out of 255, about 20% opacity. The
     * pressed and focused layer uses alpha 25, about 10%, so touching the button makes it fainter.
     */
    private StateListDrawable createBackgroundDrawable(AppTheme appTheme) {
        GradientDrawable normalDrawable = new GradientDrawable();
        float radius = DimensionUtils.dpToPx(appTheme.widgetSettings.button.getCornerRadius(), getContext());
        normalDrawable.setCornerRadius(radius);
        int backgroundColor = appTheme.parseColor(appTheme.widgetSettings.button.primaryButton.getBackgroundColor());
        normalDrawable.setColor(backgroundColor);
        normalDrawable.setAlpha(50);

        GradientDrawable pressedDrawable = new GradientDrawable();
        pressedDrawable.setCornerRadius(radius);
        pressedDrawable.setColor(backgroundColor);
        pressedDrawable.setAlpha(25);

        StateListDrawable backgroundDrawable = new StateListDrawable();
        // A StateListDrawable uses the first entry that matches, so the WILD_CARD fallback has to
        // be added last. Added first, it would match every state and the button would never show a
        // pressed look.
        backgroundDrawable.addState(new int[]{android.R.attr.state_pressed}, pressedDrawable);
        backgroundDrawable.addState(new int[]{android.R.attr.state_focused}, pressedDrawable);
        backgroundDrawable.addState(StateSet.WILD_CARD, normalDrawable);

        return backgroundDrawable;
    }

    /**
     * Both controls share this listener and are told apart by view id. If the activity does not
     * implement ProvisioningCallbacks, a click does nothing.
     */
    private final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.provisioning_action_button) {
                if (getActivity() instanceof ProvisioningCallbacks) {
                    ((ProvisioningCallbacks) getActivity()).onActionClick();
                }
            } else if (id == R.id.provisioning_cancel && getActivity() instanceof ProvisioningCallbacks) {
                ((ProvisioningCallbacks) getActivity()).onCancelClick();
            }
        }
    };

    /**
     * The showActionButton value is stored under the "manual" key, the same key that onViewCreated
     * and onSaveInstanceState use.
     */
    public static ProvisioningMessageFragment newInstance(String title, String message, ProvisioningImage image, boolean showActionButton) {
        ProvisioningMessageFragment fragment = new ProvisioningMessageFragment();

        Bundle bundle = new Bundle(4);
        bundle.putString("title", title);
        bundle.putString("message", message);
        bundle.putBoolean("manual", showActionButton);
        bundle.putParcelable("image", image);

        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected ScreenStyle getScreenStyle(AppTheme currentTheme) {
        return currentTheme.provisioning;
    }

    /**
     * Called from the base onViewCreated after onCreateView has bound the fields. The step image
     * uses the icon colour, not a colour of its own. The action button's label takes the message
     * text style but is then recoloured with the primary colour, along with its icon.
     */
    @Override
    protected void applyExtraStyling(View rootView, AppTheme currentTheme) {
        super.applyExtraStyling(rootView, currentTheme);

        ProvisioningStyle provisioning = currentTheme.provisioning;

        int iconColor = currentTheme.parseColor(provisioning.getIconColor());
        statusIcon.setColorFilter(iconColor);

        int errorColor = currentTheme.parseColor(currentTheme.provisioning.getErrorColor());
        errorIcon.setColorFilter(errorColor);

        stepImage.setColorFilter(iconColor);

        ThemedTextView.applyTextStyle(titleView, currentTheme, currentTheme.getTextStyle(provisioning.getTitleTextStyle()));
        ThemedTextView.applyTextStyle(messageView, currentTheme, currentTheme.getTextStyle(provisioning.getMessageTextStyle()));

        int primaryColor = currentTheme.getPrimaryColor();
        ThemedTextView buttonText = actionButton.findViewById(R.id.message);
        ThemedTextView.applyTextStyle(buttonText, currentTheme, currentTheme.getTextStyle(provisioning.getMessageTextStyle()));
        buttonText.setTextColor(primaryColor);
        IconView iconView = actionButton.findViewById(R.id.provisioning_action_button_icon);
        iconView.setTextColor(primaryColor);
        actionButton.setBackground(createBackgroundDrawable(currentTheme));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.provisioning_message_fragment, container, false);

        titleView = rootView.findViewById(R.id.title);
        messageView = rootView.findViewById(R.id.message);
        statusIcon = rootView.findViewById(R.id.provisioning_status);
        errorIcon = rootView.findViewById(R.id.provisioning_error_status);
        stepImage = rootView.findViewById(R.id.step_image);
        actionButton = rootView.findViewById(R.id.provisioning_action_button);

        actionButton.setOnClickListener(clickListener);
        rootView.findViewById(R.id.provisioning_cancel).setOnClickListener(clickListener);

        return rootView;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Saves the text on screen rather than the original arguments, so anything set after
        // creation survives recreation. The fields must be bound by then.
        outState.putString("title", titleView.getText().toString());
        outState.putString("message", messageView.getText().toString());
        outState.putParcelable("image", imageResource);
        outState.putBoolean("manual", manual);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Saved state takes precedence over the arguments. If both are null, the texts stay as in
        // the layout and manual keeps its false default, so the button is hidden.
        Bundle arguments = savedInstanceState != null ? savedInstanceState : getArguments();
        if (arguments != null) {
            titleView.setText(arguments.getString("title"));
            messageView.setText(arguments.getString("message"));
            DimensionUtils.applyTextSize(messageView, 15);
            imageResource = arguments.getParcelable("image");
            manual = arguments.getBoolean("manual");
        }

        // A missing image in a non-null bundle also ends up here, so stepImage always gets a
        // resource id.
        if (imageResource == null) {
            imageResource = ProvisioningImages.getDefault();
        }
        stepImage.setImageResource(ProvisioningImages.getResourceId(imageResource, view.getContext()));

        if (!manual) {
            actionButton.setVisibility(View.GONE);
        }

        // Called last, so the theme colours and text styles are applied after the texts, the image
        // and the button visibility have been set. The chosen bundle is passed on instead of
        // savedInstanceState.
        super.onViewCreated(view, arguments);
    }

}
