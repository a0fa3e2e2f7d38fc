/*
 * The defaults apply to keys the theme leaves out: 14 sp, opaque and not bold.
 */
package com.zenbefen.android.themes.styles;

/**
 * A named text style of the theme: size in sp, colour with its alpha, weight.
 */
public class TextStyle {

    public float size = 14;
    public int color;
    public float alpha = 1;
    public boolean bold;
}
