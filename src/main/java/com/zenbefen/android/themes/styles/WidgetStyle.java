package com.zenbefen.android.themes.styles;

/**
 * Base of the dashboard widgets' styles.
 */
public class WidgetStyle {
}
