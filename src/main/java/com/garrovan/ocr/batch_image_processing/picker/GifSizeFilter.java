/*
 * Rejects GIF picks in the Matisse picker that are narrower than minWidth, shorter than minHeight
 * or larger than maxSize bytes by returning a dialog cause with the error text; otherwise filter
 * returns null and the pick is allowed.
 */
package com.garrovan.ocr.batch_image_processing.picker;

import android.content.Context;
import android.graphics.Point;

import com.mycool.photo_to_word_cool_Scanner.R;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.filter.Filter;
import com.zhihu.matisse.internal.entity.IncapableCause;
import com.zhihu.matisse.internal.entity.Item;
import com.zhihu.matisse.internal.utils.PhotoMetadataUtils;

import java.util.HashSet;
import java.util.Set;

public class GifSizeFilter extends Filter {

    private int minWidth;
    private int minHeight;
    private int maxSize;

    public GifSizeFilter(int minWidth, int minHeight, int maxSize) {
        this.minWidth = minWidth;
        this.minHeight = minHeight;
        this.maxSize = maxSize;
    }

    @Override
    public Set<MimeType> constraintTypes() {
        // Limits the filter to GIF; needFiltering in filter() checks the item's type against this
        // set.
        return new HashSet<MimeType>() {{
            add(MimeType.GIF);
        }};
    }

    @Override
    public IncapableCause filter(Context context, Item item) {
        if (!needFiltering(context,item))return null;
        Point size  =  PhotoMetadataUtils.getBitmapBound(context.getContentResolver(), item.getContentUri());
        // Any single broken limit rejects the GIF: with minWidth 10, an 8 by 200 image fails even
        // when its height and byte size pass.
        if (size.x < minWidth || size.y < minHeight || item.size > maxSize) {
            return new IncapableCause(IncapableCause.DIALOG, context.getString(R.string.error_gif, minWidth, String.valueOf(PhotoMetadataUtils.getSizeInMB(maxSize))));
        }
        return null;
    }
}
