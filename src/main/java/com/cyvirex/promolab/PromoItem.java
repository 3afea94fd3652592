/*
 * Immutable holder of one promoted app's nine text fields, all set once through the constructor.
 * Getters exist only for the title, link, icon address and download text; the other five fields
 * are held but not exposed.
 */
package com.cyvirex.promolab;

/**
 * One promoted app as read from PromoPrefs. Values are never null; a missing key reads as "".
 */
public class PromoItem {

    private final String title;
    private final String action;
    private final String url;
    private final String iconUrl;
    private final String bigIconUrl;
    private final String downloadText;
    private final String description;
    private final String location;
    private final String carrier;

    /**
     * Arguments are stored as given with no checks, so the no-null rule holds only if the caller
     * passes empty strings for missing keys.
     */
    public PromoItem(String title, String action, String url, String iconUrl, String bigIconUrl,
                     String downloadText, String description, String location, String carrier) {
        this.title = title;
        this.action = action;
        this.url = url;
        this.iconUrl = iconUrl;
        this.bigIconUrl = bigIconUrl;
        this.downloadText = downloadText;
        this.description = description;
        this.location = location;
        this.carrier = carrier;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getDownloadText() {
        return downloadText;
    }
}
