/*
 * Shows a dialog with two buttons: settings opens the system Wi-Fi settings and keeps the dialog
 * up, cancel closes it and tells the activity if that activity implements WifiStateCallbacks. The
 * settings button's handler is attached in onStart, after the dialog is built.
 */
package com.zenbefen.android.provisioning.base.wifi;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.zenbefen.android.R;
import com.zenbefen.android.themes.dialog.ThemedDialogBuilder;

/**
 * Asks for Wi-Fi to be turned on; the activity dismisses it once Wi-Fi is on.
 */
public class WifiStateDialog extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Back and taps outside do nothing, so Wi-Fi being off can't be passed over.
        setCancelable(false);
        return new ThemedDialogBuilder()
                .setTitle(getString(R.string.provisioning_title_wifi_disabled))
                .setMessage(getString(R.string.wifi_state_message))
                .setPositiveButton(R.string.wifi_state_settings, null)
                .setNegativeButton(R.string.dialog_cancel, dialog -> {
                    // getActivity() may be null once detached; instanceof is then false and
                    // nothing is called.
                    if (getActivity() instanceof WifiStateCallbacks) {
                        ((WifiStateCallbacks) getActivity()).onCancel();
                    }
                })
                .create(requireContext());
    }

    @Override
    public void onStart() {
        // super.onStart shows the dialog, and an AlertDialog has no buttons until shown, so the
        // handler is set after it; it replaces the button's own handler, which would dismiss the
        // dialog.
        super.onStart();
        // the settings button leaves the dialog up, as Wi-Fi may still be off when the user is back
        ((AlertDialog) getDialog()).getButton(DialogInterface.BUTTON_POSITIVE)
                .setOnClickListener(button -> startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS)));
    }
}
