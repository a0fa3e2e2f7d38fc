/*
 * Gives the resource id of the progress indicator's duration. The integer itself must be read from
 * resources with this id.
 */
package com.zenbefen.android.provisioningui;

import com.zenbefen.android.R;

/**
 * Integers of the provisioning screens.
 */
public final class ProvisioningIntegers {

    public static final int pro_provisioning_progress_indicator_duration = R.integer.pro_provisioning_progress_indicator_duration;

}
