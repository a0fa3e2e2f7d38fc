/*
 * Sizes the dialog window each time the fragment starts. By default only landscape changes: the
 * width becomes 60% of the display and the height wraps the content. Subclasses that return true
 * from usesFixedSize fill the host window's visible frame, except that in landscape the width
 * stays at 60% of the display.
 */
package com.zenbefen.android.fragment;

import android.app.Dialog;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Rect;
import android.view.ViewGroup;
import android.view.Window;

import androidx.fragment.app.DialogFragment;

public class ResizableDialogFragment extends DialogFragment {

    protected void resizeWindow(Window window) {
        Resources resources = getResources();
        Configuration configuration = resources.getConfiguration();
        if (usesFixedSize()) {
            int width = 0;
            int height = 0;

            if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                Rect rect = new Rect();
                requireActivity().getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);

                // Integer math: on a 2400-pixel-wide display this gives 2400 * 6 / 10 = 1440
                // pixels.
                width = resources.getDisplayMetrics().widthPixels * 6 / 10;
                height = rect.height();
            } else {
                Rect rect = new Rect();
                // In portrait both dimensions come from the host activity's visible display frame.
                requireActivity().getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);

                width = rect.width();
                height = rect.height();
            }

            window.setLayout(width, height);
        } else {
            if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                //setting layout params only for landscape orientation
                int width = resources.getDisplayMetrics().widthPixels * 6 / 10;
                window.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        }

    }

    //could be overriden in child classes to make dialog full screen
    protected boolean usesFixedSize() {
        return false;
    }

    @Override
    public void onStart() {
        super.onStart();

        final Dialog dialog = getDialog();
        // getDialog is null when the fragment shows no dialog, and the window may also be null, so
        // resizing is skipped in those cases.
        if (dialog != null) {
            Window window = dialog.getWindow();
            if (window != null) {
                resizeWindow(window);
            }
        }
    }

}
