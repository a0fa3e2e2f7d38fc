/*
 * The loader colour is kept as raw RGB plus a separate alpha, which fits
 * AppTheme.parseColor(color, alpha). The alpha defaults to 1.
 */
package com.zenbefen.android.themes.styles;

/**
 * The project screens' style.
 */
public class ProjectStyle {

    private int loaderIndicatorColor;
    private float loaderIndicatorAlpha = 1;

    public int getLoaderIndicatorColor() {
        return loaderIndicatorColor;
    }

    public float getLoaderIndicatorAlpha() {
        return loaderIndicatorAlpha;
    }
}
