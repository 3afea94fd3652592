// Stand-in for Matisse's Item (com.zhihu.matisse.internal.entity): one image the picker lists.
package com.zhihu.matisse.internal.entity;

import android.net.Uri;

import com.zhihu.matisse.MimeType;

public class Item {

    public final long id;
    public final String mimeType;
    public final Uri uri;
    public final long size;

    /**
     * Takes the uri directly, whereas Matisse's Item builds it from the MediaStore id.
     */
    public Item(long id, String mimeType, Uri uri, long size) {
        this.id = id;
        this.mimeType = mimeType;
        this.uri = uri;
        this.size = size;
    }

    public Uri getContentUri() {
        return uri;
    }

    public boolean isGif() {
        return MimeType.GIF.toString().equals(mimeType);
    }
}
