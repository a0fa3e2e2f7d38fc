/*
 * Re-exports view ids from the app's generated R class under the provisioning UI package. Code
 * there names them as ProvisioningIds constants. Each value is the R.id value itself, so a view
 * lookup with it finds the same view that R.id would.
 */
package com.zenbefen.android.provisioningui;

import com.zenbefen.android.R;

/**
 * Views of the provisioning screens.
 */
public final class ProvisioningIds {

    public static final int title = R.id.title;
    public static final int message = R.id.message;
    public static final int icon = R.id.icon;
    public static final int image = R.id.image;
    public static final int button_action = R.id.button_action;
    public static final int button_next = R.id.button_next;
    public static final int button_close = R.id.button_close;
    public static final int button_settings = R.id.button_settings;
    public static final int content_group = R.id.content_group;
    public static final int progress_bar = R.id.progress_bar;
    public static final int progress_points = R.id.progress_points;
    public static final int tinted_icon = R.id.tinted_icon;

}
