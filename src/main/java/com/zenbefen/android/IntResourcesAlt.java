package com.zenbefen.android;

/**
 * Both values share upper half 0x7f10, distinct from the other two classes.
 */
public final class IntResourcesAlt {

    public static final int resourceId7f100000 = 0x7f100000;

    public static final int resourceId7f100001 = 0x7f100001;

    // The two plurals of the low-energy alert.
    public static final int lowEnergyCount = resourceId7f100000;

    public static final int lowEnergyCountAlt = resourceId7f100001;
}
