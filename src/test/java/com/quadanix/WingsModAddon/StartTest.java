/*
 * One Robolectric test builds MainActivity with the app's real resources, checks the second row of
 * each list, and taps rows to read the intents it starts.
 */
package com.quadanix.WingsModAddon;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void startScreenListsPacksAndGuidesAndOpensThem() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView packs = main.findViewById(R.id.packList);
        ListView guides = main.findViewById(R.id.guideList);
        assertEquals("Dragon Wings", packs.getAdapter().getItem(1));
        assertEquals("How to fly with wings", guides.getAdapter().getItem(1));

        // Row 1 of the packs gives the second entry of each pack array, the same values
        // Screens.pack puts in its intents.
        packs.performItemClick(null, 1, 1);
        Intent intro = shadowOf(main).getNextStartedActivity();
        assertEquals(IntroActivity.class.getName(), intro.getComponent().getClassName());
        assertEquals("dragon_wings.mcaddon", intro.getStringExtra("ffseqonirlbudi"));
        assertEquals("Dragon Wings", intro.getStringExtra("Dxzl2gqvesc2k4pb"));
        assertEquals("2", intro.getStringExtra("cx3j7wtp6hplom"));

        // Row 0 of the guides gives the first entries, id 1, showing that ids follow list order;
        // the first extra is the caller's short class name.
        guides.performItemClick(null, 0, 0);
        Intent guide = shadowOf(main).getNextStartedActivity();
        assertEquals(ConsentStartActivity.class.getName(), guide.getComponent().getClassName());
        assertEquals("MainActivity", guide.getStringExtra("F9sxuhaabcnhq"));
        assertEquals("How to install an addon", guide.getStringExtra("yww34b13rdtind"));
        assertEquals("1", guide.getStringExtra("dt4ca2nzhl"));
    }
}
