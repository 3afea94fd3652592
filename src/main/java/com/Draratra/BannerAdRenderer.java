/*
 * Builds a NativeAdView for a BannerAd. render chooses the style options, stores the requested
 * height on the ad, and then creates the view from the options' settings. BannerHeight maps its
 * two public heights to internal AdHeight values and back, and it also gives the matching
 * AdLayout.
 */
package com.Draratra;

import android.content.Context;
import android.view.View;

import com.Draratra.internal.nativead.AdHeight;
import com.Draratra.internal.nativead.AdLayout;

@SuppressWarnings({"unused", "WeakerAccess"})
public class BannerAdRenderer
{
	public static View render(Context context, BannerAd bannerAd, BannerHeight height)
	{
		return render(context, bannerAd, height, null);
	}

	public static View render(Context context, BannerAd bannerAd, BannerHeight height, AdOptions options)
	{
		// A recycled ad ignores the caller's options and reuses its own; if it has none, null
		// settings reach NativeAdView.
		if (bannerAd.isRecycled())
		{
			options = bannerAd.getOptions();
		}
		else if (options == null)
		{
			options = new AdOptions();
		}
		bannerAd.setHeight(height);
		return new NativeAdView(context, bannerAd, options != null ? options.getSettings() : null);
	}

	public enum BannerHeight
	{
		HEIGHT_100(AdHeight.HEIGHT_100),
		HEIGHT_120(AdHeight.HEIGHT_120);

		private final AdHeight size;

		BannerHeight(AdHeight size)
		{
			this.size = size;
		}

		/**
		 * Any internal height other than the two banner sizes, for example HEIGHT_300 or null,
		 * maps to null.
		 */
		static BannerHeight fromInternal(AdHeight size)
		{
			BannerHeight height = null;
			if (size == AdHeight.HEIGHT_100)
			{
				height = BannerHeight.HEIGHT_100;
			}
			else if (size == AdHeight.HEIGHT_120)
			{
				height = BannerHeight.HEIGHT_120;
			}
			return height;
		}

		AdHeight getSize()
		{
			return size;
		}

		AdLayout getLayout()
		{
			return AdLayout.forHeight(size);
		}
	}
}
