/*
 * Checks the views that NativeAdRenderer and BannerAdRenderer build for a loaded ad. load attaches
 * a recording listener, loads, runs the main looper, and requires exactly "loaded" then "ready"
 * plus content. It returns the events list so a test can watch for later callbacks. collect walks
 * the view tree depth first, gathering each TextView's text and each AdChoicesView. assertTemplate
 * then requires the ad's title and body among those texts, exactly one AdChoicesView, and a layout
 * height equal to the template height in pixels.
 */
package com.Draratra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NativeAdRendererTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Pixels per dp on the test device, used to turn template heights into pixels.
     */
    private final float density = app.getResources().getDisplayMetrics().density;

    private List<String> load(AdBase ad) {
        final List<String> events = new ArrayList<>();
        ad.setListener(new AdListener() {
            @Override public void onAdReady(AdHandle handle) { events.add("ready"); }
            @Override public void onAdLoaded(AdHandle handle) { events.add("loaded"); }
            @Override public void onAdError(AdHandle handle, AdError error) { events.add("error"); }
            @Override public void onAdClicked(AdHandle handle) { events.add("clicked"); }
            @Override public void onAdClosed(AdHandle handle) { }
        });
        ad.loadAll();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("loaded", "ready"), events);
        assertTrue(ad.hasContent());
        return events;
    }

    private static void collect(View view, List<String> texts, List<View> choices) {
        // Because of the else, a view that is an AdChoicesView is counted only as a choice, even
        // if it is also a TextView.
        if (view instanceof AdChoicesView) {
            choices.add(view);
        } else if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        }
        // Checked apart from the branches above, so the children of an AdChoicesView are walked
        // too.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts, choices);
            }
        }
    }

    private void assertTemplate(View view, AdBase ad, int heightDp) {
        List<String> texts = new ArrayList<>();
        List<View> choices = new ArrayList<>();
        collect(view, texts, choices);
        assertTrue(texts.contains(ad.getTitle()));
        assertTrue(texts.contains(ad.getBodyText()));
        assertEquals(1, choices.size());
        // Example: at density 1.5, HEIGHT_300 must give Math.round(300 × 1.5) = 450 pixels. The
        // layout height is compared with the rounded value, not a truncated one.
        assertEquals(Math.round(heightDp * density), view.getLayoutParams().height);
    }

    @Test
    public void nativeAdRendersTitleBodyAndChoicesAtItsHeight() {
        NativeAd ad = new NativeAd(app, "native-1");
        load(ad);
        assertTemplate(NativeAdRenderer.render(app, ad, NativeAdRenderer.NativeHeight.HEIGHT_300), ad, 300);
    }

    @Test
    public void bannerAdRendersTitleBodyAndChoicesAtItsHeight() {
        BannerAd ad = new BannerAd(app, "banner-native-1");
        load(ad);
        assertTemplate(BannerAdRenderer.render(app, ad, BannerAdRenderer.BannerHeight.HEIGHT_100), ad, 100);
    }

    @Test
    public void nativeAdTakesClicksWhenAttachedAgain() {
        // A real activity supplies a window, so the view can really be attached and detached.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout list = new FrameLayout(activity);
        activity.setContentView(list);
        NativeAd ad = new NativeAd(app, "native-2");
        List<String> events = load(ad);
        View view = NativeAdRenderer.render(activity, ad, NativeAdRenderer.NativeHeight.HEIGHT_300);
        list.addView(view);
        list.removeView(view);
        // Detaching and attaching again must not drop the view's click handling.
        list.addView(view);
        ArrayList<View> buttons = new ArrayList<>();
        // The call-to-action button is found by its text, and the first match is the one clicked.
        view.findViewsWithText(buttons, ad.getCallToAction(), View.FIND_VIEWS_WITH_TEXT);
        buttons.get(0).performClick();
        // The click must be the only callback after loading.
        assertEquals(List.of("loaded", "ready", "clicked"), events);
    }
}
