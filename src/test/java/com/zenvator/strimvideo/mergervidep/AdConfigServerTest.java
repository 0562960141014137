/*
 * Before each test, starts an HTTPS server that records every decoded form it receives and answers
 * with whatever JSON the test put in answer. The tests then run
 * StartAppConfigManager.loadAdsConfig against it and check the stored preferences, the static ad
 * list and the status code. The server's key comes from the same PKCS12 store the JVM trusts, so
 * the client accepts it.
 */
package com.zenvator.strimvideo.mergervidep;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;

import java.io.FileInputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import unnamed.AdsRepository;
import unnamed.StartAppConfigManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The ad config fetch against a stand-in server on this machine. Runs in its own surefire
 * execution (pom.xml), whose JVM resolves ads-config.example to 127.0.0.1 and trusts the
 * stand-in's certificate; both ends use the JDK's TLS (Conscrypt off).
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class AdConfigServerTest {
    private HttpsServer server;
    private final List<String> forms = Collections.synchronizedList(new ArrayList<>());
    /**
     * Volatile so the handler thread sees the body that the test thread sets just before each
     * fetch.
     */
    private volatile String answer;

    @Before
    public void startServer() throws Exception {
        // The store path and password come from system properties set for this test's JVM; if the
        // password property is missing, this line throws a NullPointerException.
        char[] password = System.getProperty("javax.net.ssl.trustStorePassword").toCharArray();
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore"))) {
            keys.load(in, password);
        }
        // The trust store also serves as the server's key store, so it must hold the private key
        // as well as the certificate.
        KeyManagerFactory factory = KeyManagerFactory.getInstance("SunX509");
        factory.init(keys, password);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(factory.getKeyManagers(), null, null);
        // Binding port 443 needs that port to be free and, on many systems, extra privileges; a
        // backlog of 0 means the system default.
        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(tls));
        // Only this path is served; any other path gets the server's default not-found reply, so
        // the manager must post to exactly this path.
        server.createContext("/api/adridv117", exchange -> {
            String form = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            // Stores the whole form decoded from UTF-8, so the assertions can compare it as plain
            // text.
            forms.add(URLDecoder.decode(form, StandardCharsets.UTF_8));
            byte[] body = answer.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    /**
     * Builds one served config in which only showAds and debug vary; every other field is fixed,
     * with one ad entry whose packetapp is p.app.
     */
    private static String config(int showAds, int debug) {
        return "[{\"code\":\"200\",\"results\":[{\"banner\":\"ban-1\",\"interal\":\"int-1\",\"interalinapp\":\"inapp-1\","
                + "\"reword\":\"rew-1\",\"app_id_startapp\":\"207654321\",\"id_unity\":\"unity-1\",\"id_irc\":\"irc-1\","
                + "\"id_tapjoy\":\"tj-1\",\"id_appnext\":\"next-1\",\"networkBanner\":\"startapp\",\"networkInteral\":\"admob\","
                + "\"showAds\":\"" + showAds + "\",\"notification\":\"0\",\"content_notifi\":\"\",\"packet_notifi\":\"\","
                + "\"namePubDev\":\"Dev\",\"havebanneradmob\":\"1\",\"haveinteraladmob\":\"0\",\"isShowAdsLocal\":\"1\","
                + "\"isShowAdsLocalInteral\":\"2\",\"solanduocshowads\":\"5\",\"ReturnAd_StartApp\":\"1\","
                + "\"disableSplash_StartApp\":\"1\",\"debug\":\"" + debug + "\",\"arr_data_ads\":[{\"id\":\"7\","
                + "\"title\":\"Other app\",\"desapp\":\"d\",\"logoapp\":\"l\",\"nameapp\":\"n\",\"packetapp\":\"p.app\","
                + "\"subtitle\":\"s\",\"other\":\"o\"}]}]}]";
    }

    /** Runs one fetch, as Home does when online, until it has stored the count given. */
    private static StartAppConfigManager fetch(Activity activity, int installs) {
        StartAppConfigManager manager = new StartAppConfigManager(activity);
        manager.loadAdsConfig();
        SharedPreferences prefs = activity.getSharedPreferences("AdsNetworkAPI", Context.MODE_PRIVATE);
        // Stops waiting once the status is neither 403 nor 200, or once the stored install count
        // equals installs and the static list holds one ad, which needs both stores done.
        TestMedia.waitUntil(() -> manager.statusCode != 403 && manager.statusCode != 200
                || prefs.getInt("FirstInstall", 0) == installs && AdsRepository.getAds().size() == 1);
        return manager;
    }

    @Test
    public void fetchSendsTheAppAndStoresTheServedConfig() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SharedPreferences prefs = activity.getSharedPreferences("AdsNetworkAPI", Context.MODE_PRIVATE);
        // Clears the static list first, because it lasts across tests in the same JVM and fetch's
        // wait could otherwise pass too early.
        AdsRepository.setAds(new ArrayList<>());
        answer = config(1, 1);
        assertEquals(200, fetch(activity, 1).statusCode);
        // The first fetch posts INSTALL=0 and then stores FirstInstall 1; the second posts
        // INSTALL=1 and stores 2.
        assertEquals("packetname=" + activity.getPackageName() + "&INSTALL=0&API=35", forms.get(0));
        assertEquals(1, prefs.getInt("FirstInstall", 0));
        assertTrue(prefs.getBoolean("ShowAds", false));
        assertEquals("207654321", StartAppConfigManager.getIdStartApp(activity));
        assertEquals("unity-1", StartAppConfigManager.getIdUnity(activity));
        // With debug 1, the served ban-1 and inapp-1 are replaced by the fixed ids asserted here.
        assertEquals("debug 1 stores the test ids", "ca-app-pub-3940256099942544/6300978111",
                StartAppConfigManager.getBanner(activity));
        assertEquals("ca-app-pub-3940256099942544/1033173712", StartAppConfigManager.getInteralInApp(activity));
        assertEquals("startapp", StartAppConfigManager.getNetworkBanner(activity));
        // Numeric fields arrive as JSON strings and are read back typed: "5" gives 5, and "1"
        // gives true.
        assertEquals(5, StartAppConfigManager.getSolanduocShowAds(activity));
        assertEquals(2, StartAppConfigManager.getIsShowAdsLocalInteral(activity));
        assertTrue(StartAppConfigManager.getReturnAdStartApp(activity));
        assertTrue(StartAppConfigManager.getDisableSplashStartApp(activity));
        assertEquals("p.app", AdsRepository.getAds().get(0).getPackageName());

        answer = config(0, 0);
        assertEquals(200, fetch(activity, 2).statusCode);
        assertEquals("packetname=" + activity.getPackageName() + "&INSTALL=1&API=35", forms.get(1));
        assertFalse(prefs.getBoolean("ShowAds", true));
        assertEquals("ban-1", StartAppConfigManager.getBanner(activity));
        assertEquals("int-1", StartAppConfigManager.getInteral(activity));
        assertEquals("inapp-1", StartAppConfigManager.getInteralInApp(activity));
    }

    @Test
    public void answerWithAnotherCodeStoresNothing() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A code other than 200 must leave the preferences untouched, whatever results holds.
        answer = "[{\"code\":\"404\",\"results\":\"[]\"}]";
        assertEquals(404, fetch(activity, 1).statusCode);
        assertEquals(1, forms.size());
        // Relies on a new Robolectric activity starting each test with empty preferences.
        assertTrue(activity.getSharedPreferences("AdsNetworkAPI", Context.MODE_PRIVATE).getAll().isEmpty());
    }
}
