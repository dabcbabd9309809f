/*
 * Holds program-wide settings for in-app advertising and a coin reward scheme as static members,
 * so other classes read them directly without creating an instance. The final fields are
 * constants: ad unit ids for several networks, coin amounts, timeouts and integer event codes. The
 * non-final booleans are shared state that any class may reassign at run time. The event codes
 * come in groups named after HOMEAD, BACKAD and SHAREAD.
 */
package com.nordetix.adnew;


/**
 * Final primitive and String fields initialised with literals are compile-time constants, so Java
 * copies their values into each class that uses them; after changing one, every user must be
 * recompiled or it keeps the old value.
 */
public class Constant {
    public static final int VIDEO_SESSION_COUNT = 999;

    public static final String HEYZAP_PUBLISHERID = "YOUR_HEYZAP_PUBLISHER_ID";
    public static final String ADMOB_KEY_HOME_INTERSTITIAL = "";
    public static final String ADMOB_KEY_BACK_INTERSTITIAL = "YOUR_ADMOB_BACK_INTERSTITIAL_ID";
    public static final String ADMOB_KEY_SHARE_INTERSTITIAL = "";

    public static final String FACEBOOK_KEY_HOME_INTERSTITIAL = "YOUR_FACEBOOK_HOME_INTERSTITIAL_ID";
    public static final String FACEBOOK_KEY_BACK_INTERSTITIAL = "YOUR_FACEBOOK_BACK_INTERSTITIAL_ID";
    public static final String FACEBOOK_KEY_EDIT_INTERSTITIAL = "YOUR_FACEBOOK_EDIT_INTERSTITIAL_ID";

    /**
     * These flags are neither final nor volatile, so any class may reassign them at run time, and
     * unlike the constants they are read from this class on each access rather than copied into
     * callers.
     */
    public static boolean homeHeyzapFullScreenShow = true;
    public static boolean homeFullScreenShow = true;
    public static boolean facebookHomeFullScreenShow = true;
    public static boolean facebookOtherFullScreenShow = false;
    public static boolean smaatoOtherFullScreenShow = false;


    public static final String SHARE_ADMOB_NATIVEAD_KEY = "";
    public static final String SHARE_FACEBOOK_NATIVEAD_KEY = "";

    public static final String HOME_ADMOB_NATIVEAD_KEY = "YOUR_ADMOB_HOME_NATIVEAD_ID";
    public static final String HOME_FACEBOOK_NATIVEAD_KEY = "YOUR_FACEBOOK_HOME_NATIVEAD_ID";

    public static final String QUIT_FACEBOOK_NATIVEAD_KEY = "YOUR_FACEBOOK_QUIT_NATIVEAD_ID";

    /**
     * AD_COINS is 25 and REWARDED_COINS further down is 50, so the rewarded amount is exactly
     * twice this one.
     */
    public static final int AD_COINS = 25;
    public static final int MAX_COUNTER = 5;

    public static final int CLICK_HEYZAP_GETMORE = 5;
    public static final int CLICK_HEYZAP_UNCLOCK = 6;

    /**
     * The two coin types, 1 and 2, share their numbers with BACKAD and SHAREAD, so a single
     * comparison that mixes the two sets cannot tell them apart.
     */
    public static final int COINS_TYPE_REWARDED_VIDEO = 1;
    public static final int COINS_TYPE_FULLSRCEEN = 2;

    public static final int REWARDED_COINS = 50;

    /**
     * Three ad kinds, numbered 0 to 2. Each event code below starts with the digit of its kind:
     * back codes run 100 to 125 and share codes 200 to 208, with no number used twice. A new code
     * should stay inside its kind's range and take an unused number.
     */
    public static final int HOMEAD = 0;
    public static final int BACKAD = 1;
    public static final int SHAREAD = 2;

    public static final int BACKAD_TEMPLATE_BACK = 105;
    public static final int BACKAD_CATEGORY_BACK = 104;
    public static final int BACKAD_PREVIEWBACK = 103;
    public static final int SHAREAD_EDIT_TO_SHARE = 200;
    public static final int SHAREAD_SAVE = 201;
    public static final int SHAREAD_UNLOCK = 202;
    public static final int SHAREAD_TEMPLATE_DOWNLOAD = 203;
    public static final int SHAREAD_EDIT_SAVE = 204;
    public static final int BACKAD_EDIT_TO_HOME = 100;
    public static final int BACKAD_SHARE_TO_EDIT = 101;
    public static final int BACKAD_SHARE_TO_HOME = 102;

    /**
     * Back codes carry on from 106, after 100 to 105 above, and run in order up to 125, so the
     * next free back code is 126.
     */
    public static final int BACKAD_PHOTO_BACK = 106;
    public static final int BACKAD_EDIT_BACK = 107;
    public static final int BACKAD_PREVIEW_BACK = 108;
    public static final int BACKAD_SELECT_CATEGORY_BACK = 109;
    public static final int BACKAD_SELECTED_CATEGORY_BACK = 110;
    public static final int BACKAD_PHOTO_EDITOR_BACK = 111;
    public static final int BACKAD_SELECT_GALLERY_BACK = 112;
    public static final int BACKAD_FONT_STORE_BACK = 113;
    public static final int BACKAD_FONT_PREVIEW_BACK = 114;
    public static final int BACKAD_FONT_DOWNLOAD = 115;
    public static final int BACKAD_FONT_BACK = 116;
    public static final int BACKAD_CROP_BACK = 117;
    public static final int BACKAD_CHOOSE_ALBUM_BACK = 118;
    public static final int BACKAD_BESTME_BACK = 119;
    public static final int BACKAD_SELECT_TEMPLAGE_BACK = 120;
    public static final int BACKAD_MATERIAL_STORE_BACK = 121;
    public static final int BACKAD_MATERIAL_PREVIEW_BACK = 122;
    public static final int BACKAD_FILTER_STORE_BACK = 123;
    public static final int BACKAD_FILTER_PREVIEW_BACK = 124;
    public static final int BACKAD_COLLAGE_BACK = 125;
    /**
     * Share codes resume at 205, after 200 to 204 above, so the next free share code is 209.
     */
    public static final int SHAREAD_ENTER_CATEGORY = 205;
    public static final int SHAREAD_TEMPLATE_MATERIAL_DOWNLOAD = 206;
    public static final int SHAREAD_FILTER_DOWNLOAD = 207;
    public static final int SHAREAD_TEMPLATE_FONT_DOWNLOAD = 208;

    /**
     * Five AdMob interstitial keys named by level, kept apart from the home, back and share keys
     * above.
     */
    public static final String ADMOB_KEY_LOW_INTERSTITIAL = "YOUR_ADMOB_LOW_INTERSTITIAL_ID";
    public static final String ADMOB_KEY_MID_INTERSTITIAL = "YOUR_ADMOB_MID_INTERSTITIAL_ID";
    public static final String ADMOB_KEY_HIGH_INTERSTITIAL = "YOUR_ADMOB_HIGH_INTERSTITIAL_ID";
    public static final String ADMOB_KEY_SUPER_HIGH_INTERSTITIAL = "YOUR_ADMOB_SUPER_HIGH_INTERSTITIAL_ID";
    public static final String ADMOB_KEY_VERY_HIGH_INTERSTITIAL = "YOUR_ADMOB_VERY_HIGH_INTERSTITIAL_ID";

    /**
     * All three timeouts are long values. This one, 5500, is 500 more than the next, and
     * AD_TIMEOUT uses the same 5000 as the next; the code that reads them sets their unit.
     */
    public static final long ADMOBNOFLOOR_AUTO_TIMEOUT = 5500;
    public static final long ADMOBNOFLOOR_AUTO_TIMEOUT1 = 5000;

    public static final long AD_TIMEOUT = 5000;

    // Placeholder Smaato ids; set the real values before release
    public static final long ADSPACEID = 0L;
    public static final long SMAATO_PUBLISHERID = 0L;
}
