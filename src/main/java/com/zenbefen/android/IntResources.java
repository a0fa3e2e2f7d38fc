/*
 * Holds two compile-time int constants whose names spell their own hex values.
 */
package com.zenbefen.android;

public final class IntResources {

    public static final int layoutId7f0b000d = 0x7f0b000d;

    public static final int layoutId7f0b001f = 0x7f0b001f;
}
