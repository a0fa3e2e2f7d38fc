package com.zenbefen.android.themes.styles.widgets;

import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.palette.Palette;

/**
 * Holds the tab bar's colours, alpha values, text style and shadow as public fields, and builds
 * single-colour palettes from the theme for the tab background and tab text.
 */
public class TabsStyle {

    public float separatorAlpha = 1;
    public float selectedAlpha = 1;

    public int settingsColor;
    public int indicatorColor;
    public int separatorColor;
    public int selectedColor;

    public String tabItemTextStyle;

    public String shadow;

    /**
     * Uses the theme's active project background colour as the only colour in the palette. A new
     * Palette is built on each call.
     */
    public Palette getBackgroundPalette(AppTheme appTheme) {
        Palette palette = new Palette(appTheme, false);

        palette.addColor(appTheme.getProjectActiveBackgroundColor());

        return palette;
    }

    /**
     * Picks the theme's light colour when the theme is light and its dark colour otherwise, and
     * returns it as a palette with one colour.
     */
    public Palette getTextPallete(AppTheme appTheme) {
        Palette palette = new Palette(appTheme, false);

        if (appTheme.isLight()) {
            palette.addColor(appTheme.getLightColor());
        } else {
            palette.addColor(appTheme.getDarkColor());
        }

        return palette;
    }
}
