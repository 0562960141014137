/*
 * Robolectric tests for the ad setup. They check how the stored ad preferences decide whether Home
 * starts the StartApp SDK and whether the player shows its banner. They also check that a config
 * fetch with no reachable server ends at status 500 and stores nothing, how the load provider
 * takes its transcoder and encoder from a registry, and that the opened-ad runnable calls its
 * listener and logs a remote failure. All the ad checks share the "AdsNetworkAPI" preferences file
 * written by store(), and the SDK's static fields are reset before each Home launch so one launch
 * cannot leak into the next.
 */
package com.zenvator.strimvideo.mergervidep;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.ParcelFileDescriptor;
import android.os.RemoteException;
import android.view.View;

import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;
import com.zenvator.strimvideo.mergervidep.photoslideshow.mainactivity.HomeActivity;
import com.zenvator.strimvideo.mergervidep.photoslideshow.mainactivity.VideoPlayerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.InputStream;

import unnamed.AdEventHolder;
import unnamed.FullLoadProvider;
import unnamed.ImageDecodeResult;
import unnamed.ModelLoader;
import unnamed.OpenedAdRunnable;
import unnamed.Registry;
import unnamed.ResourceTranscoder;
import unnamed.SourceEncoder;
import unnamed.StartAppConfigManager;
import unnamed.StreamFileData;
import unnamed.StreamFileDescriptorLoadProvider;
import unnamed.TranscodedDrawable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The stored ad config's rules, a fetch that reaches no server, and the library calls. */
@RunWith(RobolectricTestRunner.class)
public class AdConfigTest {

    /** Writes the prefs the way a fetch stores them. */
    private static void store(boolean showAds, String id, int returnAd, int splash) {
        // commit() writes synchronously, so the activity built right after this call already reads
        // the new values.
        RuntimeEnvironment.getApplication().getSharedPreferences("AdsNetworkAPI", Context.MODE_PRIVATE).edit()
                .putBoolean("ShowAds", showAds).putString("IdStartApp", id)
                .putInt("ReturnAd_StartApp", returnAd).putInt("DisableSplash_StartApp", splash).commit();
    }

    /** Opens Home as the launcher does and tells whether it started the StartApp SDK. */
    private static boolean homeStartsStartApp() {
        // These static fields outlive a launch, so without this reset an earlier successful launch
        // would make a later one look started. consentGiven starts true so that finding it false
        // afterwards proves Home wrote it.
        StartAppSDK.initialized = false;
        StartAppSDK.appId = null;
        StartAppSDK.consentGiven = true;
        StartAppAd.splashDisabled = false;
        Robolectric.buildActivity(HomeActivity.class).setup();
        return StartAppSDK.initialized;
    }

    @Test
    public void storedConfigStartsStartAppFromHome() {
        // The asserts show that a five-character id with ads on starts the SDK, and
        // ReturnAd_StartApp 1 turns return ads on.
        store(true, "20345", 1, 1);
        assertTrue(homeStartsStartApp());
        assertEquals("20345", StartAppSDK.appId);
        assertTrue(StartAppSDK.returnAds);
        assertFalse("consent is recorded as not given", StartAppSDK.consentGiven);
        assertFalse("DisableSplash_StartApp 1 keeps the splash", StartAppAd.splashDisabled);

        // Traced: ReturnAd_StartApp 2 gives returnAds false, and DisableSplash_StartApp 0 gives
        // splashDisabled true.
        store(true, "20345", 2, 0);
        assertTrue(homeStartsStartApp());
        assertFalse("only 1 turns return ads on", StartAppSDK.returnAds);
        assertTrue("any other value disables the splash", StartAppAd.splashDisabled);

        store(false, "20345", 1, 1);
        assertFalse("ads off", homeStartsStartApp());
        store(true, "203", 1, 1);
        assertFalse("id too short", homeStartsStartApp());

        // Restores a valid config so that only the missing network decides the outcome.
        store(true, "20345", 1, 1);
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        assertFalse("offline", homeStartsStartApp());
    }

    @Test
    public void bannerShownOnlyWhenAdsAreOn() {
        Intent play = new Intent().putExtra(Intent.EXTRA_TEXT, "/sdcard/none.mp4");
        // Robolectric starts each test with empty preferences, so this first player is built with
        // no ad config and hides the banner.
        Activity off = Robolectric.buildActivity(VideoPlayerActivity.class, play).setup().get();
        assertEquals(View.GONE, off.findViewById(R.id.rootAdsView).getVisibility());
        store(true, "20345", 1, 1);
        Activity on = Robolectric.buildActivity(VideoPlayerActivity.class, play).setup().get();
        assertEquals(View.VISIBLE, on.findViewById(R.id.rootAdsView).getVisibility());
    }

    @Test
    public void unreachableServerLeaves500AndStoresNothing() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        StartAppConfigManager manager = new StartAppConfigManager(activity);
        manager.loadAdsConfig();
        // The wait treats 403 as still in progress and returns as soon as the fetch records any
        // other code.
        TestMedia.waitUntil(() -> manager.statusCode != 403);
        assertEquals(500, manager.statusCode);
        assertTrue(activity.getSharedPreferences("AdsNetworkAPI", Context.MODE_PRIVATE).getAll().isEmpty());
    }

    @Test
    public void loadProviderTakesItsPartsFromTheRegistry() {
        Registry registry = new Registry();
        // The empty anonymous implementations serve only as identity tokens for the assertSame
        // checks below.
        ResourceTranscoder<ImageDecodeResult, TranscodedDrawable> registered = new ResourceTranscoder<>() { };
        SourceEncoder encoder = new SourceEncoder() { };
        registry.registerTranscoder(ImageDecodeResult.class, TranscodedDrawable.class, registered);
        registry.registerSourceEncoder(StreamFileData.class, ImageDecodeResult.class, encoder);
        ModelLoader<String, InputStream> stream = new ModelLoader<>() { };
        ModelLoader<String, ParcelFileDescriptor> descriptor = new ModelLoader<>() { };

        // With both loaders null, createLoadProvider returns null instead of a provider.
        assertNull(StreamFileDescriptorLoadProvider.createLoadProvider(registry, null, null,
                ImageDecodeResult.class, TranscodedDrawable.class, null));
        // Built with only a stream loader, the provider takes both its transcoder and its source
        // encoder from the registry.
        FullLoadProvider<String, ?, ?, ?> built = new StreamFileDescriptorLoadProvider<>(String.class, stream, null,
                RuntimeEnvironment.getApplication(), registry, null, null, null).loadProvider;
        assertSame(registered, built.getTranscoder());
        assertSame(encoder, built.getSourceEncoder());
        assertSame(stream, built.getDataFetcher().getStreamLoader());

        // A transcoder passed in explicitly wins over the registered one, while the encoder still
        // comes from the registry.
        ResourceTranscoder<ImageDecodeResult, TranscodedDrawable> own = new ResourceTranscoder<>() { };
        FullLoadProvider<String, StreamFileData, ImageDecodeResult, TranscodedDrawable> passed =
                StreamFileDescriptorLoadProvider.createLoadProvider(registry, null, descriptor,
                        ImageDecodeResult.class, TranscodedDrawable.class, own);
        assertSame(own, passed.getTranscoder());
        assertSame(encoder, passed.getSourceEncoder());
        assertSame(descriptor, passed.getDataFetcher().getFileDescriptorLoader());
    }

    @Test
    public void openedAdCallsTheListenerAndLogsARemoteFailure() {
        // A one-element array lets the lambda change the count.
        int[] opened = {0};
        new OpenedAdRunnable(new AdEventHolder(() -> opened[0]++)).run();
        assertEquals(1, opened[0]);

        // The runnable catches the listener's RemoteException and logs it under the "Ads" tag with
        // this message and the same throwable. If the exception propagated, run() would throw and
        // the test would fail.
        RemoteException gone = new RemoteException("gone");
        new OpenedAdRunnable(new AdEventHolder(() -> {
            throw gone;
        })).run();
        ShadowLog.LogItem logged = ShadowLog.getLogsForTag("Ads").get(0);
        assertEquals("#007 Could not call remote method.", logged.msg);
        assertSame(gone, logged.throwable);
    }
}
