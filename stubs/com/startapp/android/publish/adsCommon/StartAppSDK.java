// Stand-in for the StartApp ad SDK's StartAppSDK: shows no ads, it only keeps what it was told.
package com.startapp.android.publish.adsCommon;

import android.content.Context;

public class StartAppSDK {
    public static String consentType;
    public static long consentTimestamp;
    public static boolean consentGiven;
    public static String appId;
    public static boolean returnAds;
    public static boolean initialized;

    public static void setUserConsent(Context context, String type, long timestamp, boolean given) {
        consentType = type;
        consentTimestamp = timestamp;
        consentGiven = given;
    }

    public static void init(Context context, String id, boolean returnAdsEnabled) {
        appId = id;
        returnAds = returnAdsEnabled;
        initialized = true;
    }
}
