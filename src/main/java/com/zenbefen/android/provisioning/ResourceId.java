package com.zenbefen.android.provisioning;

/**
 * Resource id of the provisioning module.
 */
public final class ResourceId {

    /**
     * Compile-time constant: callers inline the value, so a change needs them recompiled.
     */
    public static final int resourceId = 2131427353;
}
