/*
 * One shared Gson with no adapters registered, so it does not read hex colour strings.
 */
package com.zenbefen.android.utils;

import com.google.gson.Gson;

/**
 * The app's one Gson.
 */
public final class GsonHelper {

    private static final Gson GSON = new Gson();

    public static Gson getInstance() {
        return GSON;
    }
}
