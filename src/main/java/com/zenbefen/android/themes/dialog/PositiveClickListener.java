/*
 * Called with the dialog when its positive button is clicked.
 */
package com.zenbefen.android.themes.dialog;

import android.app.Dialog;

public interface PositiveClickListener {

    void onClick(Dialog dialog);
}
