/*
 * Holds the menu resource id for choosing a wheel as an int constant.
 */
package com.zenbefen.android;

/**
 * Menus of the app's fragments.
 */
public final class MenuIds {

    public static final int wheelSelect = R.menu.wheel_select;

}
