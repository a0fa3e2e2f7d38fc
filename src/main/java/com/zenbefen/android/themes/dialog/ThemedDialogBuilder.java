/*
 * Collects the dialog's texts, buttons and cancel flags in fields, and create builds an
 * AlertDialog from them in one step. Only create reads the fields, so one builder can make several
 * dialogs. The buttons get their colour when the dialog is shown, from the theme in ThemeConfig,
 * so load must have run by then.
 */
package com.zenbefen.android.themes.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.ThemeConfig;

/**
 * Builds an alert dialog in the app's dialog theme: a title, a message and up to two buttons whose
 * text takes the theme's primary colour. A button closes the dialog after its listener ran.
 */
public class ThemedDialogBuilder {

    private String title;
    private String message;
    /**
     * A string resource id. 0, the default, means the button is left out.
     */
    private int positiveText;
    private int negativeText;
    private PositiveClickListener positiveListener;
    private NegativeClickListener negativeListener;
    private boolean cancelable = true;
    private boolean cancelOnTouchOutside = true;

    public ThemedDialogBuilder setTitle(String title) {
        this.title = title;
        return this;
    }

    public ThemedDialogBuilder setMessage(String message) {
        this.message = message;
        return this;
    }

    public ThemedDialogBuilder setPositiveButton(int text, PositiveClickListener listener) {
        this.positiveText = text;
        this.positiveListener = listener;
        return this;
    }

    public ThemedDialogBuilder setNegativeButton(int text, NegativeClickListener listener) {
        this.negativeText = text;
        this.negativeListener = listener;
        return this;
    }

    public ThemedDialogBuilder setCancelable(boolean cancelable, boolean cancelOnTouchOutside) {
        this.cancelable = cancelable;
        this.cancelOnTouchOutside = cancelOnTouchOutside;
        return this;
    }

    public Dialog create(Context context) {
        ThemeConfig themeConfig = ThemeConfig.getInstance();
        AlertDialog.Builder builder = new AlertDialog.Builder(context, themeConfig.getDialogTheme())
                .setTitle(title)
                .setMessage(message)
                .setCancelable(cancelable);
        // The AlertDialog passes its DialogInterface, which is this dialog, so the cast holds.
        if (positiveText != 0) {
            builder.setPositiveButton(positiveText, (dialog, which) -> positiveListener.onClick((Dialog) dialog));
        }
        if (negativeText != 0) {
            builder.setNegativeButton(negativeText, (dialog, which) -> negativeListener.onClick((Dialog) dialog));
        }
        AlertDialog dialog = builder.create();
        // A dialog that cannot be cancelled never closes on an outside touch, whatever the second
        // flag says.
        dialog.setCanceledOnTouchOutside(cancelable && cancelOnTouchOutside);
        AppTheme appTheme = themeConfig.getAppTheme();
        // The buttons can be looked up only once the dialog is shown, so the colour is set here
        // and not right after create. A missing button gives null and is skipped. A show listener
        // the caller sets later replaces this one.
        dialog.setOnShowListener(shown -> {
            for (int which : new int[]{DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE}) {
                if (dialog.getButton(which) != null) {
                    dialog.getButton(which).setTextColor(appTheme.getPrimaryColor());
                }
            }
        });
        return dialog;
    }
}
