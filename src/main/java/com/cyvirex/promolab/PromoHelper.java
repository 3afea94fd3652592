package com.cyvirex.promolab;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.TimeZone;
import java.util.regex.Pattern;

/**
 * PromoHelper
 *
 */

public class PromoHelper {


    // region static variables
    private static String TAG              = PromoHelper.class.getSimpleName();

    /**
     * Each cached value starts empty and is filled on the first call to its getter; from then on
     * any non-empty value, placeholders such as nocarrier included, is returned without reading
     * the device again.
     */
    private static String cachedTimeZone   = "";
    private static String cachedBrand      = "";
    private static String cachedModel      = "";
    private static String cachedOsVersion  = "";
    private static String cachedCarrier    = "";

    /* List that stores cross promo apps. */
    private static List<PromoItem> crossPromos = new ArrayList<>();

    /**
     * Filled by loadGlobalPromos from the gb_promo_* keys; cleared and rebuilt on each load.
     */
    private static List<PromoItem> globalPromos = new ArrayList<>();

    // stores shuffled list - concatenation globalPromos + crossPromos
    private static List<PromoItem> shuffledPromos = new ArrayList<>();

    /**
     * The first capture group of each pattern yields a video id: from a v= or vi= query parameter,
     * from a watch URL's v parameter, from an embed, v or vi path segment, or, last, from a
     * leading run of letters, digits and hyphens.
     */
    static final String[] youtubeUrlPatterns = { "\\?vi?=([^&]*)",
            "watch\\?.*v=([^&]*)",
            "(?:embed|vi?)/([^/?]*)",
            "^([A-Za-z0-9\\-]*)" };

    /**
     * Captures the list parameter of a playlist URL.
     */
    static final String[] playlistUrlPatterns = { "playlist\\?.*list=([^&]*)" };
    
    /**
     * Matches text containing '<' directly followed by a lowercase letter and a later '>', i.e.
     * something shaped like an HTML tag.
     */
    static Pattern htmlPattern = Pattern.compile("<[a-z][\\s\\S]*>");
    
    private static SecureRandom random = new SecureRandom();
    /**
     * Cache for getInstalledPackages, shared across calls and emptied only when forceRefresh is
     * requested.
     */
    private static List<String> installedPackages = new ArrayList<String>();
    // endregion static variables


    /**
     * showInternetDialog
     *
     * Dialog required internet connection to see the ad
     */

    public static void showInternetDialog (Context context, PromoItem app, Callback<Boolean> callback)
    {
        // The dialog shows the promo's icon, a need-internet message, a cancel button and a button
        // that opens system settings.
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature (Window.FEATURE_NO_TITLE);
        dialog.setCancelable (true);
        LinearLayout layout = (LinearLayout) LayoutInflater.from(context).inflate(AppResourceIds.LayoutIds.internet_dialog,
                null);

        // The icon block has its own try, so a missing holder view or a failing icon setup still
        // leaves a dialog with its text and buttons.
        try {
            ((LinearLayout) layout
                    .findViewById(AppResourceIds.ViewIds.adFrameLayoutHolder)).removeAllViews();

            ImageView iv = new ImageView (context);

            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT
                    , ViewGroup.LayoutParams.MATCH_PARENT);

            iv.setLayoutParams(lp);
            iv.setScaleType(ImageView.ScaleType.FIT_CENTER);


            // Adds 15 dp of padding on every side, for example 30 px at a density of 2.0.
            int padding = PromoHelper.dpToPx (context, 15);
            iv.setPadding (padding, padding, padding, padding);
            
            // Picasso loads the icon asynchronously into the new ImageView, so the image may
            // appear after the dialog is already showing.
            Picasso.get()
                    .load (app.getIconUrl())
                    .into (iv);

            ((LinearLayout) layout
                    .findViewById(AppResourceIds.ViewIds.adFrameLayoutHolder)).addView(iv);

            ((LinearLayout) layout
                    .findViewById(AppResourceIds.ViewIds.adFrameLayoutHolder)).setGravity(Gravity.CENTER);
        } catch (Exception exLogo) {

        }


        ((TextView) layout.findViewById(AppResourceIds.ViewIds.title_text))
                .setText(context.getString(AppResourceIds.StringIds.need_internet_forapp_txt));

        // Cancel only dismisses; the callback is not invoked on this path.
        layout.findViewById(AppResourceIds.ViewIds.btn_cancel)
                .setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });




        layout.findViewById(AppResourceIds.ViewIds.btn_exit)
                .setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        // The callback, if any, is told true before the settings screen is
                        // launched.
                        if (callback != null) {
                            callback.onResult(true);
                        }
                        // Opens the system settings screen and then closes the dialog.
                        dialog.getContext().startActivity(new Intent(android.provider.Settings.ACTION_SETTINGS));
                        dialog.dismiss();
                    }
                });

        dialog.setContentView(layout);

        // Display dialog
        dialog.show();
    }

    /**
     * Rebuilds crossPromos from scratch. It reads CROSS_PROMO_COUNT, which is 0 when unset and
     * then leaves the list empty, and for each 1-based index n the nine promo_*_n keys.
     */
    public static void loadCrossPromos (Context context)
    {
        crossPromos.clear();

        int grabCount = PromoPrefs.getInstance(context).getInt ("CROSS_PROMO_COUNT");

        if (grabCount > 0)
        {
            for(int xx = 0; xx < grabCount; xx++)
            {
                // Keys are 1-based: with a count of 2 the loop reads promo_value_1 and
                // promo_value_2, plus the matching img, title and other keys.
                String valueKey = "promo_value_"+(xx + 1);
                String iconKey = "promo_img_"+(xx + 1);
                String bigIconKey = "promo_big_img_"+(xx + 1);
                String titleKey = "promo_title_"+(xx + 1);
                String actionKey = "promo_action_"+(xx + 1);
                String downloadKey = "promo_download_"+(xx + 1);
                String descKey = "promo_desc_"+(xx + 1);
                String countryKey = "promo_location_"+(xx + 1);
                String carrierKey = "promo_carrier_"+(xx + 1);

                // A value containing http is used as the item's URL unchanged; any other value is
                // treated as an app package name.
                if(PromoPrefs.getInstance (context)
                        .getString (valueKey)
                        .contains ("http"))
                {
                    // Built from the title, action, value, img, big_img, download, desc, location
                    // and carrier keys, in that order.
                    PromoItem ap = new PromoItem
                            (PromoPrefs
                                    .getInstance (context)
                                    .getString (titleKey),

                             PromoPrefs
                                    .getInstance (context)
                                    .getString (actionKey),

                             PromoPrefs
                                    .getInstance (context)
                                    .getString (valueKey),

                             PromoPrefs
                                    .getInstance (context)
                                    .getString (iconKey),

                             PromoPrefs
                                    .getInstance (context)
                                    .getString (bigIconKey),

                             PromoPrefs
                                    .getInstance (context)
                                    .getString (downloadKey),

                             PromoPrefs
                                    .getInstance (context)
                                    .getString (descKey),

                             PromoPrefs
                                    .getInstance (context)
                                    .getString (countryKey),

                             PromoPrefs
                                    .getInstance (context)
                                    .getString (carrierKey)
                            );
                    crossPromos.add (ap);
                    // fetch() warms Picasso's cache with the icon so a later list or dialog can
                    // show it sooner; the result is not used here.
                    Picasso.get()
                            .load (PromoPrefs
                                        .getInstance(context)
                                        .getString (iconKey))
                            .fetch();

                }
                else
                {
                    // Called once per loop pass, but getInstalledPackages returns its cached list
                    // once it holds more than one entry, so the package manager is normally
                    // queried only once.
                    List<String> apps = getInstalledPackages(context, false);

                    String pkg = PromoPrefs
                            .getInstance(context)
                            .getString (valueKey);


                    // Packages already installed on the device are skipped, so only apps the user
                    // does not have are advertised.
                    if(!apps.contains(pkg))
                    {
                        PromoItem ap = new PromoItem
                                (PromoPrefs
                                        .getInstance(context)
                                        .getString (titleKey),

                                 PromoPrefs
                                        .getInstance(context)
                                        .getString (actionKey),

                                 "market://details?id=" +
                                         PromoPrefs
                                                 .getInstance(context)
                                                 .getString (valueKey),

                                 PromoPrefs
                                        .getInstance(context)
                                        .getString (iconKey),

                                 PromoPrefs
                                        .getInstance(context)
                                        .getString (bigIconKey),

                                 PromoPrefs
                                        .getInstance(context)
                                        .getString (downloadKey),

                                 PromoPrefs
                                        .getInstance(context)
                                        .getString (descKey),

                                 PromoPrefs
                                        .getInstance(context)
                                        .getString (countryKey),

                                 PromoPrefs
                                        .getInstance(context)
                                        .getString (carrierKey)
                                );

                        crossPromos.add(ap);
                        Picasso.get()
                                .load (PromoPrefs
                                            .getInstance(context).getString(iconKey))
                                .fetch();
                    }
                }
            }
        }
    }

    /**
     * Same procedure as loadCrossPromos, but for globalPromos, driven by GLOBAL_CROSS_PROMO_COUNT
     * and the gb_promo_*_n keys.
     */
    public static void loadGlobalPromos (Context context)
    {
        globalPromos.clear();

        int grabCount = PromoPrefs.getInstance(context).getInt ("GLOBAL_CROSS_PROMO_COUNT");
        if (grabCount > 0)
        {
            for(int xx = 0; xx < grabCount; xx++)
            {
                String valueKey       = "gb_promo_value_"+(xx + 1);
                String iconKey        = "gb_promo_img_"+(xx + 1);
                String bigIconKey     = "gb_promo_big_img_"+(xx + 1);
                String titleKey       = "gb_promo_title_"+(xx + 1);
                String actionKey      = "gb_promo_action_"+(xx + 1);
                String downloadKey    = "gb_promo_download_"+(xx + 1);
                String descKey        = "gb_promo_desc_"+(xx + 1);
                String countryKey     = "gb_promo_location_"+(xx + 1);
                String carrierKey     = "gb_promo_carrier_"+(xx + 1);

                // Same rule as the cross list: http values are URLs, anything else is a package
                // name.
                if(PromoPrefs.getInstance(context)
                        .getString (valueKey)
                        .contains ("http")){
                    PromoItem ap = new PromoItem
                            (PromoPrefs
                                    .getInstance(context)
                                    .getString (titleKey),

                             PromoPrefs
                                    .getInstance(context)
                                    .getString (actionKey),

                             PromoPrefs
                                    .getInstance(context)
                                    .getString (valueKey),

                             PromoPrefs
                                    .getInstance(context)
                                    .getString (iconKey),

                             PromoPrefs
                                    .getInstance(context)
                                    .getString (bigIconKey),

                             PromoPrefs
                                    .getInstance(context)
                                    .getString (downloadKey),

                             PromoPrefs
                                    .getInstance(context)
                                    .getString (descKey),

                             PromoPrefs
                                    .getInstance(context)
                                    .getString (countryKey),

                             PromoPrefs
                                    .getInstance(context)
                                    .getString (carrierKey)
                            );

                    globalPromos.add(ap);

                    Picasso.get()
                            .load (PromoPrefs
                                        .getInstance(context)
                                        .getString (iconKey))
                            .fetch();

                }
                else
                {
                    List<String> apps = getInstalledPackages(context, false);
                    String pkg = PromoPrefs
                            .getInstance(context)
                            .getString (valueKey);

                    // Installed packages are left out here too.
                    if(!apps.contains(pkg))
                    {
                        PromoItem ap = new PromoItem
                                (PromoPrefs
                                        .getInstance(context)
                                        .getString (titleKey),

                                 PromoPrefs
                                        .getInstance(context)
                                        .getString (actionKey),

                                 "market://details?id=" +
                                         PromoPrefs
                                                 .getInstance(context)
                                                 .getString (valueKey),

                                 PromoPrefs
                                        .getInstance(context)
                                        .getString (iconKey),

                                 PromoPrefs
                                        .getInstance(context)
                                        .getString (bigIconKey),

                                 PromoPrefs
                                        .getInstance(context)
                                        .getString (downloadKey),

                                 PromoPrefs
                                        .getInstance(context)
                                        .getString (descKey),

                                 PromoPrefs
                                        .getInstance(context)
                                        .getString (countryKey),

                                 PromoPrefs
                                        .getInstance(context)
                                        .getString (carrierKey)
                                );

                        globalPromos.add(ap);
                        Picasso.get()
                                .load (PromoPrefs
                                            .getInstance(context)
                                            .getString (iconKey))
                                .fetch();
                    }
                }
            }
        }
    }

    //region Promo list returns
    public static List<PromoItem> getGlobalPromos (Context context)
    {
        // An empty list triggers a load on every call, so with a stored count of 0 each call reads
        // PromoPrefs again. Otherwise the cached list itself is returned, and all callers share
        // it.
        if (globalPromos.size()<= 0)
            loadGlobalPromos (context);

        return globalPromos;
    }

    public static List<PromoItem> getCrossPromos (Context context)
    {
        if (crossPromos.size()<=0)
            loadCrossPromos (context);

        return crossPromos;
    }
    /**
     * Built once: global promos first, then cross promos, shuffled and cached. Later calls return
     * the same shuffled list, and reloading either source list does not change it while it is
     * non-empty.
     */
    public static List<PromoItem> getShuffledPromos (Context context){
        if(shuffledPromos.size() <= 0){
            // Copying into a new list keeps the shuffle from reordering the cached global list
            // itself.
            List<PromoItem> promos = new ArrayList<>(getGlobalPromos(context));
            promos.addAll(getCrossPromos(context));
            Collections.shuffle(promos);
            shuffledPromos.addAll(promos);
        }

        return shuffledPromos;
    }
    //endregion

    public static void startSync (Context context)
    {
        Intent service = new Intent(context, KPSyncService.class);
        service.putExtra ("SYNC_BACKGROUND", true);
        context.startService (service);
    }

    /**
     * Check for network
     *
     */
    public static boolean isNetworkAvailable(Context context)
    {
        // True when the active network is connected or connecting. Otherwise it falls back to
        // checking that Wi-Fi is enabled and the Wi-Fi network state is CONNECTED. Any exception,
        // such as a missing Wi-Fi NetworkInfo, is logged and gives false.
        try {
            boolean connected = false;

            ConnectivityManager connMgr = (ConnectivityManager) context.
                    getSystemService(Context.CONNECTIVITY_SERVICE);

            NetworkInfo networkInfo = null;
            if (connMgr != null) {
                networkInfo = connMgr.getActiveNetworkInfo();
            }

            if (networkInfo != null)
                connected = networkInfo.isConnectedOrConnecting();
            else
                connected = false;


            if (!connected) {
                WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);

                NetworkInfo.State wifi = connMgr.getNetworkInfo(
                        ConnectivityManager.TYPE_WIFI).getState();

                if (wifiManager.isWifiEnabled()) {
                    // The state is compared by name as text, so only CONNECTED counts and
                    // CONNECTING does not.
                    if (wifi.toString().equalsIgnoreCase("CONNECTED")) {
                        connected = true;
                    } else {
                        connected = false;
                    }
                }
            }
            return connected;
        }

        catch(Exception e)
        {
            Log.e("Network Avail Error", e.getMessage());
        }

        return false;
    }

    /**
     * Returns the shared cached list, not a copy, so callers see later additions; forceRefresh
     * empties it first so it is rebuilt from the package manager.
     */
    public static List<String> getInstalledPackages(Context context, boolean forceRefresh) {
        try {
            if (forceRefresh)
                installedPackages.clear();

            // A cache with more than one entry is returned as is; with zero or one entry the
            // package manager is queried and its names are appended.
            if (installedPackages.size() > 1) {
                return installedPackages;
            }

            List<ApplicationInfo> packages = context.getPackageManager()
                    .getInstalledApplications(PackageManager.GET_META_DATA);

            // collect the package name of every installed application
            for (int p = 0; p < packages.size(); p++) {
                // Only package names are kept; the metadata requested by GET_META_DATA is
                // discarded.
                installedPackages.add(packages.get(p).packageName);
            }

            return installedPackages;
        } catch (Exception ex) {
              // On failure, whatever was collected so far is returned, which may be an empty list.
              return installedPackages;
        }
    }

    public static int dpToPx(Context context, float dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel: 15 dp at density 1.5 gives
        // 22.5 + 0.5 = 23 px, and at density 2.0 gives 30 px.
        return (int) (dp * scale + 0.5f);
    }

    public static String getTimeZoneId() {
        if (cachedTimeZone != null && cachedTimeZone.length() > 0)
            return cachedTimeZone;

        // This placeholder is kept if reading the default time zone throws.
        cachedTimeZone = "notimezone";
        try {
            cachedTimeZone = TimeZone.getDefault().getID();

            // Each run of characters other than letters and digits becomes a single underscore, so
            // Europe/London becomes Europe_London.
            cachedTimeZone = cachedTimeZone.replaceAll("[^a-zA-Z0-9]+", "_");
        } catch (Exception ex) {

        }

        return cachedTimeZone;
    }

    public static String getBrand() {
        if (cachedBrand != null && cachedBrand.length() > 0)
            return cachedBrand;

        cachedBrand = "nobrand";
        // Same sanitizing as the time zone, so a brand like Acme Mobile becomes Acme_Mobile; the
        // nobrand placeholder just above is overwritten at once.
        cachedBrand = android.os.Build.BRAND.replaceAll("[^a-zA-Z0-9]+", "_");
        return cachedBrand;
    }

    public static String getModel() {
        if (cachedModel != null && cachedModel.length() > 0)
            return cachedModel;

        cachedModel = "nomodel";
        // A model such as Model X-2 becomes Model_X_2.
        cachedModel = android.os.Build.MODEL.replaceAll("[^a-zA-Z0-9]+", "_");
        return cachedModel;
    }

    public static String getOsVersion() {
        if (cachedOsVersion != null && cachedOsVersion.length() > 0)
            return cachedOsVersion;

        cachedOsVersion = "0.0";
        // Unlike the other getters this one keeps dots, so 8.1.0 stays 8.1.0 while 7.1 beta
        // becomes 7.1_beta.
        cachedOsVersion = android.os.Build.VERSION.RELEASE.replaceAll("[^.a-zA-Z0-9]+", "_");
        return cachedOsVersion;
    }

    public static String getCarrierName(Context context) {
        if (cachedCarrier != null && cachedCarrier.length() > 0)
            return cachedCarrier;

        // nocarrier is the result when there is no telephony service, the operator name is null or
        // empty, or the lookup throws. Because it is non-empty it is cached, so the carrier is not
        // looked up again in this process.
        cachedCarrier = "nocarrier";
        try {
            TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (manager != null) {
                cachedCarrier = manager.getNetworkOperatorName();

                if (cachedCarrier != null && cachedCarrier.length() > 0)
                    cachedCarrier = cachedCarrier.replaceAll("[^a-zA-Z0-9]+", "_");
                else
                    cachedCarrier = "nocarrier";
            }
        } catch (Exception ex) {
            // Sometimes, this may be failed, just eat the exception
        }

        return cachedCarrier;
    }

}
