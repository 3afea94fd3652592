/*
 * Maps an AdPlatform value to a display name, and any platform without a case gets an empty
 * string.
 */
package com.Draratra.internal.ad;

public class AdPlatformNames {

  public static String getPlatformName(AdPlatform platform) {
    String name = "";
    // Switching on a null platform throws NullPointerException rather than returning the empty
    // default.
    switch (platform) {
      case ADMOB:
        name = "AdMob";
        break;
      case YAHOO:
        name = "Flurry";
        break;
      case INMOBI:
        name = "InMobi";
        break;
      case AN:
        name = "Audience Network";
        break;
    }
    
    return name;
  }
}
