/*
 * Builds a NativeAdView for a NativeAd. It chooses the options, stores the height on the ad, and
 * creates the view from the settings. NativeHeight maps its two public heights to internal
 * AdHeight values and back.
 */
package com.Draratra;

import android.content.Context;
import android.view.View;

import com.Draratra.internal.nativead.AdHeight;
import com.Draratra.internal.nativead.AdLayout;

public class NativeAdRenderer
{
	public static View render(Context context, NativeAd nativeAd, NativeHeight height)
	{
		return render(context, nativeAd, height, null);
	}

	public static View render(Context context, NativeAd nativeAd, NativeHeight height, AdOptions options)
	{
		// A recycled ad reuses its stored options instead of the caller's; a missing style means
		// null settings are passed on.
		if (nativeAd.isRecycled())
		{
			options = nativeAd.getOptions();
		}
		else if (options == null)
		{
			options = new AdOptions();
		}
		nativeAd.setHeight(height);
		return new NativeAdView(context, nativeAd, options != null ? options.getSettings() : null);
	}

	public enum NativeHeight
	{
		HEIGHT_300(AdHeight.HEIGHT_300),
		HEIGHT_400(AdHeight.HEIGHT_400);

		private final AdHeight size;

		NativeHeight(AdHeight size)
		{
			this.size = size;
		}

		/**
		 * Only HEIGHT_300 and HEIGHT_400 map back; banner heights such as HEIGHT_100 give null.
		 */
		static NativeHeight fromInternal(AdHeight size)
		{
			NativeHeight height = null;
			if (size == AdHeight.HEIGHT_300)
			{
				height = NativeHeight.HEIGHT_300;
			}
			else if (size == AdHeight.HEIGHT_400)
			{
				height = NativeHeight.HEIGHT_400;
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
