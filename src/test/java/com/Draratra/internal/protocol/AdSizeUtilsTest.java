/*
 * Checks the mapping between ad sizes and their dimensions in both directions, and checks that
 * resizing a view turns dp sizes into pixel layout params using the display density.
 */
package com.Draratra.internal.protocol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.app.Application;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

import com.Draratra.AdSize;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AdSizeUtilsTest {

    @Test
    public void sizesConvertBothWays() {
        // This is a round trip over every constant, and fromDimensions must return the very same
        // instance. Two constants sharing a width and height would make this check fail.
        for (InternalAdSize size : InternalAdSize.values()) {
            assertSame(size, InternalAdSize.fromDimensions(size.getWidth(), size.getHeight()));
        }
        assertSame(InternalAdSize.RECTANGLE_HEIGHT_250, AdSize.RECTANGLE_HEIGHT_250.toProtocolSize());
        // A 300 by 50 pair matches no internal size, so the lookup returns null rather than a
        // nearest size.
        assertNull(InternalAdSize.fromDimensions(300, 50));
    }

    @Test
    public void resizeViewTurnsDpIntoPixelsAndStretchesFlexibleWidths() {
        DisplayMetrics metrics = new DisplayMetrics();
        // With density 2, a 90 dp height becomes 180 px, and 320 by 50 dp becomes 640 by 100 px.
        metrics.density = 2f;
        View view = new View(RuntimeEnvironment.getApplication());

        AdSizeUtils.resizeView(metrics, view, InternalAdSize.BANNER_HEIGHT_90);
        // The 90-high banner does not get a fixed pixel width; it is expected to stretch to its
        // parent's width.
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, view.getLayoutParams().width);
        assertEquals(180, view.getLayoutParams().height);

        // The same view is resized again, so the second call must overwrite the match-parent width
        // with a fixed width.
        AdSizeUtils.resizeView(metrics, view, InternalAdSize.BANNER_320_50);
        assertEquals(640, view.getLayoutParams().width);
        assertEquals(100, view.getLayoutParams().height);
    }
}
