// Stand-in for Matisse's MimeType (com.zhihu.matisse): the image types the picker lists.
package com.zhihu.matisse;

import android.content.ContentResolver;
import android.net.Uri;

import java.util.Arrays;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

public enum MimeType {
    JPEG("image/jpeg", "jpg", "jpeg"),
    PNG("image/png", "png"),
    GIF("image/gif", "gif"),
    BMP("image/bmp", "bmp"),
    WEBP("image/webp", "webp");

    private final String mimeTypeName;
    private final Set<String> extensions;

    MimeType(String mimeTypeName, String... extensions) {
        this.mimeTypeName = mimeTypeName;
        this.extensions = new HashSet<>(Arrays.asList(extensions));
    }

    public static Set<MimeType> ofImage() {
        return EnumSet.of(JPEG, PNG, GIF, BMP, WEBP);
    }

    @Override
    public String toString() {
        return mimeTypeName;
    }

    /** Whether the uri holds this type: by the resolver's type, else by the file extension. */
    public boolean checkType(ContentResolver resolver, Uri uri) {
        if (uri == null) return false;
        if (mimeTypeName.equals(resolver.getType(uri))) return true;
        String path = uri.getPath();
        if (path == null || path.lastIndexOf('.') < 0) return false;
        return extensions.contains(path.substring(path.lastIndexOf('.') + 1).toLowerCase(Locale.US));
    }
}
