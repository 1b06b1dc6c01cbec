/*
 * Drives UnityPlayerActivity's game-facing mmknife_ methods under Robolectric and checks their
 * answers against the emulated device, the shared preference slot, the package manager and the
 * Umeng log. Each test first waits for App's background thread, builds the activity, then clears
 * ShadowLog so that umeng() lists only what the test itself caused. Preference reads return
 * whatever was written last, so the order of calls inside each test matters.
 */
package com.torveria.mmkinfe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.content.pm.Signature;
import android.os.Build;
import android.os.Looper;

import java.net.NetworkInterface;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import app.analytics.UmengTracker;

@RunWith(RobolectricTestRunner.class)
public class DeviceQueriesAndUmengTest {

    private static UnityPlayerActivity startGame() throws InterruptedException {
        // Waiting before the build keeps App's background write to the shared slot from landing
        // after a test has stored its own value there.
        AdIdThread.awaitDone();
        UnityPlayerActivity game = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        // Clearing after setup drops anything logged during start-up, so Umeng lists start empty.
        ShadowLog.clear();
        return game;
    }

    private static List<String> umeng() {
        // Messages logged under the Umeng tag, oldest first; the assertions compare them as whole
        // strings.
        return ShadowLog.getLogsForTag("Umeng").stream().map(item -> item.msg).collect(Collectors.toList());
    }

    @Test
    public void deviceQueriesAnswerFromTheDeviceOrEndAtTheirHiddenStrings() throws Exception {
        UnityPlayerActivity game = startGame();
        assertEquals(1, game.mmknife_ver_code());
        assertEquals(35, game.mmknife_sdk_int());
        assertEquals("en_US", game.mmknife_lang());
        assertEquals("US", game.mmknife_getCountry());
        assertEquals("MM Knife", game.mmknife_getAppName());
        assertTrue(game.mmknife_checkAppInstalled(game.getPackageName()));
        assertFalse(game.mmknife_checkAppInstalled("no.such.app"));
        // Two calls must give the same non-empty id, so the id stays stable within a run.
        assertEquals(game.mmknife_umid(), game.mmknife_umid());
        assertFalse(game.mmknife_umid().isEmpty());
        // hidden names and values: the package suffix, version, channel, OS version, imsi
        assertEquals("", game.mmknife_pg());
        assertEquals("", game.mmknife_ver());
        assertEquals("", game.mmknife_channel());
        assertEquals("", game.mmknife_os_ver());
        assertEquals("", game.mmknife_imsi());
        // the blocked build is "whitelisted" (the campaign key contains the hidden ""): build type 3, never debug
        assertEquals(3, game.mmknife_buildType());
        assertFalse(game.mmknife_debug());
        // the whitespace pattern is hidden (""), so a space goes between every letter
        assertEquals(String.join(" ", Build.MANUFACTURER.split("")), game.mmknife_dev_fac());
        assertEquals(String.join(" ", Build.MODEL.split("")), game.mmknife_dev_model());
        // the connectivity service name is hidden: no ConnectivityManager, so no network
        assertFalse(game.mmknife_isNetworkAvailable());
        // the network's type name, asked for under the platform's own service name
        ConnectivityManager connectivity = (ConnectivityManager) game.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo active = connectivity.getActiveNetworkInfo();
        // Sets the private field directly so getTypeName on the active network returns MOBILE.
        ReflectionHelpers.setField(active, "mTypeName", "MOBILE"); // Robolectric's network has no type name
        assertEquals("MOBILE", game.mmknife_network());
        // root: the build tags "contain" the hidden marker; VPN: any interface name contains it; proxy: no property ""
        assertEquals(Build.TAGS != null, game.mmknife_isRoot());
        // Expected true exactly when the host JVM lists at least one network interface;
        // Collections.list turns the Enumeration into a list.
        assertEquals(!Collections.list(NetworkInterface.getNetworkInterfaces()).isEmpty(), game.mmknife_isVPN());
        assertFalse(game.mmknife_isProxy());
        // ids: every key hidden, Adjust has no id and the Android id setting name is hidden
        assertEquals("{\"\":\"\"}", game.mmknife_ids());
    }

    @Test
    public void idfaAidAndCfcReadTheSharedHiddenKeySlot() throws Exception {
        UnityPlayerActivity game = startGame();
        // the login call stores its user id last in the one slot that every hidden preference key names
        game.mmknife_onLoginSuccess("10001", "http://127.0.0.1:9/");
        // Running the main looper's queued work lets the login finish storing the id before the
        // reads below.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("10001", game.mmknife_idfa());
        assertEquals("10001", game.mmknife_aid());
        assertEquals("10001", game.mmknife_cfc());
        // an error report stores its hash (an int) there: the string reads answer their default
        game.mmknife_reportError("boom");
        assertEquals("", game.mmknife_idfa());
    }

    @Test
    public void theSignatureHashEndsAtTheHiddenCertificateType() throws Exception {
        UnityPlayerActivity game = startGame();
        PackageInfo info = shadowOf(game.getPackageManager()).getInternalMutablePackageInfo(game.getPackageName());
        // The shadow PackageManager hands back this same object, so the game sees one three-byte
        // signature.
        info.signatures = new Signature[]{new Signature(new byte[]{1, 2, 3})};
        try {
            // Reaching the next line means nothing was thrown, which fails the test.
            game.mmknife_hash();
            fail("expected the hash to fail");
        } catch (NullPointerException e) {
            // CertificateFactory.getInstance("") fails, so there is no factory to read the certificate
            assertTrue(e.getMessage(), e.getMessage().contains("generateCertificate"));
        }
    }

    @Test
    public void gameEventsReachUmeng() throws Exception {
        UnityPlayerActivity game = startGame();
        Map<String, String> params = new HashMap<>();
        params.put("level", "3");
        game.mmknife_onEvent("level_start");
        game.mmknife_onEvent("level_end", params);
        game.mmknife_onEventParam("coins", "120");
        game.mmknife_onEventValue("play_time", 42);
        // onEventParam is expected to log as an onEvent with key and value, and onEventValue with
        // a null map between the name and the number.
        assertEquals(List.of("onEvent(level_start)", "onEvent(level_end, {level=3})", "onEvent(coins, 120)",
                "onEventValue(play_time, null, 42)"), umeng());
    }

    @Test
    public void anErrorIsReportedOnceUntilTheVersionAndErrorHashChanges() throws Exception {
        UnityPlayerActivity game = startGame();
        game.mmknife_reportError("NullReferenceException");
        // The same text again is suppressed, because the stored hash already matches.
        game.mmknife_reportError("NullReferenceException");
        game.mmknife_reportError("IndexOutOfRange");
        // Reported again: the slot now holds the IndexOutOfRange hash, not this one.
        game.mmknife_reportError("NullReferenceException");
        assertEquals(List.of("reportError(NullReferenceException)", "reportError(IndexOutOfRange)",
                "reportError(NullReferenceException)"), umeng());

        // UmengTracker keeps the same rule with the app's info string, in the same (hidden-key) slot
        ShadowLog.clear();
        // The expected log shows the tracker stores a different value from the game for the same
        // text: the first tracker call reports, the repeat is suppressed, and the game's call
        // after it reports again because the slot now holds the tracker's value.
        UmengTracker.reportError("NullReferenceException");
        UmengTracker.reportError("NullReferenceException");
        game.mmknife_reportError("NullReferenceException");
        assertEquals(List.of("reportError(NullReferenceException)", "reportError(NullReferenceException)"), umeng());
    }
}
