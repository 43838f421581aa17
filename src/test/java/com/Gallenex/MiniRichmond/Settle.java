package com.Gallenex.MiniRichmond;

import android.content.Intent;
import android.widget.ListView;

import com.Gallenex.MiniRichmond.activity.HomeActivity;
import com.Gallenex.MiniRichmond.util.AppData;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import standin.StandInServers;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/** Test helper: runs the main looper, its clock moving, while the stand-ins answer on other threads. */
public final class Settle {
    public static final String CONFIG = "https://dealer-config.example/apps/app-config/dealer.json";

    /** Runs the main looper until the condition holds; fails after 15 s. */
    public static void until(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            idle(50);
        }
    }

    /** Moves the main looper's clock on by the given time, letting other threads run meanwhile. */
    public static void idle(int millis) {
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(millis));
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /** HomeActivity as SplashScreen starts it, with the config at the URL loaded and its list built. */
    public static HomeActivity home(String url) {
        StandInServers.start();
        AppData data = new AppData();
        data.setURL(url);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class).putExtra("data", data);
        final HomeActivity home = Robolectric.buildActivity(HomeActivity.class, intent).setup().get();
        until(() -> ((ListView) home.findViewById(R.id.listView)).getAdapter() != null);
        return home;
    }
}
