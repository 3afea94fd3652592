/*
 * Groups integer resource identifiers for layouts, mipmaps, strings and views into nested holder
 * classes with no methods. Values given in a declaration are compile-time constants, so they are
 * copied into the classes that use them when those are compiled. Fields assigned in a static block
 * are not constants, so reads of them go through the field at runtime and first trigger that
 * holder's class initialization. Nothing here computes or changes a value after initialization.
 */
package com.cyvirex.promolab;

public final class AppResourceIds {
    /**
     * Mixes both styles: horizontal_scroll_layout, internet_dialog and smallpromo_itemlayout are
     * blank finals set in the static block below, and the rest are inlined constants.
     */
    public static final class LayoutIds {
        public static final int dp_example = 2131492920;
        /**
         * This is a blank final, so Java requires the static block to assign it exactly once or
         * the class does not compile.
         */
        public static final int horizontal_scroll_layout;
        public static final int internet_dialog;
        public static final int notification_action = 2131492953;
        public static final int notification_action_tombstone = 2131492954;
        public static final int notification_media_action = 2131492955;
        public static final int notification_media_cancel_action = 2131492956;
        public static final int notification_template_big_media = 2131492957;
        public static final int notification_template_big_media_custom = 2131492958;
        public static final int notification_template_big_media_narrow = 2131492959;
        public static final int notification_template_big_media_narrow_custom = 2131492960;
        public static final int notification_template_custom_big = 2131492961;
        public static final int notification_template_icon_group = 2131492962;
        public static final int notification_template_lines_media = 2131492963;
        public static final int notification_template_media = 2131492964;
        public static final int notification_template_media_custom = 2131492965;
        public static final int notification_template_part_chronometer = 2131492966;
        public static final int notification_template_part_time = 2131492967;
        public static final int sdp_example = 2131492971;
        public static final int smallpromo_itemlayout;

        static {
            horizontal_scroll_layout = 2131492928;
            internet_dialog = 2131492929;
            smallpromo_itemlayout = 2131492975;
        }
    }

    /**
     * ic_launcher is assigned in the static block, while ic_launcher_round is an inlined constant.
     */
    public static final class MipmapIds {
        public static final int ic_launcher;
        public static final int ic_launcher_round = 2131623938;

        static {
            ic_launcher = 2131623936;
        }
    }

    /**
     * Pairs that differ only in case, such as NO and no, OK and ok, and YES and yes, are distinct
     * fields with different values, so swapping one for the other selects a different id.
     */
    public static final class StringIds {
        public static final int NO = 2131755008;
        public static final int OK = 2131755009;
        public static final int YES = 2131755010;
        public static final int ad_attribution = 2131755040;
        public static final int ad_attribution_1;
        public static final int ad_attribution_2;
        public static final int app_name = 2131755061;
        public static final int appirator_market_url = 2131755063;
        public static final int appstore_link_prefix = 2131755064;
        public static final int cancel = 2131755089;
        public static final int common_google_play_services_enable_button = 2131755095;
        public static final int common_google_play_services_enable_text = 2131755096;
        public static final int common_google_play_services_enable_title = 2131755097;
        public static final int common_google_play_services_install_button = 2131755098;
        public static final int common_google_play_services_install_text = 2131755099;
        public static final int common_google_play_services_install_title = 2131755100;
        public static final int common_google_play_services_notification_channel_name = 2131755101;
        public static final int common_google_play_services_notification_ticker = 2131755102;
        public static final int common_google_play_services_unknown_issue = 2131755103;
        public static final int common_google_play_services_unsupported_text = 2131755104;
        public static final int common_google_play_services_update_button = 2131755105;
        public static final int common_google_play_services_update_text = 2131755106;
        public static final int common_google_play_services_update_title = 2131755107;
        public static final int common_google_play_services_updating_text = 2131755108;
        public static final int common_google_play_services_wear_update_text = 2131755109;
        public static final int common_open_on_phone = 2131755110;
        public static final int common_signin_button_text = 2131755111;
        public static final int common_signin_button_text_long = 2131755112;
        /**
         * This blank final is assigned in the static block together with ad_attribution_1 and
         * ad_attribution_2.
         */
        public static final int need_internet_forapp_txt;
        public static final int no = 2131755220;
        public static final int ok = 2131755223;
        public static final int status_bar_notification_info_overflow = 2131755267;
        public static final int yes = 2131755299;

        static {
            ad_attribution_1 = 2131755041;
            ad_attribution_2 = 2131755042;
            need_internet_forapp_txt = 2131755215;
        }
    }

    /**
     * Field names can repeat across holders: ViewIds.app_name and StringIds.app_name are separate
     * fields with different values, so the holder qualifier decides which id is used.
     */
    public static final class ViewIds {
        public static final int action0 = 2131361801;
        public static final int action_container = 2131361809;
        public static final int action_divider = 2131361811;
        public static final int action_image = 2131361812;
        public static final int action_text = 2131361818;
        public static final int actions = 2131361819;
        public static final int adjust_height = 2131361826;
        public static final int adjust_width = 2131361827;
        /**
         * This is not a compile-time constant, so unlike action0 it cannot serve as a switch case
         * label.
         */
        public static final int app_icon;
        public static final int app_name;
        public static final int async = 2131361836;
        public static final int auto = 2131361837;
        public static final int blocking = 2131361840;
        public static final int bottom = 2131361845;
        public static final int cancel_action = 2131361884;
        public static final int chronometer = 2131361895;
        public static final int dark = 2131361914;
        public static final int end = 2131361932;
        public static final int end_padder = 2131361933;
        public static final int forever = 2131361949;
        public static final int give_us_a_review_landmine_button = 2131361952;
        public static final int give_us_a_review_landmine_main_layout = 2131361953;
        public static final int give_us_a_review_landmine_text_1 = 2131361954;
        public static final int give_us_a_review_landmine_text_2 = 2131361955;
        public static final int icon = 2131361962;
        public static final int icon_group = 2131361963;
        public static final int icon_only = 2131361964;
        public static final int imageLayout = 2131361967;
        public static final int info = 2131361970;
        public static final int italic = 2131361972;
        public static final int item_touch_helper_previous_elevation = 2131361973;
        public static final int left = 2131362001;
        public static final int light = 2131362002;
        public static final int line1 = 2131362003;
        public static final int line3 = 2131362004;
        public static final int loading = 2131362013;
        public static final int media_actions = 2131362019;
        public static final int none = 2131362040;
        public static final int normal = 2131362041;
        public static final int notification_background = 2131362042;
        public static final int notification_main_column = 2131362043;
        public static final int notification_main_column_container = 2131362044;
        public static final int right = 2131362076;
        public static final int right_icon = 2131362077;
        public static final int right_side = 2131362078;
        public static final int standard = 2131362127;
        public static final int start = 2131362128;
        public static final int status_bar_latest_event_content = 2131362129;
        public static final int tag_transition_group = 2131362133;
        public static final int text = 2131362134;
        public static final int text2 = 2131362135;
        public static final int time = 2131362142;
        public static final int title = 2131362143;
        public static final int title_text;
        public static final int top = 2131362148;
        public static final int wide = 2131362164;
        /**
         * Declaration order has no effect; each field's value comes only from its own initializer
         * or its static-block assignment.
         */
        public static final int adFrameLayout = 2131361821;
        public static final int adFrameLayoutHolder;
        public static final int kpAdHolder = 2131361978;
        public static final int progress_bar;
        public static final int moreappsholder;
        public static final int download;
        public static final int cross_ad_label;
        public static final int kpMoreAppsHolder = 2131361979;
        public static final int btn_cancel;
        public static final int btn_exit;
        public static final int adProgress = 2131361824;
        public static final int llmoreappsholder = 2131362012;
        public static final int exitholder = 2131361937;

        static {
            adFrameLayoutHolder = 2131361822;
            app_icon = 2131361834;
            app_name = 2131361835;
            btn_cancel = 2131361875;
            btn_exit = 2131361876;
            cross_ad_label = 2131361911;
            download = 2131361928;
            moreappsholder = 2131362035;
            progress_bar = 2131362066;
            title_text = 2131362146;
        }
    }
}
