package com.zenbefen.android.provisioning;

/**
 * Resource ids of the provisioning module.
 */
public final class AttrIds {

    /**
     * Compile-time constants: callers inline these values, so a change needs callers recompiled.
     */
    public static final int slideOut = 2130772001;
    public static final int slideIn = 2130772006;
    public static final int hold = 2130772007;

}
