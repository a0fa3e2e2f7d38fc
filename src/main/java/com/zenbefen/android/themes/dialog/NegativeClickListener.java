/*
 * Called with the dialog when its negative button is clicked.
 */
package com.zenbefen.android.themes.dialog;

import android.app.Dialog;

public interface NegativeClickListener {

    void onClick(Dialog dialog);
}
