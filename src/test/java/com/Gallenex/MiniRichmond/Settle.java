package com.Gallenex.MiniRichmond;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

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

    /** HomeActivity as SplashScreen starts it, fetching the config at the URL. */
    public static HomeActivity open(String url) {
        StandInServers.start();
        AppData data = new AppData();
        data.setURL(url);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class).putExtra("data", data);
        return Robolectric.buildActivity(HomeActivity.class, intent).setup().get();
    }

    /** HomeActivity with the config at the URL loaded and its list built. */
    public static HomeActivity home(String url) {
        final HomeActivity home = open(url);
        until(() -> ((ListView) home.findViewById(R.id.listView)).getAdapter() != null);
        return home;
    }

    /** Taps the home list's row with this title; returns what it starts, if anything. */
    public static Intent tapRow(HomeActivity home, String title) {
        ListView list = (ListView) home.findViewById(R.id.listView);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (title.equals(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.title)).getText().toString())) {
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
                return shadowOf(home).getNextStartedActivity();
            }
        }
        throw new AssertionError("no row " + title);
    }
}
