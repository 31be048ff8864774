/*
 * Robolectric tests of the privacy menu items, the consent form and the banner requests of the
 * pack and guide screens. A banner asks for non-personalized ads through an npa value of 1 in its
 * AdMobAdapter extras, and a personalized choice leaves that bundle out. Pack screens and guide
 * screens each keep their own choice, so a choice on one group does not change the other's
 * requests. The consent dialog and the banner come from the stubs' ConsentForm and AdView, which
 * the tests read back.
 */
package com.quadanix.WingsModAddon;

import static com.quadanix.WingsModAddon.Screens.assertStarted;
import static com.quadanix.WingsModAddon.Screens.click;
import static com.quadanix.WingsModAddon.Screens.guide;
import static com.quadanix.WingsModAddon.Screens.open;
import static com.quadanix.WingsModAddon.Screens.pack;
import static com.quadanix.WingsModAddon.Screens.visibility;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MenusConsentAdsTest {

    /**
     * These are row indexes in the form's list, which follows the order the screen enabled the
     * options. PERSONALIZED at 0 holds only if the personalized option is added first.
     */
    private static final int PERSONALIZED = 0;
    private static final int NON_PERSONALIZED = 1;

    @Test
    public void privacyItemOfEachMenuOpensItsPolicy() {
        IntroActivity packScreen = open(IntroActivity.class, pack(IntroActivity.class, "2"));
        shadowOf(packScreen).clickMenuItem(R.id.t4iy3tm5);
        Intent packPolicy = shadowOf(packScreen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, packPolicy.getAction());
        assertEquals(packScreen.getString(R.string.ppcjarura8wvj7kxa), packPolicy.getDataString());

        ConsentStartActivity guideScreen = open(ConsentStartActivity.class, guide(ConsentStartActivity.class));
        shadowOf(guideScreen).clickMenuItem(R.id.Gtgemiziqapgwlpsn);
        Intent guidePolicy = shadowOf(guideScreen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, guidePolicy.getAction());
        assertEquals(guideScreen.getString(R.string.Qj4ymbelvgjbp), guidePolicy.getDataString());
    }

    /** Picks an option in the consent form that the screen has just asked to load. */
    private static void choose(int option) {
        // The first idle delivers the posted onConsentFormLoaded so the screen can show the form;
        // the second lets whatever the choice triggers run.
        ShadowLooper.idleMainLooper();
        AlertDialog form = ShadowAlertDialog.getLatestAlertDialog();
        // A click on row option reaches the form's item listener, which reports
        // options.get(option) as the closed status.
        form.getListView().performItemClick(null, option, option);
        ShadowLooper.idleMainLooper();
    }

    /** The AdMob extras of the banner request that a newly opened screen sends. */
    private static Bundle bannerExtras(Class<? extends Activity> screen, Intent intent) {
        Activity activity = open(screen, intent);
        // Idling lets the stub's posted load callback and other posted work run before the request
        // is read.
        ShadowLooper.idleMainLooper();
        return bannerExtras(activity);
    }

    /** The AdMob extras of the screen's last banner request. */
    private static Bundle bannerExtras(Activity activity) {
        // A null result means the request had no AdMobAdapter bundle, which these tests read as a
        // personalized request.
        return ((AdView) activity.findViewById(R.id.bannerAdView)).getAdRequest().getNetworkExtrasBundle(AdMobAdapter.class);
    }

    @Test
    public void everyAdScreenAsksForNonPersonalizedAdsUntilAChoiceIsMade() {
        for (Class<? extends Activity> screen : Arrays.asList(UnpackActivity.class, LoadingAdActivity.class,
                LoadingActivity.class, AppLauncherActivity.class)) {
            assertEquals(screen.getName(), "1", bannerExtras(screen, pack(screen, "2")).getString("npa"));
        }
        assertEquals("1", bannerExtras(AdActivity.class, guide(AdActivity.class)).getString("npa"));
    }

    @Test
    public void packScreensConsentSetsTheirOwnAdRequests() {
        IntroActivity intro = open(IntroActivity.class, pack(IntroActivity.class, "2"));
        shadowOf(intro).clickMenuItem(R.id.Pk395vnd);
        choose(PERSONALIZED);
        // After a personalized choice on IntroActivity, the pack screens' requests carry no
        // extras, while the guide screen AdActivity still sends npa 1.
        assertNull(bannerExtras(UnpackActivity.class, pack(UnpackActivity.class, "2")));
        assertNull(bannerExtras(LoadingActivity.class, pack(LoadingActivity.class, "2")));
        assertEquals("1", bannerExtras(AdActivity.class, guide(AdActivity.class)).getString("npa"));

        AppLauncherActivity launcher = open(AppLauncherActivity.class, pack(AppLauncherActivity.class, "2"));
        click(launcher, R.id.utbe9hz374lb);
        choose(NON_PERSONALIZED);
        // A non-personalized choice made later on the launcher replaces the earlier one, so
        // LoadingAdActivity is back to npa 1.
        assertEquals("1", bannerExtras(LoadingAdActivity.class, pack(LoadingAdActivity.class, "2")).getString("npa"));
    }

    @Test
    public void guideScreensConsentSetsTheirOwnAdRequests() {
        ConsentStartActivity start = open(ConsentStartActivity.class, guide(ConsentStartActivity.class));
        shadowOf(start).clickMenuItem(R.id.Sszhu2gwyni);
        choose(PERSONALIZED);
        assertNull(bannerExtras(AdActivity.class, guide(AdActivity.class)));
        assertEquals("1", bannerExtras(LoadingAdActivity.class, pack(LoadingAdActivity.class, "2")).getString("npa"));

        AdActivity second = open(AdActivity.class, guide(AdActivity.class));
        click(second, R.id.Pqegxfjkj);
        choose(NON_PERSONALIZED);
        assertEquals("1", bannerExtras(AdActivity.class, guide(AdActivity.class)).getString("npa"));
    }

    @Test
    public void aChoiceMadeOnAScreenAppliesToItsNextAdRequests() {
        ActivityController<LoadingAdActivity> screen = Robolectric.buildActivity(
                LoadingAdActivity.class, pack(LoadingAdActivity.class, "2")).setup();
        // Pk395vnd is the same menu item IntroActivity uses, so the pack screens share one consent
        // item id.
        shadowOf(screen.get()).clickMenuItem(R.id.Pk395vnd);
        choose(PERSONALIZED);
        // the held interstitial shows on the way to the next screen; coming back loads new ads
        click(screen.get(), R.id.ccij6ujzzsyshvj);
        ShadowLooper.idleMainLooper();
        screen.pause().resume();
        ShadowLooper.idleMainLooper();
        // The reloaded banner's request has no extras, so the personalized choice made on this
        // screen reached it.
        assertNull(bannerExtras(screen.get()));
    }

    @Test
    public void aHeldInterstitialThatFailsToShowStillLetsTheScreenClose() {
        for (Class<? extends Activity> screen : Arrays.asList(UnpackActivity.class, LoadingAdActivity.class)) {
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(screen, pack(screen, "2")).setup();
            // out of the foreground, the interstitial held since resume cannot show
            controller.pause();
            // isFinishing is true straight after finish, so a failed show does not hold the screen
            // open.
            controller.get().finish();
            assertTrue(screen.getName(), controller.get().isFinishing());
        }
    }

    @Test
    public void bannerShowsWhenLoadedAndAHeldInterstitialIsShownBeforeLeaving() {
        ActivityController<AdActivity> screen = Robolectric.buildActivity(AdActivity.class, guide(AdActivity.class));
        AdActivity second = screen.create().start().get();
        // The banner stays GONE until the stub's posted onAdLoaded runs, which needs resume to
        // request the ad and the looper to idle.
        assertEquals(View.GONE, visibility(second, R.id.bannerAdView));
        screen.resume();
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, visibility(second, R.id.bannerAdView));

        second.finish();
        // finish is deferred while the held interstitial is shown, so isFinishing turns true only
        // after the looper runs.
        assertFalse(second.isFinishing());
        ShadowLooper.idleMainLooper();
        assertTrue(second.isFinishing());
    }

    @Test
    public void screenLeftBeforeItsInterstitialLoadedGoesOnAtOnce() {
        // created, not yet resumed: its interstitial has not been asked for
        AppLauncherActivity launcher = Robolectric.buildActivity(
                AppLauncherActivity.class, pack(AppLauncherActivity.class, "2")).create().get();
        // Without resume no interstitial is held, so the click starts MainActivity with no idle
        // and finish takes effect at once.
        click(launcher, R.id.oihkbl8khkr);
        assertStarted(launcher, MainActivity.class);

        launcher.finish();
        assertTrue(launcher.isFinishing());
    }
}
