/*
 * Receives push messages, reads a payload of short keys into instance fields, and posts one
 * notification built from them. onMessageReceived first drops the push if the user turned pushes
 * off in settings or if a market deep link names another app that is already installed. It then
 * shows the push through a clone unless the payload marks it as background. showNotification picks
 * the layout: a big picture when a big image URL is given, the custom three-line view for message
 * type 3 or a big message, otherwise the default text notification. Images download through
 * Picasso on the main thread, and the notification is posted from the load callback, falling back
 * to the launcher icon, or to the default layout for a failed big picture.
 */
package com.cysanix.pushlab;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.widget.RemoteViews;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Only the main instance receives pushes; showNotification and the send methods run on the clone,
 * whose fields are shallow copies of the main instance's, so it shares the same handler and
 * pushIntent objects.
 */
public final class KPFirebaseMessagingService extends FirebaseMessagingService implements Cloneable {

    /**
     * Picasso holds a Target only weakly, so each image load's Target is kept here (on the main
     * thread) until its callback has run.
     */
    private static final Set<Target> loadingTargets = new HashSet<>();

    /**
     * onMessageReceived resets these fields and fills them from each push, then shows the push
     * from its own copy of them, so a later push cannot change them while an image loads.
     */
    private String title = "", channelName = "", message = "", bigMessage = "", imageUrl = "", bigImageUrl = "", shareUrl = "";
    /**
     * targetId holds the market app id, the raw deep link, or the title plus notificationId, as
     * chosen in onMessageReceived.
     */
    private String deepLink = "", pushType = "", targetId = "";
    /**
     * Read from a string resource on every push; no payload key changes it, so only the channel's
     * display name varies.
     */
    private String channelId;
    /**
     * What a tap opens: a VIEW intent on the deep link, or this app's launch intent when there is
     * none.
     */
    private Intent pushIntent;
    /**
     * Bound to the main looper so Picasso loads and the loadingTargets set are touched only from
     * the main thread.
     */
    private Handler handler;
    /**
     * notificationId is also the id passed to notify, so pushes without an nid key all use 100 and
     * replace one another; messageType 3 forces the three-line layout.
     */
    private int notificationId = 100, messageType = 2;
    /**
     * When set, the push is parsed but nothing is shown.
     */
    boolean isBackground = false;
    /**
     * noClear makes the notification ongoing and swaps the small icon; showShare lets the plain
     * message be the shared text.
     */
    boolean noClear = false, showShare = false, showActionClose = true;

    /**
     * Called by Firebase for each incoming push; it returns before touching any field when the
     * menuPushDisable preference is set.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        Log.e("MessagingService","Message data RemoteMessage");

        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        if(settings.getBoolean("menuPushDisable", false)){
            return;
        }

        // A new Handler per push; Firebase calls this method off the main thread, and the image
        // loads must be started on it.
        handler = new Handler(getApplicationContext().getMainLooper());

        Map<String, String> data = remoteMessage.getData();

        // Without this reset, a key absent from the current push would keep the value parsed from
        // the previous one, since the service instance outlives a single message.
        isBackground = false;
        noClear = false;
        title = "";
        channelName = "";
        message = "";
        bigMessage = "";
        imageUrl = "";
        bigImageUrl = "";
        deepLink = "";
        pushType = "";
        notificationId = 100;
        messageType = 2;
        targetId = "";
        shareUrl = "";
        showShare = false;
        showActionClose = true;
        channelId = this.getResources().getString(R.string.default_notification_channel_id);

        if (remoteMessage.getNotification() != null) {
            // The notification body is the lowest-priority message; pcd, msg and msg1 below each
            // overwrite it in that order.
            message = remoteMessage.getNotification().getBody();
        }

        if (data.containsKey("ibg")) {
            try {
                // A key present with a null value throws here and the catch leaves the flag false;
                // yes or true in any case turns it on, any other text turns it off.
                String status = data.get("ibg").toLowerCase();
                isBackground = status.equalsIgnoreCase("yes") || status.equalsIgnoreCase("true");
            } catch (Exception e) {
            }
        }

        if (data.containsKey("nid")) {
            try {
                // A value that is not an integer, such as 12a, keeps the default 100; nid 7 gives
                // id 7, so a later push with nid 7 replaces this one.
                notificationId = Integer.parseInt(data.get("nid"));
            } catch (Exception e) {
            }
        }

        if (data.containsKey("mt")) {
            try {
                // Only 3 changes the layout choice in showNotification; other values, including
                // the default 2, leave it to the image and big-message checks.
                messageType = Integer.parseInt(data.get("mt"));
            } catch (Exception e) {
            }
        }

        //title
        title = getResources().getString(R.string.push_ttl_message);
        // A ttl key replaces the resource title even when its value is empty.
        if (data.containsKey("ttl")) {
            title = data.get("ttl");
        }

        //channelName
        channelName = title;
        // Falls back to the final title, so a push with ttl News and no cnm names the channel
        // News.
        if (data.containsKey("cnm")) {
            channelName = data.get("cnm");
        }

        if (data.containsKey("pcd")) {
            message = data.get("pcd");
        }

        if (data.containsKey("msg")) {
            message = data.get("msg");
        }

        if (data.containsKey("bmsg")) {
            bigMessage = data.get("bmsg");
        }

        // msg1 wins over msg and pcd; with msg1 A and msg2 B the message is A, a newline, then B,
        // while msg2 without msg1 is ignored.
        if (data.containsKey("msg1")) {
            message = data.get("msg1");
            if (data.containsKey("msg2")) {
                message = message + "\n" + data.get("msg2");
            }
        }

        if (data.containsKey("pm")) {
            try {
                String status = data.get("pm").toLowerCase();
                noClear = status.equalsIgnoreCase("yes") || status.equalsIgnoreCase("true");
            } catch (Exception e) {
            }
        }

        if (data.containsKey("iul")) {
            // The large-icon URL, loaded by each send method; bul below is the full-width picture
            // that selects the big-picture layout.
            imageUrl = data.get("iul");
        }

        if (data.containsKey("bul")) {
            bigImageUrl = data.get("bul");
        }

        if (data.containsKey("shul")) {
            // Shared text from the Share action, taking priority over the big message and the
            // plain message.
            shareUrl = data.get("shul");
        }

        if (data.containsKey("tsh")) {
            try {
                String status = data.get("tsh").toLowerCase();
                showShare = status.equalsIgnoreCase("yes") || status.equalsIgnoreCase("true");
            } catch (Exception e) {
            }
        }

        // This flag defaults to true; a push sets it to false to hide the action buttons.
        if (data.containsKey("sac")) {
            try {
                String status = data.get("sac").toLowerCase();
                // A null value throws here and keeps the default true.
                showActionClose = status.equalsIgnoreCase("yes") || status.equalsIgnoreCase("true");
            } catch (Exception e) {
            }
        }

        if (data.containsKey("pt")) {
            pushType = data.get("pt");
        }


        if (data.containsKey("dl")) {
            // targetId starts as the whole link and is narrowed to the app id for market links.
            deepLink = data.get("dl");
            targetId = deepLink;

            if (deepLink.contains("market:")) {
                String app_id = deepLink.substring(deepLink.indexOf("?id=") + 4, deepLink.length());
                if (app_id.contains("&")) {
                    // Removes the text from the link's first & to its end, so the example above
                    // becomes com.example.app.
                    app_id = app_id.replace(deepLink.substring(deepLink.indexOf("&"), deepLink.length()), "");
                }
                targetId = app_id;

                // Skip pushes promoting another app that is already installed
                if (!app_id.equalsIgnoreCase(getApplicationContext().getPackageName())) {
                    // isFresh true clears the cached list, so installed packages are queried again
                    // for every such push.
                    List<String> packages = InstalledApps.getInstalledPackages(getApplicationContext(), true);
                    if (packages.contains(app_id)) {
                        // The whole push is dropped: no intent is built and nothing is shown.
                        return;
                    }
                }
            }

            // Links other than market ones open through whichever activity handles the URI.
            pushIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(deepLink));
        } else {
            pushIntent = getApplicationContext().getPackageManager().getLaunchIntentForPackage(getApplicationContext().getPackageName());
            // Without a deep link, the title and notificationId are joined: title Hi with id 100
            // gives Hi100.
            targetId = title + notificationId;
        }

        // Background pushes stop after parsing, without a notification.
        if (!isBackground) {

            // CloneNotSupportedException cannot arise here because the class implements Cloneable.
            try {
                ((KPFirebaseMessagingService) clone()).showNotification(getApplicationContext());
            } catch (CloneNotSupportedException e) {
            }
        }
    }

    /**
     * Chooses the layout in priority order: big image URL first, then message type 3 or a
     * non-empty big message, then the default; only the big-image path waits for a download before
     * picking its sender.
     */
    private void showNotification(Context context) {

        Log.e("MessagingService", "showNotificationMessage");

        if (bigImageUrl != null && bigImageUrl.length() > 0) {

            // Built here but registered and loaded only inside the posted runnable, so it joins
            // loadingTargets on the main thread before Picasso can call back.
            final Target target = new Target() {
                @Override
                public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                    loadingTargets.remove(this);
                    // On success the big-picture notification gets an immutable copy of the
                    // bitmap; on failure below, the push falls back to the default text layout
                    // without the picture.
                    sendBigImageMessage(context, bitmap.copy(bitmap.getConfig(), false));
                }

                @Override
                public void onBitmapFailed(final Exception e, final Drawable errorDrawable) {
                    loadingTargets.remove(this);
                    e.printStackTrace();
                    sendDefaultMessage(context);
                }

                @Override
                public void onPrepareLoad(final Drawable placeHolderDrawable) {
                }
            };

            // Picasso's into must be called on the main thread, so the load is posted through
            // handler.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    loadingTargets.add(target);
                    Picasso.get().load(bigImageUrl).into(target);
                }
            });
        } else if (messageType == 3 || (bigMessage != null && bigMessage.length() > 0)) {
            send3LineMessage(context);
        } else {
            sendDefaultMessage(context);
        }
    }


    /**
     * Big Picture Message
     */
    public void sendBigImageMessage(final Context context, Bitmap bigPicture) {

        Log.e("MessagingService", "sendBigImageMessage");

        // noClear pushes get a different small icon, here and in the other two senders.
        int smallIcon = R.drawable.ic_stat_file_cloud_circle;
        if (noClear) {
            smallIcon = R.drawable.ic_stat_notification_play_download;
        }

        NotificationCompat.BigPictureStyle style = new NotificationCompat.BigPictureStyle();
        style.setBigContentTitle(title);
        // The summary line under the expanded picture repeats the message text.
        style.setSummaryText(message);

        // A null bitmap leaves the style without a picture.
        if (bigPicture != null) {
            style.bigPicture(bigPicture);
        }

        // NEW_TASK is needed to start an activity from a non-activity context, and CLEAR_TASK
        // clears the task it lands in before the activity starts.
        pushIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

        // Request code -1 with flags 0 returns any existing PendingIntent for an equal intent
        // unchanged; intents with different deep-link URIs are not equal, so each link keeps its
        // own.
        final NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId)
                .setSmallIcon(smallIcon)
                .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                .setContentIntent(PendingIntent.getActivity(context, -1, pushIntent, 0))
                .setContentTitle(title)
                .setContentText(message)
                .setStyle(style);

        // An ongoing notification cannot be swiped away, but auto-cancel still removes it once
        // tapped; both branches set auto-cancel.
        if (noClear) {
            builder.setOngoing(true);
            builder.setAutoCancel(true);
        } else {
            builder.setAutoCancel(true);
        }

        // Without an icon URL the launcher icon is the large icon and the notification is posted
        // at once from the else branch below.
        if (imageUrl == null || imageUrl.length() <= 0) {
            builder.setLargeIcon(BitmapFactory.decodeResource(context.getApplicationContext().getResources(), R.mipmap.ic_launcher));
        }

        if (imageUrl != null && imageUrl.length() > 0) {

            final Target target = new Target() {
                @Override
                public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                    loadingTargets.remove(this);
                    // The icon goes onto the builder captured by this callback, so the
                    // notification is built only after the download completes.
                    builder.setLargeIcon(bitmap.copy(bitmap.getConfig(), false));

                    Notification notification = builder.build();

                    if (noClear) {
                        notification.flags |= Notification.FLAG_AUTO_CANCEL;
                    }

                    NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        // On Android O and later a notification is shown only in an existing
                        // channel, so the channel is created before notify; creating an existing
                        // id again keeps the channel and may update its name to channelName.
                        NotificationChannel channel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_DEFAULT);
                        manager.createNotificationChannel(channel);
                    }
                    // Posting with an id that is already shown replaces that notification instead
                    // of adding another.
                    manager.notify(notificationId, notification);
                }

                @Override
                public void onBitmapFailed(final Exception e, final Drawable errorDrawable) {
                    loadingTargets.remove(this);
                    // A failed icon load still posts the notification, with the launcher icon
                    // instead.
                    builder.setLargeIcon(BitmapFactory.decodeResource(context.getApplicationContext().getResources(), R.mipmap.ic_launcher));

                    Notification notification = builder.build();

                    if (noClear) {
                        notification.flags |= Notification.FLAG_AUTO_CANCEL;
                    }

                    NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        NotificationChannel channel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_DEFAULT);
                        manager.createNotificationChannel(channel);
                    }
                    manager.notify(notificationId, notification);
                }

                @Override
                public void onPrepareLoad(final Drawable placeHolderDrawable) {
                }
            };

            handler.post(new Runnable() {
                @Override
                public void run() {
                    loadingTargets.add(target);
                    Picasso.get().load(imageUrl).into(target);
                }
            });

        } else {
            Notification notification = builder.build();

            if (noClear) {
                notification.flags |= Notification.FLAG_AUTO_CANCEL;
            }

            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel channel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_DEFAULT);
                manager.createNotificationChannel(channel);
            }
            manager.notify(notificationId, notification);
        }
    }


    /**
     * Custom layout message
     */
    private void send3LineMessage(final Context context) {

        Log.e("MessagingService", "send3LineMessage");

        pushIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // The content intent uses request code 0 with FLAG_UPDATE_CURRENT, so an existing
        // PendingIntent for an equal intent is updated rather than reused as is; the view clicks
        // below use -1 with flags 0 instead.
        PendingIntent pIntent = PendingIntent.getActivity(context.getApplicationContext(), 0, pushIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        int smallIcon = R.drawable.ic_stat_file_cloud_circle;
        if (this.noClear) {
            smallIcon = R.drawable.ic_stat_notification_play_download;
        }

        // Fills the notification_view layout with the title, the message and a photo slot, each of
        // which opens pushIntent when tapped.
        final RemoteViews remoteViews = new RemoteViews(context.getApplicationContext().getPackageName(), R.layout.notification_view);
        remoteViews.setTextViewText(R.id.notify_txt1, title);
        remoteViews.setTextViewText(R.id.notify_txt2, message);
        remoteViews.setOnClickPendingIntent(R.id.notify_txt1, PendingIntent.getActivity(context, -1, pushIntent, 0));
        remoteViews.setOnClickPendingIntent(R.id.notify_txt2, PendingIntent.getActivity(context, -1, pushIntent, 0));
        remoteViews.setOnClickPendingIntent(R.id.photo, PendingIntent.getActivity(context, -1, pushIntent, 0));

        // setContent replaces the standard collapsed layout with remoteViews.
        final NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId)
                .setSmallIcon(smallIcon)
                .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                .setContentIntent(pIntent)
                .setContentTitle(title)
                .setContentText(message)
                .setContent(remoteViews);

        if (this.noClear) {
            builder.setOngoing(true);
            builder.setAutoCancel(true);
        } else {
            builder.setAutoCancel(true);
        }

        // Only a non-empty big message adds the expandable text and, when showActionClose allows,
        // the Close, Share and Open buttons; a message type 3 push without bmsg gets neither.
        if (this.bigMessage != null && this.bigMessage.length() > 0) {
            NotificationCompat.BigTextStyle style = new NotificationCompat.BigTextStyle();
            style.setBigContentTitle(title);
            style.setSummaryText(message);
            style.bigText(this.bigMessage);
            builder.setStyle(style);

            if(showActionClose) {

                //Close Button
                Intent closeIntent = new Intent(context, ButtonReceiver.class);
                closeIntent.setAction("CLOSE_ACTION");
                closeIntent.putExtra("NOTIFICATION_ID", notificationId);
                // The three actions keep the three broadcast PendingIntents distinct, and the
                // notification id as request code gives each notification its own, so
                // FLAG_UPDATE_CURRENT refreshes only the extras of the notification it replaces.
                PendingIntent closePendingIntent = PendingIntent.getBroadcast(this, notificationId, closeIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                builder.addAction(R.drawable.ic_stat_close, "Close", closePendingIntent);

                //Share Button
                String sData = "";

                // Share text priority: shul, then the big message, then the plain message only
                // when tsh is on; Share is added only when the chosen text is non-empty.
                if (this.shareUrl != null && this.shareUrl.length() > 0) {
                    sData = shareUrl;
                } else if (this.bigMessage != null && this.bigMessage.length() > 0) {
                    sData = bigMessage;
                } else if (showShare) {
                    sData = message;
                }

                if (sData != null && sData.length() > 0) {
                    Intent shareIntent = new Intent(context, ButtonReceiver.class);
                    shareIntent.setAction("SHARE_ACTION");
                    shareIntent.putExtra("SHARE_DATA", sData);
                    shareIntent.putExtra("NOTIFICATION_ID", notificationId);
                    PendingIntent sharePendingIntent = PendingIntent.getBroadcast(this, notificationId, shareIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                    builder.addAction(R.drawable.ic_stat_share, "Share", sharePendingIntent);
                }

                //Open Button
                Intent openIntent = new Intent(context, ButtonReceiver.class);
                openIntent.setAction("OPEN_ACTION");
                openIntent.putExtra("NOTIFICATION_ID", notificationId);
                // Open hands the receiver the same pushIntent that a tap on the body uses, as
                // EXTRA_INTENT.
                openIntent.putExtra(Intent.EXTRA_INTENT, pushIntent);
                PendingIntent openPendingIntent = PendingIntent.getBroadcast(this, notificationId, openIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                builder.addAction(R.drawable.ic_stat_open_in_new, "Open", openPendingIntent);
            }
        }
        final NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // With an icon URL the notification is posted only from the load callback; without one it
        // is posted at once with the launcher icon.
        if (imageUrl != null && imageUrl.length() > 0) {

            final Target target = new Target() {
                @Override
                public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                    loadingTargets.remove(this);
                    // In this layout the downloaded image fills the photo view, not the large
                    // icon.
                    remoteViews.setImageViewBitmap(R.id.photo, bitmap.copy(bitmap.getConfig(), false));

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        NotificationChannel channel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_DEFAULT);
                        manager.createNotificationChannel(channel);
                    }
                    manager.notify(notificationId, builder.build());
                }

                @Override
                public void onBitmapFailed(final Exception e, final Drawable errorDrawable) {
                    loadingTargets.remove(this);
                    // On failure the photo view keeps the layout's own content and the launcher
                    // icon becomes the large icon.
                    builder.setLargeIcon(BitmapFactory.decodeResource(context.getApplicationContext().getResources(), R.mipmap.ic_launcher));

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        NotificationChannel channel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_DEFAULT);
                        manager.createNotificationChannel(channel);
                    }
                    manager.notify(notificationId, builder.build());
                }

                @Override
                public void onPrepareLoad(final Drawable placeHolderDrawable) {
                }
            };

            handler.post(new Runnable() {
                @Override
                public void run() {
                    loadingTargets.add(target);
                    Picasso.get().load(imageUrl).into(target);
                }
            });
        } else {

            builder.setLargeIcon(BitmapFactory.decodeResource(context.getApplicationContext().getResources(), R.mipmap.ic_launcher));

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel channel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_DEFAULT);
                manager.createNotificationChannel(channel);
            }
            manager.notify(notificationId, builder.build());
        }
    }


    /**
     * Default Message
     */
    private void sendDefaultMessage(final Context context) {

        Log.e("MessagingService", "sendDefaultMessage");

        pushIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // Same request code 0 and FLAG_UPDATE_CURRENT as the three-line layout's content intent.
        PendingIntent pIntent = PendingIntent.getActivity(KPFirebaseMessagingService.this, 0, pushIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        int smallIcon = R.drawable.ic_stat_file_cloud_circle;
        if (noClear) {
            smallIcon = R.drawable.ic_stat_notification_play_download;
        }

        // Built on the service itself; the passed context is used only for the launcher icon
        // resource.
        final NotificationCompat.Builder builder = new NotificationCompat.Builder(this, channelId)
                .setSmallIcon(smallIcon)
                .setContentTitle(title)
                .setContentText(message)
                .setSound(defaultSoundUri)
                .setContentIntent(pIntent);

        if (noClear) {
            builder.setOngoing(true);
            builder.setAutoCancel(true);
        } else {
            builder.setAutoCancel(true);
        }

        // Only the big text is added here; unlike the three-line layout, no action buttons.
        if (this.bigMessage != null && this.bigMessage.length() > 0) {
            NotificationCompat.BigTextStyle style = new NotificationCompat.BigTextStyle();
            style.setBigContentTitle(title);
            style.setSummaryText(message);
            style.bigText(this.bigMessage);
            builder.setStyle(style);
        }
        final NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // The large icon comes from imageUrl when given, and the notification is posted from the
        // load callback; otherwise it is posted at once with the launcher icon.
        if (imageUrl != null && imageUrl.length() > 0) {

            final Target target = new Target() {
                @Override
                public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                    loadingTargets.remove(this);
                    // On success the downloaded picture becomes the large icon.
                    builder.setLargeIcon(bitmap.copy(bitmap.getConfig(), false));

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        NotificationChannel channel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_DEFAULT);
                        manager.createNotificationChannel(channel);
                    }
                    manager.notify(notificationId, builder.build());
                }

                @Override
                public void onBitmapFailed(final Exception e, final Drawable errorDrawable) {
                    loadingTargets.remove(this);
                    e.printStackTrace();
                    builder.setLargeIcon(BitmapFactory.decodeResource(context.getApplicationContext().getResources(), R.mipmap.ic_launcher));

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        NotificationChannel channel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_DEFAULT);
                        manager.createNotificationChannel(channel);
                    }
                    manager.notify(notificationId, builder.build());
                }

                @Override
                public void onPrepareLoad(final Drawable placeHolderDrawable) {
                }
            };

            handler.post(new Runnable() {
                @Override
                public void run() {
                    loadingTargets.add(target);
                    Picasso.get().load(imageUrl).into(target);
                }
            });
        } else {
            builder.setLargeIcon(BitmapFactory.decodeResource(context.getApplicationContext().getResources(), R.mipmap.ic_launcher));

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel channel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_DEFAULT);
                manager.createNotificationChannel(channel);
            }
            manager.notify(notificationId, builder.build());
        }
    }
}
