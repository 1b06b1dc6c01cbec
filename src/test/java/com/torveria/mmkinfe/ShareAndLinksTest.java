/*
 * Calls UnityPlayerActivity's sharing, store, link, toast, vibration and adwords methods as the
 * game would. It inspects the intents started, the toasts shown, the clipboard and the vibrator
 * through Robolectric shadows. startGame drains the activities started during start-up, so each
 * getNextStartedActivity sees only the test's own call. reset clears App's static invite code and
 * UID and recycles ShareHelper, so no state carries over. install() registers a fake launchable
 * package for the cases that need an installed app.
 */
package com.torveria.mmkinfe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ActivityNotFoundException;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.os.Vibrator;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/**
 * Sharing, copy, toast, feedback, store and links, vibration and the adwords slot, as the game calls them.
 * Hidden strings: every intent action, extra key, store/invite prefix, clipboard service name and toast text is "".
 */
@RunWith(RobolectricTestRunner.class)
public class ShareAndLinksTest {
    /**
     * The game's own package; its store links carry no suffix or parameter.
     */
    private static final String PKG = "com.torveria.mmkinfe";
    /**
     * The exact flag set every store intent is expected to carry, checked on the own-package link.
     */
    private static final int INVITE_FLAGS = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
            | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED;

    private UnityPlayerActivity game;

    @Before
    public void startGame() {
        game = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        // Each call removes one started intent; the loop ends when none are left.
        while (shadowOf(game).getNextStartedActivity() != null) { }
    }

    @After
    public void reset() {
        App.INVITE_CODE = "";
        App.UID = "";
        ShareHelper.recycle();
    }

    /**
     * The preferred package is hidden (""), so no app matches it: the text is copied (the clipboard service name is
     * hidden, so nothing reaches the clipboard) and the chooser opens with the text under the hidden extra key.
     * (When the game hears back is ShareHelperTest's.)
     */
    @Test
    public void shareOpensTheChooserWithTheText() {
        game.mmknife_share("{\"label\":\"com.whatsapp\",\"value\":\"Play with me!\"}");

        ShadowActivity.IntentForResult started = shadowOf(game).getNextStartedActivityForResult();
        assertEquals(ShareHelper.REQUEST_CHOOSER, started.requestCode);
        assertEquals(Intent.ACTION_CHOOSER, started.intent.getAction());
        // The chooser wraps the share intent under EXTRA_INTENT; this typed getParcelableExtra
        // needs API 33 or later.
        Intent share = started.intent.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
        assertEquals("", share.getAction());
        assertEquals("Play with me!", share.getStringExtra(""));
        // Exactly one activity was started for the share.
        assertNull(shadowOf(game).getNextStartedActivityForResult());
        assertFalse(game.getSystemService(ClipboardManager.class).hasPrimaryClip());
    }

    /** Copy asks for the hidden clipboard service: nothing is copied and no toast shows. A toast shows its text. */
    @Test
    public void copyEndsAtTheHiddenClipboardNameAndToastShowsTheText() {
        game.mmknife_copy("Invite", "INVITE42");
        assertFalse(game.getSystemService(ClipboardManager.class).hasPrimaryClip());
        assertEquals(0, ShadowToast.shownToastCount());

        game.mmknife_toast("Hello from the game");
        assertEquals("Hello from the game", ShadowToast.getTextOfLatestToast());
    }

    /** The feedback mail intent has the hidden action "", which no app answers: the (hidden, empty) toast shows. */
    @Test
    public void feedbackWithNoAppForTheMailIntentShowsAToast() {
        game.mmknife_feedback("INVITE42");
        assertNull(shadowOf(game).getNextStartedActivity());
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals("", ShadowToast.getTextOfLatestToast());
    }

    /** Store links: action and store prefix are hidden, so the data is the package (plus invite suffix or param). */
    @Test
    public void storeLinksOpenTheStoreIntentForThePackage() {
        game.mmknife_openAppInGooglePlay();
        Intent own = shadowOf(game).getNextStartedActivity();
        assertEquals("", own.getAction());
        assertEquals(PKG, own.getDataString());
        // The flags must match exactly, none more and none fewer.
        assertEquals(INVITE_FLAGS, own.getFlags());
        // rateStar opens the same own-package store link.
        game.mmknife_rateStar();
        assertEquals(PKG, shadowOf(game).getNextStartedActivity().getDataString());

        game.mmknife_openAppInGooglePlayByPg("com.example.other");
        // Another package gets torveria_mmkinfe appended, followed by the invite code once
        // App.INVITE_CODE is set; while it is empty nothing follows.
        assertEquals("com.example.othertorveria_mmkinfe", shadowOf(game).getNextStartedActivity().getDataString());
        App.INVITE_CODE = "INVITE42";
        game.mmknife_openAppInGooglePlayByPg("com.example.other");
        assertEquals("com.example.othertorveria_mmkinfeINVITE42",
                shadowOf(game).getNextStartedActivity().getDataString());

        game.mmknife_openMarket("com.example.other", "ref=game");
        // For another package the second argument is appended to its name; for the game's own
        // package, below, it is dropped.
        assertEquals("com.example.otherref=game", shadowOf(game).getNextStartedActivity().getDataString());
        game.mmknife_openMarket(PKG, "ref=game");
        assertEquals(PKG, shadowOf(game).getNextStartedActivity().getDataString());
    }

    /** Update: an installed app opens; otherwise its URL, or else the store; the game's own package goes to the store. */
    @Test
    public void updateAppOpensTheInstalledAppElseItsUrlElseTheStore() {
        // The package to update is read from the changelog field; an empty url sends it to the
        // store link with the suffix.
        game.mmknife_updateApp("{\"changelog\":\"com.example.other\",\"url\":\"\"}");
        assertEquals("com.example.othertorveria_mmkinfe", shadowOf(game).getNextStartedActivity().getDataString());
        game.mmknife_updateApp("{\"changelog\":\"com.example.other\",\"url\":\"https://example.com/u\"}");
        Intent url = shadowOf(game).getNextStartedActivity();
        assertEquals("", url.getAction());
        assertEquals("https://example.com/u", url.getDataString());
        // The game's own package goes to its plain store link even with no url key.
        game.mmknife_updateApp("{\"changelog\":\"" + PKG + "\"}");
        assertEquals(PKG, shadowOf(game).getNextStartedActivity().getDataString());

        install("com.example.other");
        game.mmknife_updateApp("{\"changelog\":\"com.example.other\",\"url\":\"https://example.com/u\"}");
        // Once the package has a launcher activity, the installed app opens instead of the url.
        assertEquals("com.example.other", shadowOf(game).getNextStartedActivity().getComponent().getPackageName());
    }

    /** A web page opens through an intent with the hidden action; openApp launches an installed app, else a toast. */
    @Test
    public void webPageAndOpenApp() {
        game.mmknife_openWebPage("https://example.com/");
        Intent web = shadowOf(game).getNextStartedActivity();
        assertEquals("", web.getAction());
        assertEquals("https://example.com/", web.getDataString());

        game.mmknife_openApp("https://example.com/app");
        // Not an installed package: nothing starts and one toast shows.
        assertNull(shadowOf(game).getNextStartedActivity());
        assertEquals(1, ShadowToast.shownToastCount());
        install("com.example.other");
        game.mmknife_openApp("com.example.other");
        assertEquals("com.example.other", shadowOf(game).getNextStartedActivity().getComponent().getPackageName());
    }

    /**
     * On a device no activity answers the hidden action: the store links swallow ActivityNotFoundException,
     * the web page lets it out of its UI-thread runnable.
     */
    @Test
    public void whenNothingAnswersTheHiddenActionOnlyTheWebPageThrows() {
        // Makes startActivity throw ActivityNotFoundException when no activity resolves the
        // intent, as on a device.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        game.mmknife_openAppInGooglePlay();
        game.mmknife_updateApp("{\"changelog\":\"com.example.other\",\"url\":\"\"}");
        game.mmknife_openMarket("com.example.other", "ref=game");
        assertNull(shadowOf(game).getNextStartedActivity());
        // runOnUiThread runs the action at once when already on the main thread, as the test is,
        // so the exception reaches assertThrows.
        assertThrows(ActivityNotFoundException.class, () -> game.mmknife_openWebPage("https://example.com/"));
    }

    /** Vibrate runs on its own thread with the given length; cancel stops it; with no vibrator nothing happens. */
    @Test
    public void vibrateAndCancel() throws InterruptedException {
        Vibrator vibrator = game.getSystemService(Vibrator.class);
        // 200 is the length the vibrator is expected to report in milliseconds.
        game.mmknife_vibrate(200, 128);
        // The vibration starts on another thread, so this polls up to 100 times at 50 ms, five
        // seconds in all.
        for (int i = 0; i < 100 && !shadowOf(vibrator).isVibrating(); i++) {
            Thread.sleep(50);
        }
        assertTrue(shadowOf(vibrator).isVibrating());
        assertEquals(200, shadowOf(vibrator).getMilliseconds());
        game.mmknife_virateCancel();
        // Cancel takes effect at once: the vibrator is cancelled and no longer vibrating, with no
        // wait.
        assertTrue(shadowOf(vibrator).isCancelled());
        assertFalse(shadowOf(vibrator).isVibrating());

        shadowOf(vibrator).setHasVibrator(false);
        game.mmknife_vibrate(300, 128);
        // With no vibrator, half a second passes and the vibrator must still be idle.
        Thread.sleep(500);
        assertFalse(shadowOf(vibrator).isVibrating());
    }

    /** The adwords key is hidden (""), the one slot all preference keys share: it reads what was stored last there. */
    @Test
    public void adWordsReadAndClearTheSharedSlot() throws InterruptedException {
        // Waiting first keeps App's background write to the shared slot from replacing the UID
        // stored below.
        AdIdThread.awaitDone();
        game.mmknife_sendUID("player-10001");
        // Drains posted work so that sendUID's store has finished before the read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("player-10001", game.mmknife_getAdWords());
        // Clearing the slot makes the read return the empty default.
        game.mmknife_clearAdWords();
        assertEquals("", game.mmknife_getAdWords());
    }

    private void install(String pkg) {
        // A launcher activity named pkg.Main, with a MAIN/LAUNCHER filter, so launch lookups for
        // pkg resolve to it.
        ComponentName main = new ComponentName(pkg, pkg + ".Main");
        shadowOf(game.getPackageManager()).addActivityIfNotPresent(main);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(game.getPackageManager()).addIntentFilterForActivity(main, launcher);
    }
}
