/*
 * Builds a themed message dialog. Its tag, optional title, message and button labels come from
 * factory arguments, and saved state replaces them after recreation. Button clicks and
 * cancellation report the tag to the host activity and to the parent fragment, each when it
 * implements the matching listener interface, so both can be told. The factories differ only in
 * which keys they store: those without a negative label keep the field default, and a missing
 * message falls back to a default string resource.
 */
package com.zenbefen.android.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;

import com.zenbefen.android.BaseApplication;
import com.zenbefen.android.ResourceIds;
import com.zenbefen.android.themes.dialog.NegativeClickListener;
import com.zenbefen.android.themes.dialog.PositiveClickListener;
import com.zenbefen.android.themes.dialog.ThemedDialogBuilder;

public class MessageDialogFragment extends ResizableDialogFragment {

    protected String tag;
    protected String title;
    protected String message;
    /**
     * These defaults apply whenever the bundle lacks the key; factories that omit negativeText
     * still show a negative button with the default label.
     */
    protected int positiveText = ResourceIds.defaultPositiveText;
    protected int negativeText = ResourceIds.defaultNegativeText;

    public static MessageDialogFragment createTagged(String tag) {
        // Passes a null message, so no message key is stored and the default message appears.
        return createWithMessage(tag, null);
    }

    public static MessageDialogFragment createWithMessage(String tag, String message) {
        return createWithPositive(tag, message, ResourceIds.defaultPositiveText);
    }

    public static MessageDialogFragment createWithPositive(String tag, String message, int positiveText) {
        MessageDialogFragment dialogFragment = new MessageDialogFragment();
        Bundle arguments = new Bundle(3);
        arguments.putString("tag", tag);
        arguments.putInt("positiveText", positiveText);
        if (message != null) {
            arguments.putString("message", message);
        }
        dialogFragment.setArguments(arguments);
        return dialogFragment;
    }

    public static MessageDialogFragment createWithButtons(String tag, String message, int positiveText, int negativeText) {
        MessageDialogFragment dialogFragment = new MessageDialogFragment();
        Bundle arguments = new Bundle(4);
        arguments.putString("tag", tag);
        arguments.putInt("positiveText", positiveText);
        arguments.putInt("negativeText", negativeText);
        if (message != null) {
            arguments.putString("message", message);
        }
        dialogFragment.setArguments(arguments);
        return dialogFragment;
    }

    /**
     * Title and message are stored even when null. Bundle.getString with a default returns that
     * default for a null value as well, so a null message still shows the default text.
     */
    public static MessageDialogFragment createWithTitle(String tag, String title, String message, int positiveText, int negativeText) {
        MessageDialogFragment dialogFragment = new MessageDialogFragment();
        Bundle arguments = new Bundle(5);
        arguments.putString("tag", tag);
        arguments.putInt("positiveText", positiveText);
        arguments.putInt("negativeText", negativeText);
        arguments.putString("title", title);
        arguments.putString("message", message);
        dialogFragment.setArguments(arguments);
        return dialogFragment;
    }

    /**
     * The message and positive label depend on the application's alternate mode. No negative label
     * is stored, so the default negative button appears.
     */
    public static MessageDialogFragment createLogoutConfirm(BaseApplication appContext) {
        MessageDialogFragment dialogFragment = new MessageDialogFragment();
        Bundle arguments = new Bundle(3);
        arguments.putString("tag", "logout");
        arguments.putString("message", appContext.getString(
                appContext.isAlternateMode() ? ResourceIds.logoutMessageAlternate : ResourceIds.logoutMessage));
        arguments.putInt("positiveText", appContext.isAlternateMode() ? ResourceIds.logoutButtonAlternate : ResourceIds.logoutButton);
        dialogFragment.setArguments(arguments);
        return dialogFragment;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        // The activity is notified first, then the parent fragment; each check is independent.
        if (getActivity() instanceof CancelListener) {
            ((CancelListener) getActivity()).onCancelled(tag);
        }
        if (getParentFragment() instanceof CancelListener) {
            ((CancelListener) getParentFragment()).onCancelled(tag);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // When saved state exists it replaces the arguments completely, which is why
        // onSaveInstanceState writes every field back.
        if (savedInstanceState == null) {
            savedInstanceState = getArguments();
        }
        if (savedInstanceState != null) {
            tag = savedInstanceState.getString("tag");
            title = savedInstanceState.getString("title", null);
            // The int labels fall back to the current field values, which are the class defaults
            // on first creation.
            message = savedInstanceState.getString("message", getString(ResourceIds.defaultMessage));
            positiveText = savedInstanceState.getInt("positiveText", positiveText);
            negativeText = savedInstanceState.getInt("negativeText", negativeText);
        }

        ThemedDialogBuilder builder = new ThemedDialogBuilder();
        builder.setMessage(message);
        builder.setPositiveButton(positiveText, new PositiveClickListener() {
            @Override
            public void onClick(Dialog dialog) {
                if (getActivity() instanceof PositiveListener) {
                    ((PositiveListener) getActivity()).onPositiveClick(tag);
                }

                if (getParentFragment() instanceof PositiveListener) {
                    ((PositiveListener) getParentFragment()).onPositiveClick(tag);
                }

            }
        });
        // A null or empty title leaves the dialog without a title.
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        // -1 hides the negative button
        if (negativeText != -1) {
            builder.setNegativeButton(negativeText, new NegativeClickListener() {
                @Override
                public void onClick(Dialog dialog) {
                    if (getActivity() instanceof NegativeListener) {
                        ((NegativeListener) getActivity()).onNegativeClick(tag);
                    }

                    if (getParentFragment() instanceof NegativeListener) {
                        ((NegativeListener) getParentFragment()).onNegativeClick(tag);
                    }

                }
            });
        }

        return builder.create(getContext());
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("tag", tag);
        outState.putString("title", title);
        outState.putString("message", message);
        outState.putInt("positiveText", positiveText);
        outState.putInt("negativeText", negativeText);
    }

    /**
     * Implemented by a host activity or parent fragment to learn which tagged dialog was
     * cancelled.
     */
    public interface CancelListener {

        void onCancelled(String tag);
    }

    public interface NegativeListener {

        void onNegativeClick(String tag);
    }

    public interface PositiveListener {

        void onPositiveClick(String tag);
    }

}
