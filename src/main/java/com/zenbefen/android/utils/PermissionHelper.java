package com.zenbefen.android.utils;

/**
 * The location-rationale helper under its other name: PermissionUtils serves both.
 */
public final class PermissionHelper extends PermissionUtils {
}
