/*
 * Loads the theme into one shared instance and hands it out. load parses res/raw/theme.json with a
 * Gson that sends int fields through ColorAdapter, so colours may be written as hex strings. Until
 * load has run, getAppTheme and getThemeName both return null. The dialog and bottom-sheet theme
 * ids are fixed resources and are not read from the file.
 */
package com.zenbefen.android.themes;

import android.content.Context;

import com.zenbefen.android.R;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;

/**
 * The app's theme, loaded from res/raw/theme.json when the application starts. In that file a
 * colour is written "#RRGGBB".
 */
public final class ThemeConfig {

    private static final ThemeConfig INSTANCE = new ThemeConfig();

    private AppTheme appTheme;

    public static ThemeConfig getInstance() {
        return INSTANCE;
    }

    public void load(Context context) {
        // The adapter is registered for int, so it applies to every int field in the AppTheme
        // tree, not only to colours.
        Gson gson = new GsonBuilder().registerTypeAdapter(int.class, new ColorAdapter()).create();
        try (Reader reader = new InputStreamReader(context.getResources().openRawResource(R.raw.theme), StandardCharsets.UTF_8)) {
            appTheme = gson.fromJson(reader, AppTheme.class);
        } catch (IOException e) {
            // Wraps the checked exception so callers need not declare it.
            throw new IllegalStateException("theme.json", e);
        }
    }

    public AppTheme getAppTheme() {
        return appTheme;
    }

    public String getThemeName() {
        return appTheme == null ? null : appTheme.getName();
    }

    public int getDialogTheme() {
        return R.style.Theme_Zenbefen_Dialog;
    }

    public int getBottomSheetTheme() {
        return R.style.Theme_Zenbefen_BottomSheet;
    }

    /**
     * Reads an int written as a number or as a "#RRGGBB" colour.
     */
    private static final class ColorAdapter extends TypeAdapter<Integer> {

        @Override
        public void write(JsonWriter out, Integer value) throws IOException {
            out.value(value);
        }

        @Override
        public Integer read(JsonReader in) throws IOException {
            if (in.peek() == JsonToken.STRING) {
                // The # is removed and the rest is read as hex, so "#FF8800" gives 0xFF8800. The
                // text is parsed as a long and then cast, so eight hex digits fit without a
                // NumberFormatException.
                return (int) Long.parseLong(in.nextString().replace("#", ""), 16);
            }
            return in.nextInt();
        }
    }
}
