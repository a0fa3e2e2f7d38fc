package com.zenbefen.android.model.license;

/**
 * A library that the app uses, with its licence's title and text resources.
 */
public class Library {

    private final String title;
    private final String copyright;
    /**
     * String resource ids, not text; resolve them with getString before display.
     */
    private final int licenseTitle;
    private final int licenseText;

    public Library(String title, String copyright, int licenseTitle, int licenseText) {
        this.title = title;
        this.copyright = copyright;
        this.licenseTitle = licenseTitle;
        this.licenseText = licenseText;
    }

    public String getTitle() {
        return title;
    }

    public String getCopyright() {
        return copyright;
    }

    public int getLicenseTitle() {
        return licenseTitle;
    }

    public int getLicenseText() {
        return licenseText;
    }
}
