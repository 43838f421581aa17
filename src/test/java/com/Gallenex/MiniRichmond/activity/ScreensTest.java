/*
 * Tests the smaller screens the home screen opens: about, social links, news, financial links and
 * roadside assistance. Each is built from the intent the home screen started, so the values it was
 * handed are the ones checked. Expected text and links come from HomeActivity's statics or from
 * the served config.
 */
package com.Gallenex.MiniRichmond.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.Gallenex.MiniRichmond.R;
import com.Gallenex.MiniRichmond.Settle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.util.Scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Clicks the row at this position and returns the next activity started by the list's own
     * activity.
     */
    static Intent tap(ListView list, int position) {
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        return shadowOf((android.app.Activity) list.getContext()).getNextStartedActivity();
    }

    @Test
    public void aboutUsShowsTheDealerText() {
        HomeActivity home = Settle.home(Settle.CONFIG);
        home.findViewById(R.id.aboutUs).performClick();
        final AboutUsScreen about = Robolectric.buildActivity(AboutUsScreen.class, shadowOf(home).getNextStartedActivity()).setup().get();
        // The screen adds a newline after the dealer text.
        assertEquals(HomeActivity.dealerAboutText + "\n", text(about, R.id.aboutText));
        Settle.until(() -> about.findViewById(R.id.aboutus_background).getBackground() instanceof BitmapDrawable);
        // Clicking helloworld closes the about screen.
        about.findViewById(R.id.helloworld).performClick();
        assertTrue(about.isFinishing());
    }

    @Test
    public void socialScreenListsTheLinksAndOpensEach() {
        HomeActivity home = Settle.home(Settle.CONFIG);
        home.findViewById(R.id.socialMedia).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        SocialMediaScreen social = Robolectric.buildActivity(SocialMediaScreen.class, intent).setup().get();
        ListView list = (ListView) social.findViewById(R.id.social_list);
        // With every link present there are five rows, and row 1 opens the Twitter link.
        assertEquals(5, list.getAdapter().getCount());
        assertEquals(HomeActivity.dealerTwitterURL, tap(list, 1).getDataString());

        // empty links drop their rows; the rows left still open their own links
        intent.putExtra("facebook", "").putExtra("twitter", "");
        social = Robolectric.buildActivity(SocialMediaScreen.class, intent).setup().get();
        list = (ListView) social.findViewById(R.id.social_list);
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("YouTube", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.title_social)).getText());
        assertEquals(HomeActivity.dealerYouTubeURL, tap(list, 0).getDataString());
    }

    @Test
    public void newsScreenLoadsTheBundledPage() throws Exception {
        HomeActivity home = Settle.home(Settle.CONFIG);
        home.findViewById(R.id.dealerNews).performClick();
        RssScreen news = Robolectric.buildActivity(RssScreen.class, shadowOf(home).getNextStartedActivity()).setup().get();
        assertEquals("Dealer News", text(news, R.id.rssTitle));
        // The news screen loads the page bundled in the app's assets rather than a remote address.
        assertEquals("file:///android_asset/www/dealerNews.html", shadowOf((WebView) news.findViewById(R.id.webView1)).getLastLoadedUrl());
        try (InputStream page = RuntimeEnvironment.getApplication().getAssets().open("www/dealerNews.html")) {
            // The "\A" delimiter reads the whole asset as one token, which confirms the file
            // exists and holds HTML.
            assertTrue(new Scanner(page).useDelimiter("\\A").next().contains("<html"));
        }
    }

    @Test
    public void financialLinksScreenOpensTheLinkTapped() {
        HomeActivity home = Settle.home(Settle.CONFIG);
        FinanciallinksScreen links = Robolectric.buildActivity(FinanciallinksScreen.class,
                Settle.tapRow(home, "FINANCIAL LINKS")).setup().get();
        ListView list = (ListView) links.findViewById(R.id.financial_list);
        // The config's two financial links give two rows. Each item is the link's title, and
        // tapping opens its address.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Credit Application", list.getAdapter().getItem(1));
        assertEquals("https://www.example-dealer.example/finance/credit-application", tap(list, 1).getDataString());
    }

    @Test
    public void roadsideScreenCallsTheAssistanceNumber() {
        HomeActivity home = Settle.home(Settle.CONFIG);
        RoadsideScreen roadside = Robolectric.buildActivity(RoadsideScreen.class,
                Settle.tapRow(home, "ROADSIDE ASSISTANCE")).setup().get();
        assertEquals("1-800-555-0199", text(roadside, R.id.roadsideNumber));
        roadside.findViewById(R.id.callRoadside).performClick();
        assertEquals(Manifest.permission.CALL_PHONE, shadowOf(roadside).getLastRequestedPermission().requestedPermissions[0]);
        String[] permissions = {Manifest.permission.CALL_PHONE};
        // A denied CALL_PHONE request shows the toast and starts no call.
        roadside.onRequestPermissionsResult(RoadsideScreen.MY_PERMISSIONS_REQUEST, permissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("Permission Denied", ShadowToast.getTextOfLatestToast());
        shadowOf(roadside.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        // Once the permission is granted, the same button starts ACTION_CALL at once.
        roadside.findViewById(R.id.callRoadside).performClick();
        Intent call = shadowOf(roadside).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:1-800-555-0199", call.getDataString());
    }
}
