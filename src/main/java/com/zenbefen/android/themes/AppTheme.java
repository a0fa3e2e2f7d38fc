/*
 * Holds the theme as Gson reads it in ThemeConfig, and turns its raw colours into drawable ARGB
 * ints. The int colour fields hold only the RGB bits, and each getter passes them through
 * parseColor, which adds an alpha byte. The base background and text colours are chosen between
 * the light and dark colours by the light flag. Named text styles are looked up in one map. The
 * public nested styles start as empty objects, so a section the theme file leaves out still gives
 * default values.
 */
package com.zenbefen.android.themes;

import com.zenbefen.android.themes.styles.ProjectStyle;
import com.zenbefen.android.themes.styles.ProvisioningStyle;
import com.zenbefen.android.themes.styles.Purchases;
import com.zenbefen.android.themes.styles.TextStyle;
import com.zenbefen.android.themes.styles.WidgetStyle;
import com.zenbefen.android.themes.styles.widgets.DeviceTilesStyle;
import com.zenbefen.android.themes.styles.widgets.TabsStyle;

import java.util.HashMap;

/**
 * The app's theme, read from the theme data. Colours are stored as RGB and parsed to ARGB with an
 * alpha from 0 to 1.
 */
public class AppTheme {

    private String name;
    private boolean light;
    private int primaryColor;
    private int criticalColor;
    private int lightColor;
    private int darkColor;
    private int projectActiveBackgroundColor;
    private HashMap<String, TextStyle> textStyles = new HashMap<>();

    public ProvisioningStyle provisioning = new ProvisioningStyle();
    public ProjectStyle projectStyle = new ProjectStyle();
    public Export export = new Export();
    public Devices devices = new Devices();
    public Purchases purchases = new Purchases();
    public WidgetSettings widgetSettings = new WidgetSettings();
    public Widgets widget = new Widgets();
    public TabsStyle tabs = new TabsStyle();

    public String getName() {
        return name;
    }

    public boolean isLight() {
        return light;
    }

    public int getPrimaryColor() {
        return parseColor(primaryColor);
    }

    public int getCriticalColor() {
        return parseColor(criticalColor);
    }

    public int getLightColor() {
        return parseColor(lightColor);
    }

    public int getDarkColor() {
        return parseColor(darkColor);
    }

    /**
     * The plain background of a view in this theme: the light colour in a light theme, else the dark one.
     */
    public int getBaseBackgroundColor() {
        return light ? getLightColor() : getDarkColor();
    }

    /**
     * Text on the plain background: the other one of the two.
     */
    public int getBaseTextColor() {
        return light ? getDarkColor() : getLightColor();
    }

    public int getProjectActiveBackgroundColor() {
        return parseColor(projectActiveBackgroundColor);
    }

    /**
     * The named text style; a default style when the theme has none of that name.
     */
    public TextStyle getTextStyle(String styleName) {
        // A null or unknown name gives a new TextStyle on each call, so a caller that changes it
        // does not change the theme's styles.
        TextStyle style = styleName == null ? null : textStyles.get(styleName);
        return style == null ? new TextStyle() : style;
    }

    /**
     * The one-argument form is always fully opaque.
     */
    public int parseColor(int color) {
        return parseColor(color, 1);
    }

    public int parseColor(int color, float alpha) {
        // Alpha is clamped to 0..1, scaled to 0..255 and placed in the top byte above the low 24
        // bits of color. Example: color 0x123456 with alpha 0.5 gives round(127.5) = 128, so
        // 0x80123456. Alpha 1 gives 0xFF123456, and alpha 2 is clamped to 1. Any alpha byte
        // already in color is dropped.
        return Math.round(Math.max(0, Math.min(1, alpha)) * 255) << 24 | (color & 0xFFFFFF);
    }

    public static class Export {

        private ColorStyle projectMenu = new ColorStyle();

        public ColorStyle getProjectMenuStyle() {
            return projectMenu;
        }
    }

    public static class Devices {

        private String nameTextStyle;
        private String descriptionTextStyle;

        public String getNameTextStyle() {
            return nameTextStyle;
        }

        public String getDescriptionTextStyle() {
            return descriptionTextStyle;
        }
    }

    public static class WidgetSettings {

        public ColorStyle picker = new ColorStyle();
        public ButtonStyle button = new ButtonStyle();
    }

    public static class Widgets {

        public TableStyle table = new TableStyle();
        public DeviceTilesStyle deviceTiles = new DeviceTilesStyle();
    }

    public static class ColorStyle {

        /**
         * Both values are returned as read, with no alpha byte. parseColor makes them opaque.
         */
        private int backgroundColor;
        private int textColor;

        public int getBackgroundColor() {
            return backgroundColor;
        }

        public int getTextColor() {
            return textColor;
        }
    }

    public static class ButtonStyle {

        private float cornerRadius;
        public ColorStyle primaryButton = new ColorStyle();

        public float getCornerRadius() {
            return cornerRadius;
        }
    }

    public static class TableStyle extends WidgetStyle {

        public String messageTextStyle;
        /**
         * 1 unless the theme sets another height.
         */
        public float dividerHeight = 1;
    }
}
