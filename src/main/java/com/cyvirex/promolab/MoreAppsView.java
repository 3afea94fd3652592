/*
 * Renders a horizontally scrolling strip of promoted apps into a caller-supplied LinearLayout and
 * handles taps on its items. The show overloads fill in defaults: the small item layout, the
 * shared shuffled list from PromoHelper, a span count of 1 and no callbacks. Each overload ends in
 * renderApps. renderApps inflates a container holding a RecyclerView, attaches it to the holder,
 * binds a PromoAdapter and logs a Firebase impression event. The result callback gets true once
 * that is done, and false when the list is empty or a step throws. A tap opens the promo's URL
 * when the network is up, or PromoHelper's internet dialog when it is not, logging an analytics
 * event either way.
 */
package com.cyvirex.promolab;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.List;

/**
 * MoreAppsView
 *
 */

public class MoreAppsView {

    private static final String TAG = MoreAppsView.class.getName();

    private View      view            = null;
    private Handler   handler;
    /**
     * Used for inflation, string resources, analytics, network checks and starting the activity
     * for a tapped promo.
     */
    private Context   context         = null;
    /**
     * Decides whether the inflated layout's ad label is shown, with a tap opening an attribution
     * dialog, or made INVISIBLE; the constructor sets it to false.
     */
    private boolean   showAdLabel     = true;

    /**
     * Must be called on a thread with a Looper, because new Handler() binds to the calling
     * thread's Looper and throws when there is none.
     */
    public MoreAppsView(Context context)
    {
        this.context = context;
        this.handler = new Handler();
        showAdLabel = false;
    }

    /**
     * Shortest form: small promo item layout, the shuffled promo list, a span count of 1, and
     * neither a result nor a click callback.
     */
    public void show(View adView, int visibility)
    {
        show (adView, AppResourceIds.LayoutIds.smallpromo_itemlayout, visibility);
    }
    public void show(View adView, int itemsLayout, int visibility)
    {
        show(adView, itemsLayout, visibility, null);
    }
    /**
     * getShuffledPromos loads and shuffles the list once and then returns the same cached list, so
     * repeated shows keep the same order.
     */
    public void show(View adView, int itemsLayout, int visibility, Callback<Boolean> callback)
    {
        show(adView, itemsLayout, visibility, PromoHelper.getShuffledPromos(context), callback, 1);
    }
    public void show(View adView, int itemsLayout, int visibility, List<PromoItem> apps, Callback<Boolean> callback, int columnCount){
        show(adView, itemsLayout, visibility, apps, callback, columnCount, null );
    }

    /**
     * Every show overload reaches this one, which adds nothing and hands all arguments to
     * renderApps.
     */
    public void show(View adView, int itemsLayout, int visibility, List<PromoItem> apps, Callback<Boolean> callback, int columnCount, Callback<Boolean> clickCallback){
        renderApps(adView, itemsLayout, visibility, apps, callback, columnCount, clickCallback);
    }

    /**
     * callback receives true after the strip is attached, the adapter is set and impressions are
     * logged, and false when apps is empty or any step throws. A null apps list fails on the size
     * check and a null adView fails on the LinearLayout cast; both land in the outer catch. The
     * visibility argument is applied only when the list is empty.
     */
    private void renderApps(View adView, int itemsLayout, int visibility, final List<PromoItem> apps, Callback<Boolean> callback, int columnCount, final Callback<Boolean> clickCallback)
    {
        try
        {
            // An empty list skips rendering entirely; the else branch logs a no_app event and
            // applies the caller's visibility.
            if (apps.size() > 0)
            {
                if (adView != null)
                {
                    try
                    {
                        // Clearing the holder first makes a repeated show replace the previous
                        // strip rather than add a second one below it; if the holder is not a
                        // LinearLayout this step only logs, but the addView cast further down
                        // still throws.
                        adView.setVisibility(View.VISIBLE);
                        ((LinearLayout) adView).removeAllViews();
                    }
                    catch (Exception ex)
                    {
                        Log.v(MoreAppsView.class.getName(), "More apps holder problem 1");
                    }
                }

                // Inflate the horizontal scroll layout holding the RecyclerView
                LayoutInflater inflater = LayoutInflater.from(context);
                LinearLayout.LayoutParams layoutParams = null;
                // Inflated with a null parent, so its root layout params are not applied; the
                // LinearLayout params built below decide its size when it is added to the holder.
                RelativeLayout layout = (RelativeLayout) inflater.inflate(
                        AppResourceIds.LayoutIds.horizontal_scroll_layout, null);

                // Getting RecyclerView view
                RecyclerView recyclerView =layout.findViewById(AppResourceIds.ViewIds.moreappsholder);
                // Fixed size lets the RecyclerView skip re-measuring itself when the adapter's
                // contents change.
                recyclerView.setHasFixedSize(true);
                // In a horizontal grid the span count is the number of rows, so columnCount 2
                // places items top-to-bottom in pairs and the strip scrolls sideways.
                recyclerView.setLayoutManager(new SmoothGridLayoutManager(context, columnCount, LinearLayoutManager.HORIZONTAL, false));


                // Set Ad Label
                if (showAdLabel)
                {
                    try
                    {
                        // show Ad Label
                        layout.findViewById (AppResourceIds.ViewIds.cross_ad_label)
                                .setVisibility (View.VISIBLE);

                        // Set Click listener
                        layout.findViewById (AppResourceIds.ViewIds.cross_ad_label)
                                .setOnClickListener (
                                                new View.OnClickListener()
                                                {
                                                    @Override
                                                    public void onClick (View v)
                                                    {
                                                        // Tapping the label shows an attribution dialog
                                                        // whose title and message both come from string
                                                        // resources.
                                                        AlertDialog alertDialog = new AlertDialog.Builder (context)
                                                                                    .create();

                                                        alertDialog.setTitle (context.getString(AppResourceIds
                                                                                                .StringIds.ad_attribution_1));

                                                        alertDialog.setMessage (context.getString(AppResourceIds
                                                                                                .StringIds.ad_attribution_2));

                                                        alertDialog.setButton (
                                                                        DialogInterface.BUTTON_NEUTRAL,
                                                                        "OK",
                                                                        new DialogInterface.OnClickListener() {
                                                                                public void onClick(DialogInterface dialog, int which) {
                                                                                    // The single neutral OK button only dismisses the
                                                                                    // dialog.
                                                                                    dialog.dismiss();
                                                                                }
                                                                            }
                                                        );

                                                        alertDialog.show();
                                                    }
                                                }

                        );

                    }
                    catch (Exception ex)
                    {
                    }
                }
                else
                {
                    // hide Ad Label
                    layout.findViewById (AppResourceIds.ViewIds.cross_ad_label)
                            .setVisibility (View.INVISIBLE);
                }

                // Full width, content height, bottom-centred inside the holder LinearLayout that
                // the container is added to next.
                layoutParams = new LinearLayout.LayoutParams
                        (LinearLayout.LayoutParams.MATCH_PARENT,
                         LinearLayout.LayoutParams.WRAP_CONTENT,
                         Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);

                ((LinearLayout) adView).addView(layout, layoutParams); // Here adView is LinearLayout

                // set Adapter
                PromoAdapter adapter = new PromoAdapter(apps, context, itemsLayout);
                // The adapter gets the same list instance the click handler reads below, so the
                // positions the adapter reports index into apps directly.
                recyclerView.setAdapter(adapter);

                // set OnItem Click Listener
                adapter.setOnItemClickListener(new PromoAdapter.OnItemClickListener()
                                                    {
                                                        @Override
                                                        public void onItemClick(View v, int position)
                                                        {
                                                            // Only positions below the current list size are
                                                            // handled; a click reported past the end of the list
                                                            // is ignored.
                                                            if (apps.size() > position)
                                                            {
                                                                if (clickCallback!=null){
                                                                    // clickCallback hears about the tap before the
                                                                    // network check, so it fires whether or not the
                                                                    // promo can actually be opened.
                                                                    clickCallback.onResult(true);
                                                                }

                                                                PromoItem ad = apps.get(position);

                                                                Bundle bundle = new Bundle();
                                                                // Each click event carries the promo URL under
                                                                // user_clicked_for plus a user_clicked_status of
                                                                // has_internet or no_internet.
                                                                bundle.putString ("user_clicked_for",ad.getUrl());

                                                                if (PromoHelper.isNetworkAvailable(context))
                                                                {
                                                                    // Analytics failures are caught here so they cannot
                                                                    // stop the promo from being opened.
                                                                    try
                                                                    {
                                                                        bundle.putString ("user_clicked_status", "has_internet");

                                                                        FirebaseAnalytics.getInstance (context)
                                                                                .logEvent("user_clicked_record", bundle);
                                                                    }
                                                                    catch (Exception exx) {}


                                                                    Uri uri = Uri.parse (ad.getUrl() + "&referrer=" +
                                                                                    "utm_source%3D" + context
                                                                                                        .getApplicationContext()
                                                                                                        .getPackageName());

                                                                    Intent viewIntent =
                                                                            new Intent ("android.intent.action.VIEW",
                                                                                       uri);

                                                                    // NEW_TASK is required when context is not an
                                                                    // Activity; CLEAR_TASK makes the target start in a
                                                                    // fresh task rather than on top of an existing one.
                                                                    viewIntent.setFlags (
                                                                            Intent.FLAG_ACTIVITY_NEW_TASK |
                                                                            Intent.FLAG_ACTIVITY_CLEAR_TASK
                                                                    );
                                                                    try
                                                                    {
                                                                        // If no app can handle the URI, the tap silently
                                                                        // does nothing.
                                                                        context.startActivity (viewIntent);
                                                                    }
                                                                    catch (ActivityNotFoundException exx) {}
                                                                }
                                                                else
                                                                {
                                                                    try
                                                                    {
                                                                        bundle.putString ("user_clicked_status", "no_internet");

                                                                        FirebaseAnalytics.getInstance (context)
                                                                                .logEvent("user_clicked_record", bundle);
                                                                    }
                                                                    catch (Exception exx) {}

                                                                    // Offline taps open PromoHelper's internet dialog
                                                                    // for this promo, with no callback attached.
                                                                    if (context != null)
                                                                    {
                                                                        PromoHelper
                                                                                .showInternetDialog(
                                                                                        context, ad, null);
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                );

                try
                {
                    // Logs one impression per successful render, split by connectivity at render
                    // time into online_impr_count or offline_impr_count, each with an empty
                    // bundle.
                    if (PromoHelper.isNetworkAvailable(context))
                        FirebaseAnalytics.getInstance(context).logEvent("online_impr_count", new Bundle());
                    else
                        FirebaseAnalytics.getInstance(context).logEvent("offline_impr_count", new Bundle());

                }
                catch (Exception ex) {}

                // Reached only after the strip is attached and the adapter is set, so true means
                // the holder now shows the list.
                if (callback != null)
                {
                    callback.onResult(true);
                }

            }
            else
            {
                // No Promo was found right now
                try
                {
                    Bundle bundle = new Bundle();
                    bundle.putString ("user_clicked_status", "no_app");

                    FirebaseAnalytics.getInstance (context)
                            .logEvent("user_clicked_record", bundle);
                }
                catch (Exception ex) {}

                // Only the empty-list path applies the caller's visibility; the non-empty path
                // sets the holder VISIBLE.
                adView.setVisibility(visibility);

                if (callback != null)
                    callback.onResult(false);
            }
        }
        catch (Exception exx)
        {
            // Any failure while rendering, including a null apps list or a null adView, is
            // reported to the caller as false.
            if (callback != null)
            {
                callback.onResult(false);
            }
            exx.printStackTrace();
            Log.v(MoreAppsView.class.getName(), "More apps holder problem 2");
        }
    }
}
