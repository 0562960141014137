// Stand-in for the StartApp ad SDK's StartAppAd: shows no ads, it only keeps whether the splash was disabled.
package com.startapp.android.publish.adsCommon;

public class StartAppAd {
    public static boolean splashDisabled;

    public static void disableSplash() {
        splashDisabled = true;
    }
}
