/*
 * Immutable holder for a full-screen ad's content: an AdPresentation with colours per orientation,
 * two strings and a list of items, each item carrying a Theme with an accent colour. Values are
 * stored exactly as passed, with no null checks.
 */
package com.Draratra.internal.ad.data;

import java.util.List;

/**
 * Everything a full-screen ad shows: its presentation, page title, call to action and items.
 */
public class AdBundle {
    public static class Theme {
        private final int accentColor;

        public Theme(int accentColor) {
            this.accentColor = accentColor;
        }

        public int getAccentColor() {
            return accentColor;
        }
    }

    public static class AdItem {
        /**
         * Items refer to a Theme object rather than holding a colour directly, so several items
         * can share one Theme instance.
         */
        private final Theme theme;

        public AdItem(Theme theme) {
            this.theme = theme;
        }

        public Theme getTheme() {
            return theme;
        }
    }

    private final AdPresentation presentation;
    private final String pageDetails;
    private final String ctaData;
    private final List<AdItem> adItems;

    public AdBundle(AdPresentation presentation, String pageDetails, String ctaData, List<AdItem> adItems) {
        this.presentation = presentation;
        this.pageDetails = pageDetails;
        this.ctaData = ctaData;
        // The caller's list is kept by reference, so later changes to that list show through
        // getAdItems.
        this.adItems = adItems;
    }

    public AdPresentation getPresentation() {
        return presentation;
    }

    public String getPageDetails() {
        return pageDetails;
    }

    public String getCtaData() {
        return ctaData;
    }

    public List<AdItem> getAdItems() {
        return adItems;
    }
}
