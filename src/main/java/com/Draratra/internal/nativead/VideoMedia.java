package com.Draratra.internal.nativead;

/**
 * The video of an ad: its address and, for streamed video, its DASH manifest.
 */
public class VideoMedia {
    private final String url;
    private final String mpd;

    public VideoMedia(String url, String mpd) {
        this.url = url;
        this.mpd = mpd;
    }

    public String getUrl() {
        return url;
    }

    public String getMpd() {
        return mpd;
    }
}
