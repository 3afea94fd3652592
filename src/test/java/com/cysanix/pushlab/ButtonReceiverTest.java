/*
 * Presses the notification buttons by sending explicit broadcasts to the receiver and checks the
 * result of each action. An open action starts the activity carried in the intent only when that
 * activity resolves. A share action starts a chooser around the shared text. In each test the
 * notification whose id rides in the broadcast is cancelled, which is why setUp first posts
 * notification 5 so that its absence can be checked afterwards.
 */
package com.cysanix.pushlab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.NotificationCompat;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ButtonReceiverTest {

    private Application app;
    private NotificationManager manager;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification must exist before any press; otherwise a null lookup afterwards would
        // prove nothing about cancelling.
        Notification shown = new NotificationCompat.Builder(app, "default_channel")
                .setSmallIcon(R.drawable.ic_stat_close).setContentTitle("t").build();
        manager.notify(5, shown);
    }

    private void press(Intent button) {
        // Setting the component makes the broadcast explicit, so it reaches ButtonReceiver
        // whatever its action is. The id extra 5 matches the notification posted in setUp.
        app.sendBroadcast(button.setComponent(new ComponentName(app, ButtonReceiver.class)).putExtra("NOTIFICATION_ID", 5));
        // sendBroadcast only queues delivery on the main looper, so idling runs the receiver
        // before the assertions read its effects.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void openStartsTheCarriedExportedActivityAndCancels() {
        // The app's own launcher intent always resolves, so the receiver is expected to start
        // exactly that component.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        press(new Intent("OPEN_ACTION").putExtra(Intent.EXTRA_INTENT, launch));
        assertEquals(launch.getComponent(), shadowOf(app).getNextStartedActivity().getComponent());
        assertNull(shadowOf(manager).getNotification(5));
    }

    @Test
    public void openRefusesAnIntentThatResolvesToNothing() {
        // This component name has no matching activity, so the receiver must start nothing, yet it
        // must still cancel the notification.
        press(new Intent("OPEN_ACTION").putExtra(Intent.EXTRA_INTENT,
                new Intent().setComponent(new ComponentName(app.getPackageName(), "no.such.Activity"))));
        assertNull(shadowOf(app).getNextStartedActivity());
        assertNull(shadowOf(manager).getNotification(5));
    }

    @Test
    public void shareOpensAChooserWithTheSharedText() {
        press(new Intent("SHARE_ACTION").putExtra("SHARE_DATA", "https://example.org/s"));
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser title is compared as the literal English string, so changing that text
        // breaks this check.
        assertEquals("Share using", chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("https://example.org/s", share.getStringExtra(Intent.EXTRA_TEXT));
        assertNull(shadowOf(manager).getNotification(5));
    }
}
