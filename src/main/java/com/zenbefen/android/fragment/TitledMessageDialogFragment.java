/*
 * Variant of MessageDialogFragment for titled dialogs, built by newTitledInstance with the titled
 * default positive label. Its onCreateDialog replaces the parent's entirely while reusing the
 * parent's fields, listener interfaces and saved state.
 */
package com.zenbefen.android.fragment;

import android.app.Dialog;
import android.os.Bundle;

import com.zenbefen.android.ResourceIds;
import com.zenbefen.android.themes.dialog.NegativeClickListener;
import com.zenbefen.android.themes.dialog.PositiveClickListener;
import com.zenbefen.android.themes.dialog.ThemedDialogBuilder;

/**
 * Always shows a title and a negative button. The -1 check of the parent class is not applied
 * here.
 */
public class TitledMessageDialogFragment extends MessageDialogFragment {

    public static TitledMessageDialogFragment newTitledInstance(String tag, String title, String message) {
        TitledMessageDialogFragment dialogFragment = new TitledMessageDialogFragment();
        // No negativeText key is stored, so the negative label is the parent's default.
        Bundle args = new Bundle(4);
        args.putString("tag", tag);
        args.putString("title", title);
        args.putString("message", message);
        args.putInt("positiveText", ResourceIds.defaultTitledPositiveText);
        dialogFragment.setArguments(args);
        return dialogFragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            savedInstanceState = getArguments();
        }
        // Unlike the parent, this does not read negativeText from the bundle; it stays at the
        // field's default value.
        if (savedInstanceState != null) {
            tag = savedInstanceState.getString("tag");
            // The parent saves the title, so it survives recreation.
            title = savedInstanceState.getString("title");
            // A missing or null message falls back to the default message string.
            message = savedInstanceState.getString("message", getString(ResourceIds.defaultMessage));
            positiveText = savedInstanceState.getInt("positiveText", positiveText);
        }

        ThemedDialogBuilder builder = new ThemedDialogBuilder();
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton(positiveText, new PositiveClickListener() {
            @Override
            public void onClick(Dialog dialog) {
                // As in the parent class, the activity is called first, then the parent fragment.
                if (getActivity() instanceof PositiveListener) {
                    ((PositiveListener) getActivity()).onPositiveClick(tag);
                }

                if (getParentFragment() instanceof PositiveListener) {
                    ((PositiveListener) getParentFragment()).onPositiveClick(tag);
                }

            }
        });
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
        // Cancellation is still reported to CancelListener hosts by the inherited onCancel.
        builder.setCancelable(true, false);
        return builder.create(getContext());
    }
}
