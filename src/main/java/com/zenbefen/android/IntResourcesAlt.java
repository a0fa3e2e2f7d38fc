package com.zenbefen.android;

/**
 * Both values share upper half 0x7f10, distinct from the other two classes.
 */
public final class IntResourcesAlt {

    // The two plurals of the low-energy alert.
    public static final int lowEnergyCount = 0x7f100000;

    public static final int lowEnergyCountAlt = 0x7f100001;
}
