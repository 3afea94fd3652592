package com.cyvirex.promolab;

/**
 * Callback
 *
 * Callback.onResult is used by MoreAppsView and PromoHelper to report results
 *
 */

public interface Callback<T>
{   void onResult (T result);
}
