package com.garrovan.ocr.batch_image_processing.picker;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.c_2;
import com.bumptech.glide.f.e;
import com.bumptech.glide.g_2;

public class GlideImageEngine implements com.zhihu.matisse.a.a_2 {

    @Override
    public void a(Context context, int resize, Drawable placeholder, ImageView imageView, Uri uri) {
        // Both thumbnail loaders decode at a square resize by resize size and show the placeholder
        // until the image arrives.
        c_2.b(context).f()
                .a(uri)
                .a(new e()
                        .a(resize, resize)
                        .a(placeholder)
                        .e())
                .a(imageView);
    }

    @Override
    public void b(Context context, int resize, Drawable placeholder, ImageView imageView, Uri uri) {
        c_2.b(context).f()
                .a(uri)
                .a(new e()
                        .a(resize, resize)
                        .a(placeholder)
                        .e())
                .a(imageView);
    }

    @Override
    public void a(Context context, int resizeX, int resizeY, ImageView imageView, Uri uri) {
        // Unlike the other loaders, this one uses the default builder of the request manager
        // rather than f() or g(), with a target of resizeX by resizeY at high priority.
        c_2.b(context).a(uri).a(new e()
                .a(resizeX, resizeY)
                .a(g_2.HIGH)
                .g())
                .a(imageView);
    }

    @Override
    public void b(Context context, int resizeX, int resizeY, ImageView imageView, Uri uri) {
        c_2.b(context).g()
                .a(uri)
                .a(new e()
                        .a(resizeX, resizeY)
                        .a(g_2.HIGH)
                        .g())
                .a(imageView);
    }
}
