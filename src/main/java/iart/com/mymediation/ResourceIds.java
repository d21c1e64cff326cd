/*
 * Holds fixed integer resource ids, grouped into nested classes by resource kind: color, drawable,
 * id, layout, string, style and xml. Code in this package reads them wherever an Android resource
 * id is expected. For example, MyMediationDataParse passes string.geoipjsonserver and
 * string.mymediation_json to Context.getString to get its download URLs. Nothing here looks a
 * resource up by name, so each value has to equal the id the app's packaged resources assign. The
 * outer class and every nested class have private constructors and are never instantiated.
 */
package iart.com.mymediation;

/**
 * A class to reference the resources of this library.
 *
 */
public final class ResourceIds {
    private ResourceIds() {}

    public static final class color {
        private color() {
        }

        /**
         * These fields are static but not final, so their values are not inlined into callers;
         * each read takes the current field value.
         */
        public static int first_onboarding_buttons_bg = 2131034226;
        public static int first_onboarding_progressbar = 2131034227;
        public static int interstitial_text_color = 2131034260;
        public static int white = 2131034971;
    }

    /**
     * Ids of drawable resources, kept under the resource names they correspond to.
     */
    public static final class drawable {
        private drawable() {
        }

        public static int ic_close_black_24dp = 2131165414;
        public static int ic_volume_off_black_24dp = 2131165441;
        public static int ic_volume_up_black_24dp = 2131165442;
        public static int notifications_icon = 2131165525;
        public static int roundedbutton_flavor_color = 2131165547;
        public static int roundedctabutton= 2131165548;
    }

    public static final class id {
        private id() {
        }

        public static int ad_badge = 2131296328;
        public static int ad_choices_container = 2131296329;
        public static int ad_label = 2131296330;
        public static int ad_unit = 2131296331;
        public static int close_interstitial = 2131296453;
        public static int close_interstitial_btn = 2131296454;
        public static int half_divide_gl = 2131296602;
        public static int loading_progress = 2131296665;
        public static int muteunmute = 2131296740;
        public static int native_ad_app_icon = 2131296741;
        public static int native_ad_bigbanner = 2131296742;
        public static int native_ad_body = 2131296743;
        public static int native_ad_call_to_action = 2131296744;
        public static int native_ad_container = 2131296745;
        public static int native_ad_icon = 2131296746;
        public static int native_ad_media = 2131296747;
        public static int native_ad_media_videoview = 2131296748;
        public static int native_ad_mediaview = 2131296749;
        public static int native_ad_title = 2131296750;
        public static int native_ad_title_fl = 2131296751;
        public static int native_icon_image = 2131296752;
        public static int native_privacy_information_icon_image = 2131296753;
        public static int native_text = 2131296754;
        public static int native_title = 2131296755;
        public static int primary_view = 2131296825;
        public static int progress = 2131296826;
        public static int small_ad_linearLayout = 2131296898;
        public static int textView = 2131296953;
    }

    /**
     * Layout ids, for use wherever a layout resource id is expected, such as
     * LayoutInflater.inflate.
     */
    public static final class layout {
        private layout() {
        }

        public static int activity_interstitial_direct_ad = 2131492894;
        public static int activity_native_ad_to_interstitial = 2131492897;
        public static int ad_admob_nativeadlayout = 2131492903;
        public static int ad_admob_nativebanner = 2131492904;
        public static int ad_admob_nativebig = 2131492905;
        public static int ad_direct_nativeadvanced = 2131492906;
        public static int ad_direct_nativebanner = 2131492907;
        public static int ad_empty_folded = 2131492908;
        public static int ad_empty_unfolded = 2131492909;
        public static int ad_fb_nativeadlayout = 2131492910;
        public static int ad_fb_nativeadvanced = 2131492911;
        public static int ad_fb_nativebanner = 2131492912;
        public static int ad_inmobi_nativebanner = 2131492913;
        public static int ad_irounsource_natvebanner = 2131492914;
        public static int ad_mopub_nativebanner = 2131492915;
        public static int show_interstitial_progress_dialog = 2131493031;
    }

    public static final class string {
        private string() {
        }

        public static int ad_attribution = 2131951645;
        /**
         * MyMediationDataParse reads this for the geo-IP lookup URL, but only when the network
         * country code is empty.
         */
        public static int geoipjsonserver = 2131951739;
        public static int huaweiappid = 2131951858;
        public static int inmobi_account_id = 2131951860;
        public static int install = 2131951861;
        /**
         * MyMediationDataParse reads this for the configuration URL and replaces any %packagename%
         * in it with the package name.
         */
        public static int mymediation_json = 2131951994;
        public static int not_interested_ad = 2131952002;
        public static int you_are_about_to_watch_an_ad = 2131952201;
    }

    /**
     * Ids of style and theme resources.
     */
    public static final class style {
        private style() {
        }

        public static int AdAttribution = 2132017152;
        public static int AdTitle = 2132017153;
        public static int ProgressBar = 2132017480;
        public static int Theme_AppCompat_Transparent_NoActionBar = 2132017702;
        public static int Theme_FullScreen = 2132017709;
    }
    public static final class xml {
        private xml() {
        }

        /**
         * Id of an xml resource.
         */
        public static int network_security_config = 2132148226;
    }
}
