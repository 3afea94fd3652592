/*
 * Native ad whose delegate starts as NATIVE_UNKNOWN type. It exposes the delegate's text fields,
 * rating and height as package-private accessors. Child delegates are wrapped as further NativeAd
 * objects that share this class's forwarding behaviour.
 */
package com.Draratra;

import android.content.Context;

import com.Draratra.NativeAdRenderer.NativeHeight;
import com.Draratra.internal.nativead.AdNativeAd;
import com.Draratra.internal.protocol.NativeAdType;

import java.util.ArrayList;
import java.util.List;

public class NativeAd extends AdBase
{
	public NativeAd(Context context, String placementId)
	{
		super(context, placementId);
		setAdType(NativeAdType.NATIVE_UNKNOWN);
	}

	NativeAd(AdNativeAd delegate)
	{
		super(delegate);
	}

	void setHeight(NativeHeight height)
	{
		getDelegate().setHeight(height.getSize());
	}

	String getHeadline()
	{
		return getDelegate().getTitle();
	}

	String getBody()
	{
		return getDelegate().getBodyText();
	}

	String getCallToAction()
	{
		return getDelegate().getCallToAction();
	}

	ChoiceState getRating()
	{
		return ChoiceState.fromInternal(getDelegate().getRating());
	}

	List<NativeAd> getAds()
	{
		// This is null when the delegate reports no list; otherwise each child is wrapped in a new
		// NativeAd, so an empty delegate list gives an empty list.
		List<NativeAd> ads = getDelegate().getAds() == null ? null : new ArrayList<NativeAd>();
		if (ads != null)
		{
			for (final AdNativeAd ad : getDelegate().getAds())
			{
				ads.add(new NativeAd(ad));
			}
		}
		return ads;
	}

	NativeHeight getHeight()
	{
		return getDelegate().getHeight() == null ? null : NativeHeight.fromInternal(getDelegate().getHeight());
	}
}
