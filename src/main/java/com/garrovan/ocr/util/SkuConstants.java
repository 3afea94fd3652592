package com.garrovan.ocr.util;

public class SkuConstants {

    // context-menu labels
    public static final String ACTION_TYPE = "Choose an action";
    public static final String ACTION_CALL = "Call";
    public static final String ACTION_SMS = "Send SMS";
    public static final String ACTION_ADD_CONTACT = "Add to contacts";
    public static final String ACTION_COPY = "Copy";
    public static final String ACTION_SHARE = "Share";
    public static final String ACTION_EMAIL = "Send email";
    public static final String ACTION_BROWSE = "Open link";
    public static final String ACTION_OPEN = "Open";
    public static final String ACTION_FILE_MENU = "Delete";

    public static final String SHARE_ACTION = "SHARE";
    // cloud recognition language hint when none is chosen
    public static final String DEFAULT_LANGUAGE = "en";

    public static final String SKU_OPEN_IAP = "iap_pro_scans";
    public static final String SKU_CLOSE_DIALOG = "iap_ad_subs";
    public static final String SKU_PRO_SCAN = "iap_pro_scans";
    public static final String SKU_WATERMARK = "iap_watermark";

    // Remote config values (keys and defaults in res/xml/remote_config_defaults.xml); empty
    // catalogues until the config is read.
    public static String iapProScans = "{}";
    public static String iapAdSubs = "{}";
    public static String iapProScansDiscount = "{}";
    public static String iapAdSubsDiscount = "{}";
    // crash and scan reports are uploaded while true
    public static boolean crashInfo = true;
}
