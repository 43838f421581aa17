/*
 * Robolectric tests that drive HomeActivity through Settle in two ways. Some let it fetch the
 * config at Settle.CONFIG. Others let its fetch of MISSING fail and then hand a config edited from
 * the bundled sample straight to CallResponce. Rows, side-menu and contact-bar visibility, and the
 * intents that taps start are all checked against values read from stubs/data/dealer.json. The
 * tests that fetch Settle.CONFIG therefore pass only while the served config and that file agree.
 */
package com.Gallenex.MiniRichmond.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.Gallenex.MiniRichmond.R;
import com.Gallenex.MiniRichmond.Settle;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {
    /**
     * Opening this URL ends in the "Error on fatch data!" toast with no adapter set, which gives
     * homeWith and the error test a screen that has built nothing yet.
     */
    static final String MISSING = "https://dealer-config.example/apps/app-config/missing.json";

    /**
     * Reads the file again on each call, so every test gets its own JSONObject to edit. The path
     * is relative to the working directory the tests run in.
     */
    static JSONObject sample() throws Exception {
        return new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/data/dealer.json")), StandardCharsets.UTF_8));
    }

    /**
     * Returns the nested object itself, not a copy, so puts and removes on it change the config
     * passed in. It throws JSONException if either level is absent.
     */
    static JSONObject info(JSONObject config) throws Exception {
        return config.getJSONObject("config").getJSONObject("dealerInfo");
    }

    /** A home screen whose own fetch failed, then handed this config as a fetch hands it on. */
    static HomeActivity homeWith(JSONObject config) {
        // Waiting for the error toast makes sure the screen's own failed fetch has finished before
        // the config is handed over.
        final HomeActivity home = Settle.open(MISSING);
        Settle.until(() -> "Error on fatch data!".equals(ShadowToast.getTextOfLatestToast()));
        // A null adapter here shows the failed fetch built no list, so the list checked later can
        // only come from CallResponce.
        assertNull(((ListView) home.findViewById(R.id.listView)).getAdapter());
        // Passes the config straight in, as a completed fetch would, skipping the network.
        // Settle.until then turns the main looper until the list's adapter is set.
        home.CallResponce(config);
        Settle.until(() -> ((ListView) home.findViewById(R.id.listView)).getAdapter() != null);
        return home;
    }

    /**
     * Each row view is made fresh with getView(i, null, list), so all of the adapter's rows are
     * read, not only those laid out on screen.
     */
    static List<String> rows(HomeActivity home) {
        ListView list = (ListView) home.findViewById(R.id.listView);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            titles.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.title)).getText().toString());
        }
        return titles;
    }

    /**
     * Gives View.VISIBLE, View.INVISIBLE or View.GONE, compared against those constants in the
     * tests below.
     */
    static int shown(HomeActivity home, int id) {
        return home.findViewById(id).getVisibility();
    }

    @Test
    public void configFillsTheHomeScreen() throws Exception {
        final HomeActivity home = Settle.home(Settle.CONFIG);
        JSONObject info = info(sample());
        assertEquals(info.getString("dealerTagLine"), ((TextView) home.findViewById(R.id.firtText_homeActivity)).getText().toString());
        // The address joins name, street and "city, state zip" with newlines. The state sits
        // between the comma and the zip, as the test with no dealerState shows.
        assertEquals("Riverside Motors\n1200 River Road\nRichmond, BC V6X 1A1",
                ((TextView) home.findViewById(R.id.left_menu_address)).getText().toString());
        assertEquals(Arrays.asList("DEALER OVERVIEW", "SCHEDULE SERVICE", "INVENTORY", "SPECIALS", "MY REWARDS",
                "ROADSIDE ASSISTANCE", "KARR\u2122 ALARM", "OWNER'S LINK", "MEMBER MALL", "WALLET", "LOCAL GAS",
                "FINANCIAL LINKS", "NEWS"), rows(home));
        // the stand-in serves 64 x 64 images; the layout's own placeholders differ
        for (final int id : new int[]{R.id.homeActivity_logo, R.id.homeActivityMain_background, R.id.leftHeader}) {
            // The wait ends only once each view holds a bitmap 64 pixels wide, the size the served
            // images have. Any other drawable keeps it polling until the 15 s timeout.
            Settle.until(() -> ((ImageView) home.findViewById(id)).getDrawable() instanceof BitmapDrawable
                    && ((BitmapDrawable) ((ImageView) home.findViewById(id)).getDrawable()).getBitmap().getWidth() == 64);
        }
    }

    @Test
    public void eachRowOpensItsTarget() throws Exception {
        HomeActivity home = Settle.home(Settle.CONFIG);
        JSONObject info = info(sample());
        // Each pair is a row title and the dealerInfo key whose value that row's ACTION_VIEW
        // intent must carry as its data.
        String[][] web = {{"DEALER OVERVIEW", "dealerOverview"}, {"SCHEDULE SERVICE", "dealerAppointmentURL"},
                {"INVENTORY", "dealerNewSalesInventoryURL"}, {"SPECIALS", "dealerNewSalesSpecialsURL"},
                {"OWNER'S LINK", "dealerOwnersURL"}, {"MEMBER MALL", "MemberMallURL"}};
        for (String[] row : web) {
            Intent intent = Settle.tapRow(home, row[0]);
            assertEquals(Intent.ACTION_VIEW, intent.getAction());
            assertEquals(info.getString(row[1]), intent.getDataString());
        }
        // LOCAL GAS opens a fixed address, not one from the config.
        assertEquals("https://m.gasbuddy.com/", Settle.tapRow(home, "LOCAL GAS").getDataString());
        // These rows start screens of the app, matched by full class name in HomeActivity's
        // package.
        String[][] screens = {{"MY REWARDS", "RewardsActivity"}, {"ROADSIDE ASSISTANCE", "RoadsideScreen"},
                {"WALLET", "PhotoCabinetScreen"}, {"FINANCIAL LINKS", "FinanciallinksScreen"}, {"NEWS", "RssScreen"}};
        for (String[] row : screens) {
            assertEquals(HomeActivity.class.getPackage().getName() + "." + row[1], Settle.tapRow(home, row[0]).getComponent().getClassName());
        }
        // The permission is never granted here, so the test checks only that the tap asks for
        // coarse location first.
        Settle.tapRow(home, "KARR\u2122 ALARM");
        assertEquals(Manifest.permission.ACCESS_COARSE_LOCATION, shadowOf(home).getLastRequestedPermission().requestedPermissions[0]);
    }

    @Test
    public void emptyFlagsAndUrlsDropTheirRowsAndMenuEntries() throws Exception {
        JSONObject config = sample();
        JSONObject info = info(config);
        // Together with the two "0" flags, the empty financial links and the empty blog feed,
        // these eight edits take the list from its 13 rows to the 5 asserted below.
        for (String key : new String[]{"dealerOverview", "dealerRoadsideAssistance", "dealerOwnersURL", "MemberMallURL"}) {
            info.put(key, "");
        }
        info.put("NCTRewards", "0");
        info.put("alarmEnabled", "0");
        config.getJSONObject("config").put("financialLinks", new org.json.JSONArray());
        config.getJSONObject("config").getJSONObject("dealerRSS").put("dealerBlogRSS", "");
        HomeActivity home = homeWith(config);
        assertEquals(Arrays.asList("SCHEDULE SERVICE", "INVENTORY", "SPECIALS", "WALLET", "LOCAL GAS"), rows(home));
        // Side-menu entries tied to the dropped items are set to GONE, while rlfive2 stays
        // visible.
        for (int id : new int[]{R.id.rlthree5, R.id.rlfive1, R.id.rlfive4, R.id.rlfive5}) {
            assertEquals(View.GONE, shown(home, id));
        }
        assertEquals(View.VISIBLE, shown(home, R.id.rlfive2));
    }

    @Test
    public void contactBarCallsOrMailsTheMainNumber() throws Exception {
        HomeActivity home = Settle.home(Settle.CONFIG);
        // With both a main phone and a main email, the three-option bar shows and the call-only
        // bar stays hidden.
        assertEquals(View.VISIBLE, shown(home, R.id.threeOption));
        assertEquals(View.GONE, shown(home, R.id.twoOptionCall));
        home.findViewById(R.id.threeOptionCall).performClick();
        // The first click only asks for CALL_PHONE; no call starts until the permission is granted
        // and the button is clicked again.
        assertEquals(Manifest.permission.CALL_PHONE, shadowOf(home).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(home.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        home.findViewById(R.id.threeOptionCall).performClick();
        Intent call = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:604-555-0100", call.getDataString());
        home.findViewById(R.id.threeOptionMail).performClick();
        // Mail is sent through a chooser, so the mail intent itself is read from the chooser's
        // EXTRA_INTENT.
        Intent mail = shadowOf(home).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("mailto:info@example-dealer.example?subject=&body=", mail.getDataString());
    }

    @Test
    public void phoneOrEmailAloneShowsItsOwnBar() throws Exception {
        JSONObject config = sample();
        // A blank email leaves a phone only, so only the call bar shows.
        info(config).put("dealerMainEmail", "");
        HomeActivity home = homeWith(config);
        assertEquals(View.VISIBLE, shown(home, R.id.twoOptionCall));
        assertEquals(View.GONE, shown(home, R.id.threeOption));
        assertEquals(View.GONE, shown(home, R.id.twoOptionEmail));

        // config is the same object edited above, so the email is restored here before the phone
        // is blanked. homeWith then builds a fresh screen from the changed config.
        info(config).put("dealerMainEmail", "info@example-dealer.example").put("dealerMainPhone", "");
        home = homeWith(config);
        assertEquals(View.VISIBLE, shown(home, R.id.twoOptionEmail));
        assertEquals(View.GONE, shown(home, R.id.twoOptionCall));
        // With no phone, rlthree1 in the side menu is hidden as well.
        assertEquals(View.GONE, shown(home, R.id.rlthree1));
        home.findViewById(R.id.twoOptionEmail).performClick();
        Intent mail = shadowOf(home).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertArrayEquals(new String[]{"info@example-dealer.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        // The two extras are joined, so this holds only if both are empty strings. A missing extra
        // would join in as "null".
        assertEquals("", mail.getStringExtra(Intent.EXTRA_SUBJECT) + mail.getStringExtra(Intent.EXTRA_TEXT));
        // Starting the mail chooser leaves the home screen open.
        assertFalse(home.isFinishing());
    }

    @Test
    public void missingStateNewSalesKeysAndRssReadAsEmpty() throws Exception {
        JSONObject config = sample();
        // Removing keys, rather than blanking them, must read as empty values. The address gets an
        // empty state, which leaves two spaces before the zip, and the inventory and specials rows
        // drop out.
        for (String key : new String[]{"dealerState", "dealerNewSalesInventoryURL", "dealerNewSalesSpecialsURL", "dealerNewSalesDays"}) {
            info(config).remove(key);
        }
        // With no dealerRSS object at all, NEWS is dropped and rlfive1 and rlfive2 are hidden.
        config.getJSONObject("config").remove("dealerRSS");
        HomeActivity home = homeWith(config);
        assertEquals("Riverside Motors\n1200 River Road\nRichmond,  V6X 1A1",
                ((TextView) home.findViewById(R.id.left_menu_address)).getText().toString());
        assertEquals(Arrays.asList("DEALER OVERVIEW", "SCHEDULE SERVICE", "MY REWARDS", "ROADSIDE ASSISTANCE", "KARR\u2122 ALARM",
                "OWNER'S LINK", "MEMBER MALL", "WALLET", "LOCAL GAS", "FINANCIAL LINKS"), rows(home));
        assertEquals(View.GONE, shown(home, R.id.rlfive1));
        assertEquals(View.GONE, shown(home, R.id.rlfive2));
    }

    @Test
    public void badConfigOrNoConnectionShowsItsToastAndBuildsNothing() throws Exception {
        HomeActivity home = Settle.open(MISSING);
        Settle.until(() -> "Error on fatch data!".equals(ShadowToast.getTextOfLatestToast()));
        JSONObject config = sample();
        config.getJSONObject("config").remove("dealerInfo");
        home.CallResponce(config);
        // Two toasts means the failed fetch gave the first and the config without dealerInfo gave
        // the second, with the same text and still no list.
        Settle.until(() -> ShadowToast.shownToastCount() == 2);
        assertEquals("Error on fatch data!", ShadowToast.getTextOfLatestToast());
        assertNull(((ListView) home.findViewById(R.id.listView)).getAdapter());

        // first launch without a connection: no config has filled the dealer fields yet
        for (Field field : HomeActivity.class.getDeclaredFields()) {
            // field.set(null, null) clears only static fields, so this resets every public static
            // String of HomeActivity as if no config had ever loaded.
            if (field.getType() == String.class && Modifier.isPublic(field.getModifiers())) {
                field.set(null, null);
            }
        }
        // With no active network, opening the screen shows the connection toast at once and builds
        // no list.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        home = Settle.open(Settle.CONFIG);
        assertEquals("Internet Connection Is not Available", ShadowToast.getTextOfLatestToast());
        assertNull(((ListView) home.findViewById(R.id.listView)).getAdapter());
        home.findViewById(R.id.helloworld).performClick();
        // With nothing loaded, a click on helloworld leaves startLeft not shown.
        assertFalse(home.findViewById(R.id.startLeft).isShown());
    }
}
