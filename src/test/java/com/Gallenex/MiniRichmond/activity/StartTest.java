/*
 * Follows the launch chain as Android would. The package's launch intent must name
 * BrandSelectScreen, which on setup starts SplashScreen and finishes. The splash then starts
 * HomeActivity after a delay. At both hops the AppData in the "data" extra must keep Settle.CONFIG
 * as its URL.
 */
package com.Gallenex.MiniRichmond.activity;

import android.content.Intent;

import com.Gallenex.MiniRichmond.Settle;
import com.Gallenex.MiniRichmond.util.AppData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherOpensSplashWhichOpensHomeWithTheBrand() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.Gallenex.MiniRichmond");
        assertEquals(BrandSelectScreen.class.getName(), launch.getComponent().getClassName());
        BrandSelectScreen brands = Robolectric.buildActivity(BrandSelectScreen.class, launch).setup().get();

        // No click is needed: setup alone makes the brand screen start the splash.
        Intent splashIntent = shadowOf(brands).getNextStartedActivity();
        assertEquals(SplashScreen.class.getName(), splashIntent.getComponent().getClassName());
        assertEquals(Settle.CONFIG, ((AppData) splashIntent.getSerializableExtra("data")).getURL());
        assertTrue(brands.isFinishing());

        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class, splashIntent).setup().get();
        Settle.idle(1000);
        // After one idle period nothing has started yet, and after the second the home intent is
        // there, so the splash's delay falls between the two.
        assertNull(shadowOf(splash).getNextStartedActivity());
        Settle.idle(1000);
        Intent homeIntent = shadowOf(splash).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), homeIntent.getComponent().getClassName());
        assertEquals(Settle.CONFIG, ((AppData) homeIntent.getSerializableExtra("data")).getURL());
        assertTrue(splash.isFinishing());
    }
}
