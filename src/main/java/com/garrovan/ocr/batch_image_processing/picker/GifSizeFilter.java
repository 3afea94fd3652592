package com.garrovan.ocr.batch_image_processing.picker;

import android.content.Context;
import android.graphics.Point;

import com.mycool.photo_to_word_cool_Scanner.R;
import com.zhihu.matisse.b_2;
import com.zhihu.matisse.internal.a.c_2;
import com.zhihu.matisse.internal.a.d;

import java.util.HashSet;
import java.util.Set;

public class GifSizeFilter extends com.zhihu.matisse.b.a_2 {

    private int minWidth;
    private int minHeight;
    private int maxSize;

    public GifSizeFilter(int minWidth, int minHeight, int maxSize) {
        this.minWidth = minWidth;
        this.minHeight = minHeight;
        this.maxSize = maxSize;
    }

    @Override
    public Set<b_2> a() {
        // The filter applies only to GIF items, so other types never reach the size check.
        return new HashSet<b_2>() {{
            add(b_2.GIF);
        }};
    }

    @Override
    public c_2 a(Context context, d item) {
        // Items the base check rejects are passed through with no error; only GIFs that pass it
        // are measured.
        if (!b(context,item))return null;
        Point size  =  com.zhihu.matisse.internal.d.d.a(context.getContentResolver(), item.a());
        // A GIF is rejected when either side is below the minimum or its byte size exceeds
        // maxSize; meeting a limit exactly passes.
        if (size.x < minWidth || size.y < minHeight || item.d > maxSize) {
            return new c_2(1, context.getString(R.string.error_gif, minWidth, String.valueOf(com.zhihu.matisse.internal.d.d.a(maxSize))));
        }
        return null;
    }
}
