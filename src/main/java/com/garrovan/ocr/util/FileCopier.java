package com.garrovan.ocr.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileCopier {

    /**
     * A readable file path for a picked image: the file itself for file:// and media-store
     * entries with a readable file, else a copy of the content in the cache folder.
     */
    public static String getFilePath(Context context, Uri uri) throws IOException {
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    String path = cursor.getString(0);
                    // A stored path the app cannot read is skipped and query errors are swallowed,
                    // so both cases fall through to copying.
                    if (path != null && new File(path).canRead()) {
                        return path;
                    }
                }
            } catch (Exception ignored) {
            } finally {
                cursor.close();
            }
        }
        // The millisecond stamp keeps successive picks from overwriting each other; the .jpg
        // suffix is used whatever the content type is.
        File copy = new File(context.getCacheDir(), "picked_" + System.currentTimeMillis() + ".jpg");
        InputStream in = context.getContentResolver().openInputStream(uri);
        if (in == null) {
            throw new IOException("Cannot open " + uri);
        }
        try {
            write(in, copy);
        } finally {
            in.close();
        }
        return copy.getPath();
    }

    public static void copy(File source, File destination) throws IOException {
        InputStream in = new FileInputStream(source);
        try {
            write(in, destination);
        } finally {
            in.close();
        }
    }

    private static void write(InputStream in, File destination) throws IOException {
        OutputStream out = new FileOutputStream(destination);
        try {
            byte[] buffer = new byte[8192];
            int read;
            // Copies 8 KB at a time until read returns -1; FileOutputStream truncates an existing
            // destination first.
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } finally {
            out.close();
        }
    }
}
