/*
 * Shows up to three provisioning step lines and an animated status icon, and marks the current
 * step. onViewCreated takes the image and step from saved state or the arguments. It then lets the
 * themed base run applyExtraStyling, which sets stepColor and starts the frame animation. Only
 * after that does it call setStep, which tints the step icons. updateStep reveals the lines up to
 * the current one and starts an endless level animation on the current line's icon. onDestroyView
 * stops both animations. A click on the step action is passed to a host activity that implements
 * ProvisioningCallbacks.
 */
package com.zenbefen.android.provisioning.screens;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.graphics.PorterDuff;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import com.zenbefen.android.ProvisioningImages;
import com.zenbefen.android.ProvisioningImages.ProvisioningImage;
import com.zenbefen.android.provisioning.R;
import com.zenbefen.android.provisioning.base.ThemedBaseFragment;
import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.styles.ProvisioningStyle;
import com.zenbefen.android.themes.styles.ScreenStyle;
import com.zenbefen.android.themes.styles.TextStyle;
import com.zenbefen.android.widget.themed.ThemedTextView;

public class ProvisioningStepFragment extends ThemedBaseFragment {

    private ThemedTextView firstText;
    private ThemedTextView secondText;
    private ThemedTextView thirdText;

    private ImageView iconView;
    private ImageView animatedIcon;

    private ProvisioningImage imageResource;

    /**
     * Current step, 0 to 2. It is kept so that onSaveInstanceState can store it under "state".
     */
    private int step = 0;
    /**
     * Created and started in applyExtraStyling. It stays null when no theme is set, which is why
     * onDestroyView checks it for null.
     */
    private AnimationDrawable animationDrawable;
    private ObjectAnimator levelAnimator;

    /**
     * Parsed in applyExtraStyling. It stays 0, so the tint is fully transparent, when no theme is
     * set and the styling hook never runs.
     */
    private int stepColor;

    private final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (getActivity() instanceof ProvisioningCallbacks) {
                ((ProvisioningCallbacks) getActivity()).onStepClick();
            }
        }
    };

    /**
     * No "state" key is stored, so onViewCreated starts at step 0.
     */
    public static ProvisioningStepFragment newInstance(ProvisioningImage image) {
        ProvisioningStepFragment fragment = new ProvisioningStepFragment();

        Bundle bundle = new Bundle(1);
        bundle.putParcelable("image", image);

        fragment.setArguments(bundle);
        return fragment;
    }

    public static ProvisioningStepFragment newInstance(ProvisioningImage image, int state) {
        ProvisioningStepFragment fragment = new ProvisioningStepFragment();

        Bundle bundle = new Bundle(2);
        bundle.putParcelable("image", image);
        bundle.putInt("state", state);

        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Each line up to the current step is shown. Earlier lines get the not-current icon, the
     * current line gets the current icon, and later lines are hidden. Example: state 1 shows line
     * one with the not-current icon and line two with the current icon, hides line three, and
     * animates line two. Any value outside 0 to 2 falls into default and is handled like 0.
     */
    private void updateStep(int state) {
        ThemedTextView levelTextView;

        switch (state) {
            default:
            case 0: {
                firstText.setVisibility(View.VISIBLE);
                firstText.setCompoundDrawablesRelativeWithIntrinsicBounds(getStepIcon(true, stepColor),
                        null, null, null);

                secondText.setVisibility(View.GONE);
                thirdText.setVisibility(View.GONE);

                levelTextView = firstText;
                break;
            }
            case 1: {
                firstText.setVisibility(View.VISIBLE);
                firstText.setCompoundDrawablesRelativeWithIntrinsicBounds(getStepIcon(false, stepColor),
                        null, null, null);

                secondText.setVisibility(View.VISIBLE);
                secondText.setCompoundDrawablesRelativeWithIntrinsicBounds(getStepIcon(true, stepColor),
                        null, null, null);

                thirdText.setVisibility(View.GONE);

                levelTextView = secondText;
                break;
            }
            case 2: {
                firstText.setVisibility(View.VISIBLE);
                firstText.setCompoundDrawablesRelativeWithIntrinsicBounds(getStepIcon(false, stepColor),
                        null, null, null);

                secondText.setVisibility(View.VISIBLE);
                secondText.setCompoundDrawablesRelativeWithIntrinsicBounds(getStepIcon(false, stepColor),
                        null, null, null);

                thirdText.setVisibility(View.VISIBLE);
                thirdText.setCompoundDrawablesRelativeWithIntrinsicBounds(getStepIcon(true, stepColor),
                        null, null, null);

                levelTextView = thirdText;
                break;
            }
        }

        // Without this cancel, each call would leave the previous infinite animator running on a
        // drawable that has just been replaced.
        if (levelAnimator != null) {
            levelAnimator.cancel();
        }

        // Animates the start compound drawable's level over the full Drawable range, 0 to 10000,
        // in 2000 ms. It restarts from 0 each cycle and never ends.
        levelAnimator = ObjectAnimator.ofInt(
                levelTextView.getCompoundDrawablesRelative()[0],
                "level", 0, 10000).setDuration(2000);
        levelAnimator.setRepeatCount(ValueAnimator.INFINITE);
        levelAnimator.setRepeatMode(ValueAnimator.RESTART);
        levelAnimator.start();
    }

    /**
     * Wrapping with DrawableCompat allows setTint to work on older platform versions. Returns null
     * when the resource cannot be loaded, and the line then shows no icon.
     */
    private Drawable getStepIcon(boolean enabled, int color) {
        Drawable drawable = ContextCompat.getDrawable(getContext(), enabled ?
                R.drawable.ic_step_current : R.drawable.ic_step_not_current);
        Drawable wrappedDrawable;
        if (drawable != null) {
            wrappedDrawable = DrawableCompat.wrap(drawable);
            DrawableCompat.setTint(wrappedDrawable, color);
            return wrappedDrawable;
        } else {
            return null;
        }
    }

    @Override
    protected ScreenStyle getScreenStyle(AppTheme currentTheme) {
        return currentTheme.provisioning;
    }

    /**
     * Relies on onViewCreated having set imageResource before it calls super. The
     * AnimationDrawable cast assumes R.drawable.step_anim is a frame animation. SRC_IN recolours
     * the step image to the icon colour, and SRC_ATOP does the same for the animation frames.
     */
    @Override
    protected void applyExtraStyling(View rootView, AppTheme currentTheme) {
        super.applyExtraStyling(rootView, currentTheme);

        ProvisioningStyle provisioning = currentTheme.provisioning;

        TextStyle stepTextStyle = currentTheme.getTextStyle(provisioning.getStepTextStyle());
        stepColor = currentTheme.parseColor(provisioning.getStepColor());

        ThemedTextView.applyTextStyle(firstText, currentTheme, stepTextStyle);
        ThemedTextView.applyTextStyle(secondText, currentTheme, stepTextStyle);
        ThemedTextView.applyTextStyle(thirdText, currentTheme, stepTextStyle);

        int iconColor = currentTheme.parseColor(provisioning.getIconColor());

        int resourceId = ProvisioningImages.getResourceId(imageResource, rootView.getContext());
        animatedIcon.setImageResource(resourceId);
        animatedIcon.setColorFilter(iconColor, PorterDuff.Mode.SRC_IN);

        animationDrawable = (AnimationDrawable) ContextCompat.getDrawable(getContext(), R.drawable.step_anim);
        animationDrawable.setColorFilter(iconColor, PorterDuff.Mode.SRC_ATOP);

        iconView.setImageDrawable(animationDrawable);
        animationDrawable.start();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.provisioning_step_fragment, container, false);

        firstText = rootView.findViewById(R.id.provisioning_step_text1);
        secondText = rootView.findViewById(R.id.provisioning_step_text2);
        thirdText = rootView.findViewById(R.id.provisioning_step_text3);

        iconView = rootView.findViewById(R.id.step_icon);
        animatedIcon = rootView.findViewById(R.id.provisioning_step_image);

        rootView.findViewById(R.id.provisioning_step_action).setOnClickListener(clickListener);
        return rootView;
    }

    /**
     * Needs the view fields to be bound. Calling it before onCreateView or after the view is gone
     * would touch null views.
     */
    public void setStep(int step) {
        this.step = step;
        updateStep(step);
    }

    /**
     * Stops the frame animation and the endless level animator, so neither keeps running after the
     * view is destroyed.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (animationDrawable != null) {
            animationDrawable.stop();
        }
        if (levelAnimator != null) {
            levelAnimator.cancel();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putParcelable("image", imageResource);
        outState.putInt("state", step);
    }

    /**
     * Saved state takes precedence over the arguments. A missing "state" key gives step 0.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Bundle arguments = savedInstanceState != null ? savedInstanceState : getArguments();
        if (arguments != null) {
            imageResource = arguments.getParcelable("image");
            step = arguments.getInt("state", 0);
        }

        if (imageResource == null) {
            imageResource = ProvisioningImages.getDefault();
        }

        // Must come before setStep: this call runs applyExtraStyling, which sets stepColor that
        // updateStep uses to tint the icons.
        super.onViewCreated(view, arguments);

        setStep(step);
    }

}
