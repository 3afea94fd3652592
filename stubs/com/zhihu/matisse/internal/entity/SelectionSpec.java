// Stand-in for Matisse's SelectionSpec (com.zhihu.matisse.internal.entity): the picker's settings,
// handed from the SelectionCreator to the picker activity.
package com.zhihu.matisse.internal.entity;

import android.content.pm.ActivityInfo;

import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.engine.ImageEngine;
import com.zhihu.matisse.filter.Filter;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public final class SelectionSpec {

    private static SelectionSpec instance = new SelectionSpec();

    public Set<MimeType> mimeTypeSet;
    public boolean countable;
    public int maxSelectable = 1;
    public List<Filter> filters = new ArrayList<>();
    public int gridExpectedSize;
    public int orientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
    public float thumbnailScale = 0.5f;
    public ImageEngine imageEngine;

    private SelectionSpec() {
    }

    public static SelectionSpec getInstance() {
        return instance;
    }

    /**
     * Replaces the shared object, whereas Matisse resets the same one in place, so references kept
     * from before hold the old settings.
     */
    public static SelectionSpec getCleanInstance() {
        instance = new SelectionSpec();
        return instance;
    }
}
