/*
 * Keeps ARGB colours in insertion order. Both constructors seed the list from the theme, and
 * addColor appends more.
 */
package com.zenbefen.android.themes.palette;

import com.zenbefen.android.themes.AppTheme;

import java.util.ArrayList;
import java.util.List;

/**
 * An ordered list of parsed colours.
 */
public class Palette {

    private final List<Integer> colors = new ArrayList<>();

    /**
     * The theme's raw colours, parsed opaque.
     */
    public Palette(AppTheme appTheme, int[] colors) {
        // A null array gives an empty palette.
        if (colors != null) {
            for (int color : colors) {
                this.colors.add(appTheme.parseColor(color));
            }
        }
    }

    /**
     * A palette that starts with the theme's primary colour, or empty.
     */
    public Palette(AppTheme appTheme, boolean withPrimary) {
        if (withPrimary) {
            colors.add(appTheme.getPrimaryColor());
        }
    }

    /**
     * The colour is added as given, not through parseColor, so pass a full ARGB value.
     */
    public void addColor(int color) {
        colors.add(color);
    }

    /**
     * Returns the internal list itself, so changes made through it change the palette.
     */
    public List<Integer> getColors() {
        return colors;
    }
}
