/*
 * Shows a waiting screen with an image-based state icon, an animated point drawable and a status
 * message for steps 0 to 2, and forwards close taps to the host's ProvisioningCallbacks. The host
 * moves the step with setStep. The step and image are written in onSaveInstanceState and read back
 * from saved state or arguments in onViewCreated, which also shows the matching text. The drawable
 * is created and started during styling and stopped in onDestroyView.
 */
package com.zenbefen.android.provisioning.screens;

import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.zenbefen.android.ProvisioningImages;
import com.zenbefen.android.ProvisioningImages.ProvisioningImage;
import com.zenbefen.android.provisioning.widget.drawable.PointProgressDrawable;
import com.zenbefen.android.provisioningui.ProvisioningIds;
import com.zenbefen.android.provisioningui.ProvisioningIntegers;
import com.zenbefen.android.provisioningui.ProvisioningLayouts;
import com.zenbefen.android.provisioningui.ProvisioningStrings;
import com.zenbefen.android.provisioning.base.ThemedBaseFragment;
import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.styles.ProvisioningStyle;
import com.zenbefen.android.themes.styles.ScreenStyle;
import com.zenbefen.android.utils.DimensionUtils;
import com.zenbefen.android.widget.themed.ThemedTextView;

public class ProgressFragment extends ThemedBaseFragment {

    /**
     * Omits "state", so onViewCreated reads step 0 for this instance.
     */
    public static ProgressFragment newInstance(@NonNull ProvisioningImage image) {
        ProgressFragment fragment = new ProgressFragment();
        Bundle args = new Bundle(1);
        args.putParcelable("image", image);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The state value goes into the arguments under "state" and is shown as the first step; only
     * 0, 1 and 2 have texts.
     */
    public static ProgressFragment newInstance(@NonNull ProvisioningImage image, int state) {
        ProgressFragment fragment = new ProgressFragment();
        Bundle args = new Bundle(2);
        args.putParcelable("image", image);
        args.putInt("state", state);
        fragment.setArguments(args);
        return fragment;
    }

    private ThemedTextView titleView;
    private ThemedTextView messageView;

    private ImageView stateIcon;
    private ImageView tintedIcon;
    private ImageView progressView;

    private ProvisioningImage image;
    private PointProgressDrawable progressDrawable;

    /**
     * Current step; onSaveInstanceState persists it so a recreated view shows the same text.
     */
    private int state = 0;

    @Override
    protected ScreenStyle getScreenStyle(AppTheme appTheme) {
        return appTheme.provisioning;
    }

    @Override
    protected void applyExtraStyling(final View contentView, AppTheme appTheme) {
        super.applyExtraStyling(contentView, appTheme);
        ProvisioningStyle style = appTheme.provisioning;

        ThemedTextView.applyTextStyle(titleView, appTheme, appTheme.getTextStyle(style.getTitleTextStyle()));
        ThemedTextView.applyTextStyle(messageView, appTheme, appTheme.getTextStyle(style.getMessageTextStyle()));

        // A single theme color tints the tinted icon, the state icon and the progress points
        // alike.
        int iconColor = appTheme.parseColor(style.getIconColor());
        tintedIcon.setColorFilter(iconColor);

        stateIcon.setImageResource(ProvisioningImages.getResourceId(image, contentView.getContext()));
        // SRC_IN keeps the image's shape and alpha but replaces its pixel colors with the icon
        // color.
        stateIcon.setColorFilter(iconColor, PorterDuff.Mode.SRC_IN);

        // Takes the theme's icon color, so it is built here during styling rather than in
        // onCreateView; onDestroyView stops the instance held in this field.
        progressDrawable = new PointProgressDrawable(
                3,
                DimensionUtils.dpToPx(4.0f, getContext()),
                iconColor);
        // Animation duration comes from an integer resource, so it can be changed without touching
        // this code.
        progressDrawable.setDuration(
                getResources().getInteger(ProvisioningIntegers.pro_provisioning_progress_indicator_duration));
        progressView.setImageDrawable(progressDrawable);
        progressDrawable.start();
    }

    /**
     * Stores the step for saving and updates the text if the view exists. onViewCreated later
     * reloads state from saved state or arguments, replacing a value set before it.
     */
    public void setStep(int state) {
        this.state = state;
        updateStatusText(state);
    }

    private void updateStatusText(int state) {
        // Before onCreateView messageView is null, so early calls only record the state.
        if (messageView != null) {
            // Values other than 0, 1 or 2 leave the current text unchanged; setStep(5), for
            // example, stores and saves 5 but shows no new text.
            switch (state) {
                case 0:
                    messageView.setText(ProvisioningStrings.progress_state_0);
                    break;
                case 1:
                    messageView.setText(ProvisioningStrings.progress_state_1);
                    break;
                case 2:
                    messageView.setText(ProvisioningStrings.progress_state_2);
                    break;
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(
                ProvisioningLayouts.fragment_progress,
                container, false);

        titleView = view.findViewById(ProvisioningIds.title);
        messageView = view.findViewById(ProvisioningIds.message);

        tintedIcon = view.findViewById(ProvisioningIds.tinted_icon);
        progressView = view.findViewById(ProvisioningIds.progress_points);
        stateIcon = view.findViewById(ProvisioningIds.image);

        View closeButton = view.findViewById(ProvisioningIds.button_close);
        closeButton.setOnClickListener(closeClickListener);

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Null when styling never ran, for example if the view was destroyed before the base class
        // styled it.
        if (progressDrawable != null) {
            progressDrawable.stop();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves only the image and step; the title and message text come from the layout and
        // updateStatusText.
        outState.putParcelable("image", image);
        outState.putInt("state", state);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Saved state wins over arguments, so a state set via setStep outlives the initial
        // argument. A missing "state" key reads as 0.
        Bundle bundle = savedInstanceState != null ? savedInstanceState : getArguments();
        if (bundle != null) {
            image = bundle.getParcelable("image");
            state = bundle.getInt("state");
        }
        // Falls back to the default image when neither saved state nor arguments supply one,
        // before the base class runs and styling resolves its resource.
        if (image == null) {
            image = ProvisioningImages.getDefault();
        }
        super.onViewCreated(view, bundle);

        // Brings the message in line with the restored step, because setStep may have been called
        // before the view existed.
        updateStatusText(state);
    }

    private final View.OnClickListener closeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Activities that do not implement ProvisioningCallbacks get no notice, and the tap
            // does nothing.
            if (getActivity() instanceof ProvisioningCallbacks) {
                ((ProvisioningCallbacks) getActivity()).onCloseClicked();
            }
        }
    };
}
