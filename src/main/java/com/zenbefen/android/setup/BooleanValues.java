/*
 * Holds the resource id of the exclude-list flag, not the flag's value.
 */
package com.zenbefen.android.setup;

import com.zenbefen.android.R;

/**
 * Flags of the setup screens.
 */
public final class BooleanValues {

    public static final int useExcludeList = R.bool.provisioning_use_exclude_list;

}
