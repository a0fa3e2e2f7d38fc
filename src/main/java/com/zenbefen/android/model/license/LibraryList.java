package com.zenbefen.android.model.license;

import com.zenbefen.android.R;

import java.util.Arrays;
import java.util.List;

/**
 * The libraries that this build uses.
 */
public final class LibraryList {

    public static List<Library> getAll() {
        // Most entries share the same title and text ids; only two use other licences.
        int apacheTitle = R.string.license_apache_title;
        int apache = R.string.license_apache_text;
        // A new fixed-size list on each call: add or remove throws UnsupportedOperationException.
        return Arrays.asList(
                new Library("AndroidX", "Copyright The Android Open Source Project", apacheTitle, apache),
                new Library("Material Components for Android", "Copyright Google LLC", apacheTitle, apache),
                new Library("Retrofit", "Copyright Square, Inc.", apacheTitle, apache),
                new Library("OkHttp", "Copyright Square, Inc.", apacheTitle, apache),
                new Library("Gson", "Copyright Google Inc.", apacheTitle, apache),
                new Library("Apache Commons Lang", "Copyright The Apache Software Foundation", apacheTitle, apache),
                new Library("Markwon", "Copyright Dimitry Ivanov", apacheTitle, apache),
                new Library("commonmark-java", "Copyright Atlassian Pty Ltd", R.string.license_bsd_title, R.string.license_bsd_text),
                new Library("SLF4J", "Copyright QOS.ch", R.string.license_mit_title, R.string.license_mit_text));
    }
}
