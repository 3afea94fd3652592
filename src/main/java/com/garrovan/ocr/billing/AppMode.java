package com.garrovan.ocr.billing;

/**
 * What the user has: ads removed (adLicense) and pro scans available (proLicense). Both start
 * FREE and are recomputed by MyApplication.updateAppMode().
 */
public class AppMode {

    public enum LicenseType {FREE, PAID}

    /**
     * Marks the purchase dialog that the screens show.
     */
    public interface PurchaseListener {
    }

    public static LicenseType adLicense = LicenseType.FREE;
    public static LicenseType proLicense = LicenseType.FREE;
}
