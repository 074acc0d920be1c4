/*
 * Robolectric tests that create MainActivity afresh for each test and press its buttons and menu
 * items. They then check its views, the activities it starts and what those activities show.
 * Posted main-looper work runs only when a test calls idle or idleFor, so results are read after
 * draining. Helpers read the drawable behind the connect button, the colour Glide loaded into the
 * background, and the first TextView of an opened activity.
 */
package com.cynevio.vpn.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.anchorfree.hydrasdk.HydraSdk;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.cynevio.vpn.Privacy_Policy;
import com.cynevio.vpn.R;
import com.cynevio.vpn.activity.SpeedTest.SpeedTest;
import com.cynevio.vpn.utils.TrafficFormatter;
import com.google.firebase.provider.FirebaseInitProvider;
import com.sun.net.httpserver.HttpServer;

import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTrafficStats;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    ActivityController<MainActivity> controller;
    MainActivity activity;

    @Before
    public void start() throws Exception {
        // Glide outlives a test; its pending loads died with the last test's looper.
        staticField(Glide.class, "glide").set(null, null);
        Robolectric.setupContentProvider(FirebaseInitProvider.class);
        // setup runs create, start and resume. The controller is kept so a test can pause the
        // screen later.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        idle();
    }

    @After
    public void disconnect() {
        // For a test that never connected, stopVPN only reports a failure, which onConnected
        // ignores.
        activity.onConnected(); // the VPN stand-in's state is static
    }

    static Field staticField(Class<?> type, String name) throws Exception {
        // getDeclaredField finds only fields declared on that class itself. setAccessible lets get
        // and set reach private ones, with null as the receiver for statics.
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    void click(int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    int buttonArt() {
        // Gives the drawable resource id the background was created from, to compare with
        // R.drawable.start or R.drawable.stop.
        return shadowOf(activity.connectBtnTextView.getBackground()).getCreatedFromResId();
    }

    /** Waits for Glide's load on its own threads, then gives the colour of the image it shows. */
    int backgroundImageColor() throws InterruptedException {
        // At most 500 rounds of 10 ms, about five seconds. If the drawable never arrives, the test
        // fails on the null drawable below.
        for (int i = 0; i < 500 && activity.backgroundImage.getDrawable() == null; i++) {
            Thread.sleep(10);
            idle();
        }
        return ((GlideBitmapDrawable) activity.backgroundImage.getDrawable()).getBitmap().getPixel(0, 0);
    }

    <T extends Activity> T opened(Class<T> type) {
        // Takes the next intent the screen started and checks its target class. It then creates
        // and sets up that activity from the intent so its content can be read.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    static String shownText(Activity opened) {
        View view = opened.findViewById(android.R.id.content);
        // Descends through first children until it reaches a TextView, e.g. through the ScrollView
        // that holds the policy text.
        while (!(view instanceof TextView)) {
            view = ((ViewGroup) view).getChildAt(0);
        }
        return ((TextView) view).getText().toString();
    }

    @Test
    public void startBindsTheMainScreen() {
        assertSame(activity.findViewById(R.id.connect_btn), activity.connectBtnTextView);
        assertTrue(activity.boostFlipper.isFlipping() && activity.browserFlipper.isFlipping());
        Menu menu = activity.toolbar.getMenu();
        assertEquals(3, menu.size());
        assertEquals("Privacy policy", menu.findItem(R.id.privacypolicy).getTitle());
        assertEquals("Best Location", activity.currentServerBtn.getText());
    }

    @Test
    public void connectButtonConnectsThenDisconnects() throws Exception {
        // No idle yet: the connect result is still queued, so the button is disabled and the
        // spinner is showing.
        activity.connectBtnTextView.performClick();
        assertFalse(activity.connectBtnTextView.isEnabled());
        assertEquals(View.VISIBLE, activity.conProgressBar.getVisibility());

        // Draining the looper delivers the connect result, and the screen settles into the
        // connected look.
        idle();
        assertTrue(activity.connectBtnTextView.isEnabled());
        assertEquals(View.GONE, activity.conProgressBar.getVisibility());
        assertEquals(R.drawable.stop, buttonArt());
        assertEquals(View.VISIBLE, activity.trafficStats.getVisibility());
        assertEquals(0xFFFFFFFF, ((ColorDrawable) activity.backgroundImage.getBackground()).getColor());
        // The connected look is a white background colour with a light blue image. The
        // disconnected look further down is grey for both.
        assertEquals(0xFFBBDEFB, backgroundImageColor());

        click(R.id.connect_btn);
        assertEquals(R.drawable.start, buttonArt());
        assertEquals(View.INVISIBLE, activity.trafficStats.getVisibility());
        assertEquals(0xFF676D70, ((ColorDrawable) activity.backgroundImage.getBackground()).getColor());
        assertEquals(0xFF9E9E9E, backgroundImageColor());
    }

    @Test
    public void withoutNetworkConnectingStopsAndHidesTheSpinner() {
        // A null active network means no connectivity. The connect attempt must then end on the
        // start art with the spinner gone.
        shadowOf((ConnectivityManager) activity.getSystemService(Activity.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        click(R.id.connect_btn);
        assertEquals(View.GONE, activity.conProgressBar.getVisibility());
        assertEquals(R.drawable.start, buttonArt());
    }

    @Test
    public void trafficFormatterUnitsStartAt1024() {
        assertEquals("1023 B", TrafficFormatter.formatBytes(1023, false));
        assertEquals("1.0 KiB", TrafficFormatter.formatBytes(1024, false));
        // Long.MAX_VALUE divides six times to about 8.0 and so reaches the last letter, E.
        assertEquals("8.0 EiB", TrafficFormatter.formatBytes(Long.MAX_VALUE, false));
    }

    @Test
    public void serverLabelShowsAnUnknownCodeAsItIs() {
        activity.selectedCountry = "xx";
        activity.refreshConnectionState();
        assertEquals("xx", activity.currentServerBtn.getText());
    }

    @Test
    public void choosingAServerReconnectsToItsCountry() throws Exception {
        // Connecting first makes the server change take the stop-then-start path.
        click(R.id.connect_btn);
        click(R.id.optimal_server_btn);
        AlertDialog chooser = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Japan", chooser.getListView().getAdapter().getItem(3));
        // Position 3 reaches the dialog's listener as which, as a tap on "Japan" would.
        chooser.getListView().performItemClick(null, 3, 3);
        idle();
        assertEquals("Japan", activity.currentServerBtn.getText());
        assertEquals(R.drawable.stop, buttonArt());
        // Reads HydraSdk's private static country to prove the restart asked for "jp".
        assertEquals("jp", staticField(HydraSdk.class, "country").get(null));
    }

    @Test
    public void trafficIsPolledEveryTenSecondsWhileResumed() {
        // Totals of 1000 received and 0 sent at connect time become the baseline, so the first
        // poll shows 0 B.
        ShadowTrafficStats.setTotalRxBytes(1000);
        ShadowTrafficStats.setTotalTxBytes(0);
        click(R.id.connect_btn);
        assertEquals("Used: 0 B", activity.trafficStats.getText());
        assertEquals("Limit: 500.0 MiB", activity.trafficStats2.getText());

        // 1536 KiB more received makes 1572864 bytes used since connecting, shown as 1.5 MiB after
        // one 10 s poll.
        ShadowTrafficStats.setTotalRxBytes(1000 + 1536 * 1024);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals("Used: 1.5 MiB", activity.trafficStats.getText());

        // After pause, 1 MiB more sent and 20 s of looper time still leave 1.5 MiB shown, so
        // polling has stopped.
        controller.pause();
        ShadowTrafficStats.setTotalTxBytes(1024 * 1024);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        assertEquals("Used: 1.5 MiB", activity.trafficStats.getText());
    }

    String speedTest(String url) throws InterruptedException {
        // commit writes synchronously, so SpeedTest reads the new URL in its onCreate.
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putString("speed_test_url", url).commit();
        shadowOf(activity).clickMenuItem(R.id.speedtest);
        SpeedTest speedTest = opened(SpeedTest.class);
        // The download runs on a real thread, so this polls up to 1000 rounds of 10 ms while the
        // placeholder text is still shown.
        for (int i = 0; i < 1000 && shownText(speedTest).equals(speedTest.getString(R.string.speed_testing)); i++) {
            Thread.sleep(10);
            idle();
        }
        return shownText(speedTest);
    }

    @Test
    public void speedTestMeasuresTheDownloadFromTheConfiguredUrl() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // The path after the slash is the body size, e.g. "/3145728" returns 3 MiB of zero
            // bytes.
            byte[] body = new byte[Integer.parseInt(exchange.getRequestURI().getPath().substring(1))];
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        try {
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
            // The regex accepts any speed with two decimals, but only the exact size.
            assertTrue(speedTest(url + 3 * 1024 * 1024).matches("\\d+\\.\\d\\d Mbit/s \\(3\\.0 MiB downloaded\\)"));
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void speedTestReportsAnUnreachableUrl() throws Exception {
        // Port 1 on loopback is expected to have no listener, so the connection is refused.
        assertTrue(speedTest("http://127.0.0.1:1/").startsWith("Speed test failed: java.net.ConnectException"));
    }

    @Test
    public void rateUsOpensTheStorePage() {
        shadowOf(activity).clickMenuItem(R.id.rateus);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("market://details?id=com.cynevio.vpn", intent.getDataString());
    }

    @Test
    public void privacyPolicyShowsThePolicy() {
        shadowOf(activity).clickMenuItem(R.id.privacypolicy);
        Privacy_Policy policy = opened(Privacy_Policy.class);
        assertEquals(policy.getString(R.string.privacy_policy_text), shownText(policy));
    }

    @Test
    public void boosterStopsOtherAppsAndShowsFreeMemory() {
        // The booster skips only this app, so this one added package means exactly one kill
        // request.
        shadowOf(activity.getPackageManager()).addPackage("com.example.game");
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        memory.availMem = 512L * 1024 * 1024;
        ActivityManager activityManager = (ActivityManager) activity.getSystemService(Activity.ACTIVITY_SERVICE);
        shadowOf(activityManager).setMemoryInfo(memory);

        click(R.id.viewflipperboost);
        assertEquals("Apps stopped: 1. Memory available: 512.0 MiB", shownText(opened(BoosterInit.class)));
        // Gives the package most recently passed to killBackgroundProcesses.
        assertEquals("com.example.game", shadowOf(activityManager).getBackgroundPackage());
    }

    @Test
    public void browserLoadsTheTypedAddressButNotAnEmptyOne() {
        click(R.id.viewflipperbrowser);
        BrowserActivity browser = opened(BrowserActivity.class);
        // Go with an empty field must load nothing.
        browser.address.onEditorAction(EditorInfo.IME_ACTION_GO);
        assertNull(shadowOf(browser.webView).getLastLoadedUrl());

        browser.address.setText("example.com");
        browser.address.onEditorAction(EditorInfo.IME_ACTION_GO);
        assertEquals("http://example.com/", shadowOf(browser.webView).getLastLoadedUrl());
    }
}
