/*
 * Holds the internal style that renderers pass to NativeAdView; the public constructor starts from
 * a new default style.
 */
package com.Draratra;

import com.Draratra.internal.nativead.AdStyle;

@SuppressWarnings({"WeakerAccess", "unused"})
public class AdOptions
{
	private AdStyle settings;

	public AdOptions()
	{
		this.settings = new AdStyle();
	}

	AdOptions(final AdStyle settings)
	{
		this.settings = settings;
	}

	AdStyle getSettings()
	{
		return settings;
	}
}
