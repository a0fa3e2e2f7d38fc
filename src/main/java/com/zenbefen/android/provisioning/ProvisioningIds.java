/*
 * Gives the module the app's resource id for its help menu item.
 */
package com.zenbefen.android.provisioning;

import com.zenbefen.android.R;

/**
 * View and menu ids of the provisioning module.
 */
public final class ProvisioningIds {

    public static final int helpItem = R.id.action_help;

}
