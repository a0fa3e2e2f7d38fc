/*
 * Holds the style values for device tiles: colours with their alpha, text style names, the shadow,
 * corner radius, offset and padding flag. The getters return the raw values, except for the dark
 * and light colours. Those are resolved through AppTheme.parseColor on first use and then cached.
 * Both palette methods build a new Palette from the palette array and append the resolved dark and
 * light colours.
 */
package com.zenbefen.android.themes.styles.widgets;

import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.palette.Palette;
import com.zenbefen.android.themes.styles.WidgetStyle;

public class DeviceTilesStyle extends WidgetStyle {

    private int gridElementColor;
    /**
     * Alpha defaults are 1, the same as tilesOffset. dashboardPadding defaults to true. Any value
     * not set elsewhere keeps these defaults.
     */
    private float gridElementAlpha = 1;

    private int offlineColor;
    private float offlineAlpha = 1;

    private int darkColor;
    private int lightColor;
    private int[] palette;

    private float darkAlpha = 1;
    private float lightAlpha = 1;

    /**
     * Caches for the parsed colours, where 0 means not computed yet. A colour that parses to 0
     * (fully transparent) is parsed again on every call.
     */
    private int lightColorValue = 0;
    private int darkColorValue = 0;

    private boolean dashboardPadding = true;
    private int tileCornersRadius = 0;

    private int actionLayoutColor;
    private int buttonColor;

    private String shadow;

    private String templateTitleTextStyle;
    private String tileTitleTextStyle;
    private String tileSuffixTextStyle;
    private String tileValueTextStyle;
    private String tileSortTextStyle;

    private int addDeviceButtonColor;
    private int tilesOffset = 1;

    private String tileButtonState;

    public int getActionLayoutColor() {
        return actionLayoutColor;
    }

    public int getAddDeviceButtonColor() {
        return addDeviceButtonColor;
    }

    public int getButtonColor() {
        return buttonColor;
    }

    /**
     * Builds the same palette as getPalette. Each call creates a new Palette from the palette
     * array and appends the dark colour, then the light colour.
     */
    public Palette getContentPalette(AppTheme appTheme) {
        Palette palette = new Palette(appTheme, this.palette);

        palette.addColor(getDarkColor(appTheme));
        palette.addColor(getLightColor(appTheme));

        return palette;
    }

    /**
     * Parsed only once and then reused. Later changes to darkColor or darkAlpha are ignored once a
     * non-zero value has been cached.
     */
    public int getDarkColor(AppTheme appTheme) {
        if (darkColorValue == 0) {
            darkColorValue = appTheme.parseColor(darkColor, darkAlpha);
        }
        return darkColorValue;
    }

    public float getGridElementAlpha() {
        return gridElementAlpha;
    }

    public int getGridElementColor() {
        return gridElementColor;
    }

    /**
     * Like getDarkColor, it caches the first non-zero result of parseColor with lightAlpha.
     */
    public int getLightColor(AppTheme appTheme) {
        if (lightColorValue == 0) {
            lightColorValue = appTheme.parseColor(lightColor, lightAlpha);
        }
        return lightColorValue;
    }

    public float getOfflineAlpha() {
        return offlineAlpha;
    }

    public int getOfflineColor() {
        return offlineColor;
    }

    public Palette getPalette(AppTheme appTheme) {
        Palette palette = new Palette(appTheme, this.palette);

        palette.addColor(getDarkColor(appTheme));
        palette.addColor(getLightColor(appTheme));

        return palette;
    }

    public String getShadow() {
        return shadow;
    }

    public String getTemplateTitleTextStyle() {
        return templateTitleTextStyle;
    }

    public String getTileButtonState() {
        return tileButtonState;
    }

    public int getTileCornersRadius() {
        return tileCornersRadius;
    }

    public String getTileSortTextStyle() {
        return tileSortTextStyle;
    }

    public String getTileSuffixTextStyle() {
        return tileSuffixTextStyle;
    }

    public String getTileTitleTextStyle() {
        return tileTitleTextStyle;
    }

    public String getTileValueTextStyle() {
        return tileValueTextStyle;
    }

    public int getTilesOffset() {
        return tilesOffset;
    }

    public boolean isDashboardPadding() {
        return dashboardPadding;
    }
}
