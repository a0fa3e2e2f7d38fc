package com.zenbefen.android.provisioning;

/**
 * Resource ids of the provisioning module.
 */
public final class IdValues {

    /**
     * Compile-time constants, inlined into callers; changing one means recompiling code that uses
     * it.
     */
    public static final int boardNames = 2130903047;
    public static final int boardTemplates = 2130903048;

}
