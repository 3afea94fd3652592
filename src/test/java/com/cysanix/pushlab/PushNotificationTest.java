/*
 * Feeds data pushes to the messaging service as intents whose extras are the push keys, then
 * inspects the notification posted under the id given by "nid". The keys choose the title, text,
 * layout and buttons. A push is dropped when pushes are disabled in preferences, when "ibg" is
 * set, or when its market link names an installed package. Pushes with an image finish
 * asynchronously, so tests poll with awaitNotification; pushes expected to be dropped need only
 * one idle of the main looper. The last test broadcasts an install referrer and reads back the
 * event that analytics recorded.
 */
package com.cysanix.pushlab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

@RunWith(RobolectricTestRunner.class)
public class PushNotificationTest {

    private Application app;
    private NotificationManager manager;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /** A data push the way the messaging stand-in takes it: an intent whose extras are the data. */
    private Intent message(String... keyValues) {
        Intent intent = new Intent("com.google.firebase.MESSAGING_EVENT");
        // Arguments are read as key and value pairs, so an odd count throws
        // ArrayIndexOutOfBoundsException on the last key.
        for (int i = 0; i < keyValues.length; i += 2) {
            intent.putExtra(keyValues[i], keyValues[i + 1]);
        }
        return intent;
    }

    private ServiceController<KPFirebaseMessagingService> push(String... keyValues) {
        // Each call builds a new service instance that is created and then started once with start
        // id 1.
        return Robolectric.buildService(KPFirebaseMessagingService.class, message(keyValues)).create().startCommand(0, 1);
    }

    /**
     * Makes up to 100 rounds, each advancing the main looper by 100 ms of clock and then sleeping
     * 50 ms of real time. It returns null after about 5 s of waiting, and callers that dereference
     * the result then fail with a NullPointerException.
     */
    private Notification awaitNotification(int id) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            // Picasso's dispatcher delays its batches by the (paused) system clock: let it run on.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Notification n = shadowOf(manager).getNotification(id);
            if (n != null) {
                return n;
            }
            // The real sleep gives image loading on worker threads time to post back, because
            // idling the looper only runs what has already been posted to it.
            Thread.sleep(50);
        }
        return null;
    }

    @Test
    public void defaultPushShowsTitleAndText() throws Exception {
        push("nid", "7", "ttl", "Weekly tips", "msg", "Scan receipts faster");
        Notification n = awaitNotification(7);
        assertEquals("Weekly tips", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Scan receipts faster", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // A plain push gets no buttons at all: actions is null, not an empty array.
        assertNull(n.actions);
    }

    @Test
    public void threeLinePushHasCustomViewAndCloseShareOpen() throws Exception {
        // With "mt" set to 3 the custom layout is used, and with "bmsg" and "shul" present the
        // test expects the buttons Close, Share and Open in that order, with the long text as big
        // text.
        push("nid", "8", "mt", "3", "ttl", "News", "msg", "Short", "bmsg", "The long story", "shul", "https://example.org/s");
        Notification n = awaitNotification(8);
        assertEquals(R.layout.notification_view, n.contentView.getLayoutId());
        assertEquals(3, n.actions.length);
        assertEquals("Close", n.actions[0].title.toString());
        assertEquals("Share", n.actions[1].title.toString());
        assertEquals("Open", n.actions[2].title.toString());
        assertEquals("The long story", n.extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString());
    }

    @Test
    public void bigPicturePushLoadsItsImage() throws Exception {
        push("nid", "9", "ttl", "Look", "msg", "A picture",
                "bul", "android.resource://" + app.getPackageName() + "/mipmap/ic_launcher");
        Notification n = awaitNotification(9);
        assertNotNull(n);
        // The template name shows that BigPictureStyle was applied, which needs the image load to
        // have finished first.
        assertEquals("android.app.Notification$BigPictureStyle", n.extras.getString(Notification.EXTRA_TEMPLATE));
        assertEquals("Look", n.extras.getString(Notification.EXTRA_TITLE));
    }

    @Test
    public void bigPictureIsShownWhenMemoryIsCollectedDuringItsLoad() throws Exception {
        // An address no other test loads, so Picasso's memory cache cannot answer it at once.
        push("nid", "15", "ttl", "Kept", "bul", "android.resource://" + app.getPackageName() + "/" + R.mipmap.ic_launcher);
        // Collecting garbage while the image is still loading checks that the pending load
        // survives it, so the notification still appears.
        System.gc();
        assertNotNull(awaitNotification(15));
    }

    @Test
    public void aSecondPushLeavesTheFirstPushWhoseImageIsLoading() throws Exception {
        // Both pushes reach one service instance, as on a device.
        push("nid", "16", "ttl", "First", "msg", "one",
                "bul", "android.resource://" + app.getPackageName() + "/mipmap/ic_launcher")
                .withIntent(message("nid", "17", "ttl", "Second", "msg", "two")).startCommand(0, 2);
        // The second push goes through the same controller and therefore the same service. The
        // first notification must keep its own title and text, which shows that the second push
        // did not overwrite it while its image was loading.
        Notification first = awaitNotification(16);
        assertEquals("First", first.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("one", first.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals("Second", awaitNotification(17).extras.getString(Notification.EXTRA_TITLE));
    }

    @Test
    public void closeOnAnOlderBigTextPushDismissesThatPush() throws Exception {
        push("nid", "18", "ttl", "Old", "bmsg", "Old story");
        push("nid", "19", "ttl", "New", "bmsg", "New story");
        // Neither push has an image, so both are already posted here without polling. Pressing
        // Close, action 0, on the older push must remove 18 and leave 19.
        shadowOf(manager).getNotification(18).actions[0].actionIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(manager).getNotification(18));
        assertNotNull(shadowOf(manager).getNotification(19));
    }

    @Test
    public void pushIsDroppedWhenPushesAreDisabled() throws Exception {
        // commit writes the preference synchronously, so the push that follows already sees pushes
        // as disabled.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("menuPushDisable", true).commit();
        push("nid", "10", "ttl", "Hidden");
        shadowOf(Looper.getMainLooper()).idle();
        // An empty list means nothing was posted at all, not just that id 10 is missing.
        assertTrue(shadowOf(manager).getAllNotifications().isEmpty());
    }

    @Test
    public void pushKeysFollowTheirPrecedence() throws Exception {
        // msg1 (+ msg2) wins over msg; without ttl the default title is used; ibg=yes hides the push.
        push("nid", "11", "msg", "plain", "msg1", "first", "msg2", "second");
        Notification n = awaitNotification(11);
        // The expected text shows msg1 and msg2 joined with a single newline.
        assertEquals("first\nsecond", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(app.getString(R.string.push_ttl_message), n.extras.getString(Notification.EXTRA_TITLE));

        // The value is the upper-case YES, and the push must still be hidden.
        push("nid", "12", "ttl", "Background", "ibg", "YES");
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(manager).getNotification(12));
    }

    @Test
    public void marketPushForAnInstalledAppIsSkipped() throws Exception {
        PackageInfo installed = new PackageInfo();
        installed.packageName = "org.example.installed";
        // Registering the package with the shadow package manager makes it count as installed when
        // the service checks the id in the market link.
        shadowOf(app.getPackageManager()).installPackage(installed);

        push("nid", "13", "ttl", "Get it", "dl", "market://details?id=org.example.installed&referrer=x");
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(manager).getNotification(13));

        push("nid", "14", "ttl", "Get it", "dl", "market://details?id=org.example.other&referrer=x");
        Notification n = awaitNotification(14);
        // The content intent's saved intent must be a view intent carrying the full market link,
        // referrer part included.
        Intent target = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(Intent.ACTION_VIEW, target.getAction());
        assertEquals("market://details?id=org.example.other&referrer=x", target.getDataString());
    }

    @Test
    public void installReferrerIsLoggedAsItsParts() {
        // LOGGED_EVENTS is a static list, so clearing it keeps events from earlier tests from
        // being taken as the last one.
        FirebaseAnalytics.LOGGED_EVENTS.clear();
        // setPackage limits delivery to this app's own receivers.
        app.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER")
                .setPackage(app.getPackageName())
                .putExtra("referrer", "utm_source=mail&utm_medium=link"));
        shadowOf(Looper.getMainLooper()).idle();
        // Each entry holds the event name followed by its parameter Bundle, and the last entry
        // comes from this broadcast.
        Object[] event = FirebaseAnalytics.LOGGED_EVENTS.get(FirebaseAnalytics.LOGGED_EVENTS.size() - 1);
        assertEquals("utm_install_referrer", event[0]);
        android.os.Bundle params = (android.os.Bundle) event[1];
        assertEquals("mail", params.getString("utm_source"));
        assertEquals("link", params.getString("utm_medium"));
        // The referrer is split into one parameter per key=value pair, and the whole string is
        // also kept under utm_referrer.
        assertEquals("utm_source=mail&utm_medium=link", params.getString("utm_referrer"));
    }
}
