package com.zenbefen.android.fragment;

import android.app.Dialog;
import android.os.Bundle;

import com.zenbefen.android.ResourceIds;
import com.zenbefen.android.themes.dialog.NegativeClickListener;
import com.zenbefen.android.themes.dialog.PositiveClickListener;
import com.zenbefen.android.themes.dialog.ThemedDialogBuilder;

/**
 * Keeps its title in title2 and always shows a title and a negative button. The -1 check of the
 * parent class is not applied here.
 */
public class TitledMessageDialogFragment extends MessageDialogFragment {

    protected String title2;

    /**
     * No negativeText is stored, and onCreateDialog never reads one, so the negative button uses
     * the field default.
     */
    public static TitledMessageDialogFragment newTitledInstance(String tag, String title, String message) {
        TitledMessageDialogFragment dialogFragment = new TitledMessageDialogFragment();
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
        if (savedInstanceState != null) {
            tag = savedInstanceState.getString("tag");
            // title2 is saved in onSaveInstanceState below, so the title survives recreation.
            title2 = savedInstanceState.getString("title");
            message = savedInstanceState.getString("message", getString(ResourceIds.defaultMessage));
            positiveText = savedInstanceState.getInt("positiveText", positiveText);
        }

        ThemedDialogBuilder builder = new ThemedDialogBuilder();
        builder.setTitle(title2);
        builder.setMessage(message);
        builder.setPositiveButton(positiveText, new PositiveClickListener() {
            @Override
            public void onClick(Dialog dialog) {
                if (TitledMessageDialogFragment.this.getActivity() instanceof MessageDialogFragment.PositiveListener) {
                    ((MessageDialogFragment.PositiveListener) TitledMessageDialogFragment.this.getActivity()).onPositiveClick(TitledMessageDialogFragment.this.tag);
                }

                if (TitledMessageDialogFragment.this.getParentFragment() instanceof MessageDialogFragment.PositiveListener) {
                    ((MessageDialogFragment.PositiveListener) TitledMessageDialogFragment.this.getParentFragment()).onPositiveClick(TitledMessageDialogFragment.this.tag);
                }

            }
        });
        // negativeText is the inherited field value, untouched by the bundle in this class.
        builder.setNegativeButton(negativeText, new NegativeClickListener() {
            @Override
            public void onClick(Dialog dialog) {
                if (TitledMessageDialogFragment.this.getActivity() instanceof MessageDialogFragment.NegativeListener) {
                    ((MessageDialogFragment.NegativeListener) TitledMessageDialogFragment.this.getActivity()).onNegativeClick(TitledMessageDialogFragment.this.tag);
                }

                if (TitledMessageDialogFragment.this.getParentFragment() instanceof MessageDialogFragment.NegativeListener) {
                    ((MessageDialogFragment.NegativeListener) TitledMessageDialogFragment.this.getParentFragment()).onNegativeClick(TitledMessageDialogFragment.this.tag);
                }

            }
        });
        builder.setCancelable(true, false);
        return builder.create(getContext());
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The parent already saves tag, message and button texts; only the title is added here.
        outState.putString("title", title2);
    }
}
