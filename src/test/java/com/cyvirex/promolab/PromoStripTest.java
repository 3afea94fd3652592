/*
 * Runs the promo sync service end to end, then fills the promo strip from the synced lists and
 * checks the rows, the install label, taps while online and offline, and the empty case. Tests
 * that show promos call sync first, because the lists come from what the sync stored and are
 * cached per process. rowTitled measures and lays out the list by hand so that the RecyclerView
 * creates its rows without a real window pass.
 */
package com.cyvirex.promolab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PromoStripTest {

    private Activity activity;
    private LinearLayout holder;

    @Before
    public void setUp() {
        // setup() takes the activity through create, start and resume, so it can host the strip
        // and start activities.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        holder = new LinearLayout(activity);
        activity.setContentView(holder);
    }

    /** Runs the promo sync as the app starts it, and waits for its finished status. */
    private List<Integer> sync() throws InterruptedException {
        final List<Integer> statuses = Collections.synchronizedList(new ArrayList<Integer>());
        IntentFilter filter = new IntentFilter("com.cyvirex.promolab.BROADCAST");
        // A broadcast carrying the default category only matches a filter that also lists that
        // category.
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        LocalBroadcastManager.getInstance(activity).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // A status broadcast without the extra is recorded as 0.
                statuses.add(intent.getIntExtra("com.cyvirex.promolab.STATUS", 0));
            }
        }, filter);
        PromoHelper.startSync(activity);
        // startSync only asks for the service to be started, and Robolectric records that intent
        // instead of running it, so the service is built by hand from it.
        Intent started = shadowOf(activity).getNextStartedService();
        Robolectric.buildService(KPSyncService.class, started).create().startCommand(0, 1);
        // The loop makes at most 100 rounds of 50 ms, about 5 s, and idles the main looper so that
        // local broadcasts get delivered. It stops early once FINISHED arrives; if FINISHED never
        // arrives the test carries on and its later assertions fail.
        for (int i = 0; i < 100 && !statuses.contains(KPSyncService.STATUS_FINISHED); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The package list and the lists are cached per process: read them anew for this test.
        PromoHelper.getInstalledPackages(activity, true);
        PromoHelper.loadGlobalPromos(activity);
        PromoHelper.loadCrossPromos(activity);
        return statuses;
    }

    /** The strip as MoreAppsView.show(View, int) fills it: global promos, then cross promos. */
    private void showStrip() {
        // The global list is copied first, so the cross promos are appended to the copy and not to
        // the list that getGlobalPromos returned.
        List<PromoItem> promos = new ArrayList<>(PromoHelper.getGlobalPromos(activity));
        promos.addAll(PromoHelper.getCrossPromos(activity));
        // View.GONE is the visibility the holder gets when there are no promos, as the empty-list
        // test shows, and the null callback means no result is reported.
        new MoreAppsView(activity).show(holder, AppResourceIds.LayoutIds.smallpromo_itemlayout, View.GONE, promos, null, 1);
    }

    private TextView rowTitled(String title) {
        RecyclerView list = holder.findViewById(AppResourceIds.ViewIds.moreappsholder);
        // Rows exist only after the RecyclerView is measured and laid out. The 2000 px width and
        // the height of at most 400 px give it room to bind them.
        list.measure(View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 2000, 400);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(AppResourceIds.ViewIds.app_name);
            if (title.equals(name.getText().toString())) {
                return name;
            }
        }
        // The error names the missing title, which makes a failed lookup easy to read.
        throw new AssertionError("no promo row " + title);
    }

    @Test
    public void syncFillsPrefsAndTheStripShowsThePromos() throws Exception {
        List<Integer> statuses = sync();
        assertEquals(KPSyncService.STATUS_STARTED, (int) statuses.get(0));
        assertTrue(statuses.contains(KPSyncService.STATUS_FINISHED));
        PromoPrefs prefs = PromoPrefs.getInstance(activity);
        // Two cross promos and one global promo were synced, which is why the list below holds 3
        // rows.
        assertEquals(2, prefs.getInt("CROSS_PROMO_COUNT"));
        assertEquals(1, prefs.getInt("GLOBAL_CROSS_PROMO_COUNT"));
        assertEquals("QR Scanner", prefs.getString("gb_promo_title_1"));

        showStrip();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, holder.getVisibility());
        RecyclerView list = holder.findViewById(AppResourceIds.ViewIds.moreappsholder);
        assertEquals(3, list.getAdapter().getItemCount());
        // A promoted app that is not installed shows Install on its download button.
        assertEquals("Install", ((TextView) ((View) rowTitled("PDF Reader").getParent())
                .findViewById(AppResourceIds.ViewIds.download)).getText().toString());
    }

    @Test
    public void tapOpensTheLinkOnlineAndTheInternetDialogOffline() throws Exception {
        sync();
        showStrip();
        rowTitled("Notes").performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        // The referrer is appended to the link as "&referrer=utm_source%3D" followed by the
        // package name, with the = encoded as %3D.
        assertEquals("https://example.org/notes&referrer=utm_source%3D" + activity.getPackageName(), opened.getDataString());

        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network and Wi-Fi switched off the device counts as offline, so the tap
        // must start nothing and show the internet dialog instead.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        ((WifiManager) activity.getSystemService(Context.WIFI_SERVICE)).setWifiEnabled(false);
        rowTitled("PDF Reader").performClick();
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(activity.getString(AppResourceIds.StringIds.need_internet_forapp_txt),
                ((TextView) dialog.findViewById(AppResourceIds.ViewIds.title_text)).getText().toString());
        // In this dialog btn_exit opens the system settings and dismisses the dialog.
        dialog.findViewById(AppResourceIds.ViewIds.btn_exit).performClick();
        assertEquals(android.provider.Settings.ACTION_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void tapWithNoAppForTheLinkOpensNothing() throws Exception {
        sync();
        showStrip();
        // With checkActivities on, a started intent that no activity resolves fails. The tap on
        // the web link must handle that failure and start nothing.
        shadowOf(activity.getApplication()).checkActivities(true);
        rowTitled("Notes").performClick();
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void noPromosHidesTheHolderWithTheGivenVisibility() {
        // The flag starts true, so a false afterwards proves the callback ran and reported that
        // nothing is shown.
        final boolean[] shown = {true};
        new MoreAppsView(activity).show(holder, AppResourceIds.LayoutIds.smallpromo_itemlayout, View.GONE,
                new ArrayList<PromoItem>(), new Callback<Boolean>() {
                    @Override
                    public void onResult(Boolean result) {
                        shown[0] = result;
                    }
                }, 1);
        assertEquals(View.GONE, holder.getVisibility());
        assertFalse(shown[0]);
    }

    @Test
    public void installedPackagePromosAreSkipped() throws Exception {
        sync();
        android.content.pm.PackageInfo installed = new android.content.pm.PackageInfo();
        installed.packageName = "org.example.pdfreader";
        shadowOf(activity.getPackageManager()).installPackage(installed);
        // Passing true rereads the installed packages, so the cross promos reloaded afterwards
        // leave out the newly installed app.
        PromoHelper.getInstalledPackages(activity, true);
        PromoHelper.loadCrossPromos(activity);
        List<PromoItem> cross = PromoHelper.getCrossPromos(activity);
        // Of the two cross promos only Notes remains.
        assertEquals(1, cross.size());
        assertEquals("https://example.org/notes", cross.get(0).getUrl());
        PromoHelper.loadGlobalPromos(activity);
        // The global promos are reloaded on their own, and their market link survives because that
        // package is not installed.
        assertEquals("market://details?id=org.example.qrscanner", PromoHelper.getGlobalPromos(activity).get(0).getUrl());
    }
}
