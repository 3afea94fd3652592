/*
 * Banner ad that marks its delegate as a native banner at construction and converts between the
 * public BannerHeight values and the delegate's internal height.
 */
package com.Draratra;

import android.content.Context;

import com.Draratra.BannerAdRenderer.BannerHeight;
import com.Draratra.internal.protocol.NativeAdType;

@SuppressWarnings("WeakerAccess")
public class BannerAd extends AdBase
{
	public BannerAd(Context context, String placementId)
	{
		super(context, placementId);
		setAdType(NativeAdType.NATIVE_BANNER);
	}

	void setHeight(BannerHeight height)
	{
		getDelegate().setHeight(height.getSize());
	}

	BannerHeight getHeight()
	{
		return getDelegate().getHeight() == null ? null : BannerHeight.fromInternal(getDelegate().getHeight());
	}
}
