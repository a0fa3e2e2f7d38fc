/*
 * Gives setup code short names for the help menu action's id and the fragment container's id.
 */
package com.zenbefen.android.setup;

import com.zenbefen.android.R;

/**
 * View and menu ids of the setup screens.
 */
public final class ViewIds {

    public static final int actionMenuItem = R.id.action_help;
    public static final int fragmentContainer = R.id.fragment_container;

}
