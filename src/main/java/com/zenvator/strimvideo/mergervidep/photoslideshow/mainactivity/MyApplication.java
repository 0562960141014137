/*
 * Registers itself for every activity's lifecycle but uses only the created callback. There it
 * applies the language saved by SettingActivity to that activity's resources; the other callbacks
 * are empty. It also holds a static flag for Home's rate dialog, which lasts only as long as the
 * process.
 */
package com.zenvator.strimvideo.mergervidep.photoslideshow.mainactivity;

import android.app.Activity;
import android.app.Application;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;

import java.util.Locale;

/**
 * Holds app-wide state and gives every screen the language saved by SettingActivity, so the
 * choice is kept after the app restarts.
 */
public class MyApplication extends Application implements Application.ActivityLifecycleCallbacks {

    // Set once either button of Home's rate dialog is pressed.
    public static boolean rateDialogAnswered;

    @Override
    public void onCreate() {
        super.onCreate();
        registerActivityLifecycleCallbacks(this);
    }

    /**
     * Runs inside the screen's super.onCreate, before its layout is inflated. "" means no choice
     * was saved.
     */
    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        String language = SettingActivity.loadLanguage(this);
        // With an empty code the device's own language stays in effect.
        if (language.length() > 0) {
            Resources res = activity.getResources();
            Configuration conf = res.getConfiguration();
            conf.setLocale(localeOf(language));
            // Changes the resources the screen will inflate its layout from, which is why this has
            // to happen before setContentView.
            res.updateConfiguration(conf, res.getDisplayMetrics());
        }
    }

    // A saved code such as "pt-rBR" (the resource folder's name) as the locale pt-BR.
    public static Locale localeOf(String language) {
        // Only "-r" is replaced: "en" stays "en" and "pt-rBR" becomes "pt-BR" before it is parsed
        // as a language tag.
        return Locale.forLanguageTag(language.replace("-r", "-"));
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
