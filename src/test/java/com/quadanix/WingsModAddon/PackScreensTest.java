/*
 * Robolectric tests of the pack screens in the order Intro, Unpack, LoadingAd, Loading and
 * AppLauncher, each opened with the intent Screens.pack builds. Three counting screens share
 * countThenGoOn: a start button disables itself, a worker thread counts to 100%, and a go-on
 * button starts the next screen. The tests also check Unpack's copy of the pack asset,
 * LoadingActivity's one-time rating prompt keyed to the clock, and the launcher's start of the
 * installed game. The rating tests set Robolectric's clock, which the instrumented app classes
 * read.
 */
package com.quadanix.WingsModAddon;

import static com.quadanix.WingsModAddon.Screens.PACK_KEYS;
import static com.quadanix.WingsModAddon.Screens.assertShows;
import static com.quadanix.WingsModAddon.Screens.assertStarted;
import static com.quadanix.WingsModAddon.Screens.awaitCount;
import static com.quadanix.WingsModAddon.Screens.click;
import static com.quadanix.WingsModAddon.Screens.open;
import static com.quadanix.WingsModAddon.Screens.pack;
import static com.quadanix.WingsModAddon.Screens.revealThenStart;
import static com.quadanix.WingsModAddon.Screens.text;
import static com.quadanix.WingsModAddon.Screens.visibility;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.SystemClock;
import android.view.View;
import android.widget.RatingBar;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
// The app's own classes read the clock too: instrumented, they read Robolectric's clock that the tests set.
@Config(instrumentedPackages = "com.quadanix.WingsModAddon")
public class PackScreensTest {

    @Test
    public void introAgreeRevealsLaunchWhichStartsUnpack() {
        IntroActivity intro = open(IntroActivity.class, pack(IntroActivity.class, "2"));
        assertShows(intro, R.id.Ooorrk5t1tdttm, R.drawable.gjq7kve3fi2one, R.id.Uq81wjovibvwpi, "Dragon Wings");
        // Clicking a9i8vtm6cgcx7 must reveal kl0p5h5yfskzxr2 within 431 ms, and that button starts
        // UnpackActivity with the three pack extras.
        revealThenStart(intro, R.id.a9i8vtm6cgcx7, R.id.kl0p5h5yfskzxr2, UnpackActivity.class, PACK_KEYS);
    }

    /**
     * Start shows the working status and stays disabled through the count; at 100% the done status
     * and the go-on button show, which re-enables start and goes on to the next screen.
     */
    private static void countThenGoOn(Activity screen, int startId, int working, int done,
                                      Class<? extends Activity> next) throws InterruptedException {
        // The go-on button starts INVISIBLE, so it keeps its layout space, unlike the GONE buttons
        // that revealThenStart checks.
        assertEquals(View.INVISIBLE, visibility(screen, R.id.ccij6ujzzsyshvj));
        click(screen, startId);
        assertFalse(screen.findViewById(startId).isEnabled());
        assertEquals(screen.getString(working), text(screen, R.id.U6msvhjkcy7i));
        // The count runs off the main thread, so awaitCount polls up to 1000 times, idling and
        // sleeping 10 ms each time, about ten seconds in all before it fails.
        awaitCount(screen, R.id.u2qyzse6cqdy8, R.id.ccij6ujzzsyshvj);
        assertEquals(screen.getString(done), text(screen, R.id.U6msvhjkcy7i));
        // Start stays disabled after 100% until go-on is clicked.
        assertFalse(screen.findViewById(startId).isEnabled());

        click(screen, R.id.ccij6ujzzsyshvj);
        assertTrue(screen.findViewById(startId).isEnabled());
        // Go-on re-enables start at once, but the next screen is only started once the looper
        // runs.
        ShadowLooper.idleMainLooper();
        assertStarted(screen, next, PACK_KEYS);
    }

    @Test
    public void unpackCopiesThePackCountsToDoneThenStartsLoading() throws Exception {
        UnpackActivity unpack = open(UnpackActivity.class, pack(UnpackActivity.class, "2"));
        assertShows(unpack, R.id.Ooorrk5t1tdttm, R.drawable.gjq7kve3fi2one, R.id.Uq81wjovibvwpi, "Dragon Wings");
        countThenGoOn(unpack, R.id.dtpqfozi0baqhnj, R.string.bsgyqeivy4cqwhsjy, R.string.Peokwmkdo, LoadingAdActivity.class);

        byte[] expected;
        // The asset path comes from the pack id (2 gives packages/2.mcaddon), while the written
        // file takes its name from the file extra, dragon_wings.mcaddon.
        try (InputStream asset = unpack.getAssets().open("packages/2.mcaddon")) {
            expected = asset.readAllBytes();
        }
        assertArrayEquals(expected, Files.readAllBytes(new File(unpack.getFilesDir(), "dragon_wings.mcaddon").toPath()));
    }

    @Test
    public void unpackOfAPackWithoutAssetWritesNothingAndStillCompletes() throws Exception {
        // Pack id 9 has no asset under packages, so nothing is written, yet the count still
        // reaches 100% and shows go-on.
        UnpackActivity unpack = open(UnpackActivity.class, pack(UnpackActivity.class, "9"));
        click(unpack, R.id.dtpqfozi0baqhnj);
        assertFalse(new File(unpack.getFilesDir(), "dragon_wings.mcaddon").exists());
        awaitCount(unpack, R.id.u2qyzse6cqdy8, R.id.ccij6ujzzsyshvj);
    }

    @Test
    public void loadingWithAdCountsToDoneThenContinuesToLoading() throws Exception {
        LoadingAdActivity loading = open(LoadingAdActivity.class, pack(LoadingAdActivity.class, "2"));
        assertShows(loading, R.id.Ooorrk5t1tdttm, R.drawable.gjq7kve3fi2two, R.id.Uq81wjovibvwpi, "Dragon Wings");
        countThenGoOn(loading, R.id.aoqkjnlm54fq4q7, R.string.Nozgebf2, R.string.dwh2ky5awgafnu6yi, LoadingActivity.class);
    }

    @Test
    public void loadingCountsToDoneThenContinuesToTheLauncher() throws Exception {
        LoadingActivity loading = open(LoadingActivity.class, pack(LoadingActivity.class, "2"));
        assertShows(loading, R.id.Ooorrk5t1tdttm, R.drawable.gjq7kve3fi2one, R.id.Uq81wjovibvwpi, "Dragon Wings");
        countThenGoOn(loading, R.id.vpr8cq2, R.string.noboewztih7lfvzk, R.string.ju1ctmfyvip64lr5, AppLauncherActivity.class);
    }

    private static LoadingActivity openLoadingAt(long epochSeconds) {
        // The argument is in seconds since the epoch and the clock takes milliseconds, so 1000 s
        // becomes 1,000,000 ms.
        SystemClock.setCurrentTimeMillis(epochSeconds * 1000);
        return open(LoadingActivity.class, pack(LoadingActivity.class, "2"));
    }

    private static void rate(float stars) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((RatingBar) dialog.findViewById(R.id.dweho1tijibcop)).setRating(stars);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void ratingPromptShowsOncePastItsTimeAndThanksForFewStars() {
        Context app = RuntimeEnvironment.getApplication();
        // The threshold is a string resource in epoch seconds. Opening 60 s before it shows no
        // dialog, and opening 60 s after it shows the prompt.
        long threshold = Long.parseLong(app.getString(R.string.zitfjtcxnz));
        openLoadingAt(threshold - 60);
        assertNull(ShadowDialog.getLatestDialog());

        openLoadingAt(threshold + 60);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // Three stars give only a thank-you toast, string I0e6mha2hp4pw.
        rate(3);
        assertEquals(app.getString(R.string.I0e6mha2hp4pw), ShadowToast.getTextOfLatestToast());

        openLoadingAt(threshold + 120);
        // No new dialog was shown, so the latest one is still the rated prompt, already dismissed.
        // The prompt appears once, even when the screen opens later past the threshold.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void ratingOfFourStarsOpensTheStorePage() {
        LoadingActivity loading = openLoadingAt(
                Long.parseLong(RuntimeEnvironment.getApplication().getString(R.string.zitfjtcxnz)) + 60);
        // Four stars instead open the app's store page through a market URL.
        rate(4);
        Intent store = shadowOf(loading).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.quadanix.WingsModAddon", store.getDataString());
    }

    @Test
    public void launcherOpensTheInstalledGameInANewTaskAndNextReturnsToTheStart() {
        ComponentName game = new ComponentName("com.mojang.minecraftpe", "com.mojang.minecraftpe.MainActivity");
        AppLauncherActivity launcher = open(AppLauncherActivity.class, pack(AppLauncherActivity.class, "2"));
        ShadowPackageManager packages = shadowOf(launcher.getPackageManager());
        // The game's main activity is registered with a MAIN and LAUNCHER filter so the launcher
        // screen can resolve and start it.
        packages.addActivityIfNotPresent(game);
        IntentFilter launcherFilter = new IntentFilter(Intent.ACTION_MAIN);
        launcherFilter.addCategory(Intent.CATEGORY_LAUNCHER);
        packages.addIntentFilterForActivity(game, launcherFilter);
        assertShows(launcher, R.id.Ooorrk5t1tdttm, R.drawable.gjq7kve3fi2two, R.id.Uq81wjovibvwpi, "Dragon Wings");

        click(launcher, R.id.Uk5lmwovnvhs0);
        Intent opened = shadowOf(launcher).getNextStartedActivity();
        assertEquals(game, opened.getComponent());
        // The game opens in a new task, because FLAG_ACTIVITY_NEW_TASK is set.
        assertTrue((opened.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        ShadowLooper.idleMainLooper();
        // oihkbl8khkr returns to MainActivity only after posted work runs, hence the idles around
        // the click.
        click(launcher, R.id.oihkbl8khkr);
        ShadowLooper.idleMainLooper();
        assertStarted(launcher, MainActivity.class);
    }
}
