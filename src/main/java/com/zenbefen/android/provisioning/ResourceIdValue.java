package com.zenbefen.android.provisioning;

/**
 * Resource id of the provisioning module.
 */
public final class ResourceIdValue {

    /**
     * Compile-time constant, inlined into callers; a change needs them recompiled.
     */
    public static final int helpMenu = 2131623946;
}
