package com.quadanix.WingsModAddon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** Opens the screens from the intents their callers build, and follows them. */
final class Screens {

    static final String[] PACK_KEYS = {"ffseqonirlbudi", "Dxzl2gqvesc2k4pb", "cx3j7wtp6hplom"};
    static final String[] GUIDE_KEYS = {"F9sxuhaabcnhq", "yww34b13rdtind", "dt4ca2nzhl"};

    private Screens() {
    }

    /** The intent MainActivity builds for its second pack, aimed at the given pack screen. */
    static Intent pack(Class<? extends Activity> screen, String packId) {
        return new Intent(RuntimeEnvironment.getApplication(), screen)
                .putExtra(PACK_KEYS[0], "dragon_wings.mcaddon")
                .putExtra(PACK_KEYS[1], "Dragon Wings")
                .putExtra(PACK_KEYS[2], packId);
    }

    /** The intent MainActivity builds for its second guide, aimed at the given guide screen. */
    static Intent guide(Class<? extends Activity> screen) {
        return new Intent(RuntimeEnvironment.getApplication(), screen)
                .putExtra(GUIDE_KEYS[0], "MainActivity")
                .putExtra(GUIDE_KEYS[1], "How to fly with wings")
                .putExtra(GUIDE_KEYS[2], "2");
    }

    static <T extends Activity> T open(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    static void click(Activity activity, int viewId) {
        activity.findViewById(viewId).performClick();
    }

    static String text(Activity activity, int viewId) {
        return ((TextView) activity.findViewById(viewId)).getText().toString();
    }

    static int visibility(Activity activity, int viewId) {
        return activity.findViewById(viewId).getVisibility();
    }

    /** The screen shows the image of that name and the title it was given. */
    static void assertShows(Activity activity, int imageId, int drawableId, int titleId, String title) {
        ImageView image = activity.findViewById(imageId);
        assertEquals(drawableId, shadowOf(image.getDrawable()).getCreatedFromResId());
        assertEquals(title, text(activity, titleId));
    }

    /** The activity started the given screen, handing on the keys' extras of the intent it was opened with. */
    static void assertStarted(Activity from, Class<? extends Activity> screen, String... keys) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started", next);
        assertEquals(screen.getName(), next.getComponent().getClassName());
        for (String key : keys) {
            assertNotNull(key, from.getIntent().getStringExtra(key));
            assertEquals(key, from.getIntent().getStringExtra(key), next.getStringExtra(key));
        }
    }

    /**
     * The first button hides and, once its delay is out, reveals the second, which starts the next
     * screen with the keys' extras.
     */
    static void revealThenStart(Activity screen, int firstId, int secondId,
                                Class<? extends Activity> next, String... keys) {
        assertEquals(View.GONE, visibility(screen, secondId));
        click(screen, firstId);
        ShadowLooper.idleMainLooper(431, TimeUnit.MILLISECONDS);
        assertEquals(View.GONE, visibility(screen, firstId));
        assertEquals(View.VISIBLE, visibility(screen, secondId));

        click(screen, secondId);
        assertStarted(screen, next, keys);
    }

    /** Runs the main looper until the counting thread's last update has shown 100%. */
    static void awaitCount(Activity activity, int percentId, int doneButtonId) throws InterruptedException {
        for (int i = 0; i < 1000; i++) {
            ShadowLooper.idleMainLooper();
            if (text(activity, percentId).equals("100%") && visibility(activity, doneButtonId) == View.VISIBLE) {
                return;
            }
            Thread.sleep(10);
        }
        fail("the count did not reach 100%: " + text(activity, percentId));
    }
}
