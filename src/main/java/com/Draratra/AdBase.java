/*
 * Wraps one internal native-ad delegate behind the public ad handle, and nearly every load, query
 * and destroy call forwards to it. setListener turns the delegate's events into AdListener calls
 * that pass this wrapper rather than the delegate. Subclasses set the ad type in their
 * constructors and set the height through package-private hooks before a renderer builds the view.
 */
package com.Draratra;

import android.content.Context;
import android.view.View;

import com.Draratra.internal.ad.NativeAd;
import com.Draratra.internal.nativead.NativeImage;
import com.Draratra.internal.nativead.AdNativeAd;
import com.Draratra.internal.nativead.LoadOption;
import com.Draratra.internal.nativead.NativeAdEventListener;
import com.Draratra.internal.protocol.ProtocolError;
import com.Draratra.internal.protocol.NativeAdType;
import com.Draratra.internal.view.hscroll.HScrollContainer;

@SuppressWarnings({"WeakerAccess", "unused"})
public abstract class AdBase implements AdHandle
{
	// Every method of this class reads or drives this single delegate, and it is final, so the
	// wrapper stays tied to one ad.
	private final AdNativeAd delegate;

	public AdBase(Context context, String placementId)
	{
		// The checker from createViewChecker decides which views the delegate accepts.
		delegate = new AdNativeAd(context, placementId, createViewChecker());
	}

	// Wraps an existing delegate without creating a new one; NativeAd.getAds uses this to expose
	// child ads.
	AdBase(AdNativeAd delegate)
	{
		this.delegate = delegate;
	}

	// Carries the delegate's image asset and has no accessor; getMedia builds one on each call.
	public static class AdMedia
	{
		private final NativeImage asset;

		AdMedia(NativeImage asset)
		{
			this.asset = asset;
		}
	}

	public static AdNativeAd.ViewChecker createViewChecker()
	{
		return new AdNativeAd.ViewChecker()
		{
			@Override
			public boolean accepts(final View view)
			{
				// Only these three view kinds return true; any other view, including null, returns
				// false.
				return view instanceof NativeMediaViewBase ||
						view instanceof AdChoicesView ||
						view instanceof HScrollContainer;
			}
		};
	}

	void enableVideo(VideoListener adListener)
	{
		// The listener itself is never stored: a non-null one only switches video on, and null
		// leaves the setting untouched.
		if (adListener != null)
		{
			delegate.setVideoEnabled(true);
		}
	}

	void setAdType(NativeAdType adType)
	{
		delegate.setAdType(adType);
	}

	void enableStats(final StatsListener adListener)
	{
		// Same pattern as enableVideo: any non-null listener only switches stats on.
		if (adListener != null)
		{
			delegate.setStatsEnabled(true);
		}
	}

	public void load(final LoadMode mode)
	{
		// Maps the public mode to its internal LoadOption and passes null as the second argument.
		delegate.load(mode.getMode(), null);
	}

	public void setListener(AdListener adListener)
	{
		// With a null listener no delegate call is made here.
		if (adListener != null)
		{
			delegate.setListener(new NativeAdEventListener()
			{
				@Override
				public void onReady()
				{
					adListener.onAdReady(AdBase.this);
				}

				@Override
				public void onError(ProtocolError error)
				{
					// The internal protocol error is converted to the public AdError before it is
					// passed on.
					adListener.onAdError(AdBase.this, AdError.fromProtocolError(error));
				}

				@Override
				public void onLoaded()
				{
					adListener.onAdLoaded(AdBase.this);
				}

				@Override
				public void onClicked()
				{
					adListener.onAdClicked(AdBase.this);
				}

				@Override
				public void onClosed()
				{
					adListener.onAdClosed(AdBase.this);
				}
			});
		}
	}

	public enum LoadMode
	{
		NONE(LoadOption.NONE),
		ALL(LoadOption.ALL);

		private final LoadOption mode;

		LoadMode(final LoadOption mode)
		{
			this.mode = mode;
		}

		LoadOption getMode()
		{
			return mode;
		}
	}

	@Override
	public boolean isInvalidated()
	{
		return delegate.isInvalidated();
	}

	AdNativeAd getDelegate()
	{
		return delegate;
	}

	NativeAd getAdapter()
	{
		return delegate.getAdapter();
	}

	public void loadAll()
	{
		load(LoadMode.ALL);
	}

	public boolean hasContent()
	{
		return delegate.hasContent();
	}

	public boolean isRecycled()
	{
		return delegate.isRecycled();
	}

	public AdMedia getMedia()
	{
		// Returns null when the delegate has no media, and otherwise a new wrapper on each call.
		return delegate.getMedia() == null ? null : new AdMedia(delegate.getMedia());
	}

	public AdOptions getOptions()
	{
		// Same pattern for the delegate's style, wrapped in AdOptions.
		return delegate.getStyle() == null ? null : new AdOptions(delegate.getStyle());
	}

	public String getPlacementId()
	{
		return delegate.getPlacementId();
	}

	public String getTitle()
	{
		return delegate.getTitle();
	}

	public String getBodyText()
	{
		return delegate.getBodyText();
	}

	String getAdvertiser()
	{
		return delegate.getAdvertiser();
	}

	public void destroy()
	{
		delegate.destroy();
	}
}
