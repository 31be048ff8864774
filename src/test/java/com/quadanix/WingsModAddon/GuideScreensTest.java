/*
 * Robolectric tests of the two guide screens, each opened with the intent Screens.guide builds for
 * the second guide. The first screen reveals a button that starts AdActivity with the guide
 * extras. AdActivity's own button only shows a dialog, and another of its buttons returns to
 * MainActivity.
 */
package com.quadanix.WingsModAddon;

import static com.quadanix.WingsModAddon.Screens.GUIDE_KEYS;
import static com.quadanix.WingsModAddon.Screens.assertShows;
import static com.quadanix.WingsModAddon.Screens.assertStarted;
import static com.quadanix.WingsModAddon.Screens.click;
import static com.quadanix.WingsModAddon.Screens.guide;
import static com.quadanix.WingsModAddon.Screens.open;
import static com.quadanix.WingsModAddon.Screens.revealThenStart;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class GuideScreensTest {

    @Test
    public void firstButtonRevealsTheSecondWhichStartsTheSecondStage() {
        ConsentStartActivity start = open(ConsentStartActivity.class, guide(ConsentStartActivity.class));
        assertShows(start, R.id.bfjsnazpwc8nnbvs, R.drawable.gql7spo2one, R.id.vn1lxfgje, "How to fly with wings");
        // Clicks Fgzxthp and runs the looper for 431 ms, then expects Ujxh1ir to be visible and
        // its click to start AdActivity, passing on the three guide extras.
        revealThenStart(start, R.id.Fgzxthp, R.id.Ujxh1ir, AdActivity.class, GUIDE_KEYS);
    }

    @Test
    public void secondStageTellsTheGameIsMissingAndGoesBackToTheStart() {
        AdActivity second = open(AdActivity.class, guide(AdActivity.class));
        assertShows(second, R.id.bfjsnazpwc8nnbvs, R.drawable.gql7spo2two, R.id.vn1lxfgje, "How to fly with wings");

        click(second, R.id.D9obhesoneh);
        // No screen starts here; the dialog titled with string io8mfaqujys is the only result of
        // the click.
        assertNull(shadowOf(second).getNextStartedActivity());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        TextView title = dialog.findViewById(androidx.appcompat.R.id.alertTitle);
        assertEquals(second.getString(R.string.io8mfaqujys), title.getText().toString());

        // Idling before and after the click lets posted work run, since the start of MainActivity
        // is checked only once the looper has drained.
        ShadowLooper.idleMainLooper();
        click(second, R.id.aneoeuuraxzpxw);
        ShadowLooper.idleMainLooper();
        assertStarted(second, MainActivity.class);
    }
}
