/*
 * Robolectric tests that start the news and social screens with explicit intent extras and check
 * what the user sees and what a tap launches. The news test checks the title, the URL loaded into
 * the WebView, the loading image hiding once the page finishes, and the back view closing the
 * activity. The social test uses rows(), which builds the screen, renders and clicks each adapter
 * row, and pairs the row title with the captured ACTION_VIEW URI. One list comparison therefore
 * checks row order, titles and link targets together.
 */
package com.Gallenex.BMWGrandRiver.activity;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.Gallenex.BMWGrandRiver.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** BMWGrandRiver's news and social screens, started by intents with their extras. */
@RunWith(RobolectricTestRunner.class)
public class BmwScreensTest {
    static final String NEWS = "file:///android_asset/www/dealerNews.html";

    @Test
    public void newsScreenShowsItsNameAndLoadsItsUrl() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RssScreen.class).putExtra("url", NEWS).putExtra("name", "Dealer News");
        RssScreen news = Robolectric.buildActivity(RssScreen.class, intent).setup().get();
        assertEquals("Dealer News", ((TextView) news.findViewById(R.id.rssTitle)).getText().toString());
        WebView web = news.findViewById(R.id.webView1);
        assertEquals(NEWS, shadowOf(web).getLastLoadedUrl());
        // The loading image shows until the page finishes. Robolectric loads no pages, so
        // onPageFinished is called by hand on the client the screen registered.
        assertEquals(View.VISIBLE, news.findViewById(R.id.imageLoading1).getVisibility());
        shadowOf(web).getWebViewClient().onPageFinished(web, NEWS);
        assertEquals(View.GONE, news.findViewById(R.id.imageLoading1).getVisibility());
        // The helloworld view works as the back control; clicking it should finish the activity.
        news.findViewById(R.id.helloworld).performClick();
        assertTrue(news.isFinishing());
    }

    @Test
    public void socialScreenListsTheGivenLinksAndEachRowOpensItsOwn() {
        // Each expected string is the row title, a space, then the opened URI; titles keep the
        // line breaks they have in the layout.
        assertEquals(Arrays.asList("Like us on\nFacebook! https://fb.example/d", "Follow us on\nTwitter! https://tw.example/d",
                "YouTube https://yt.example/d", "Google+ https://gp.example/d", "Blog https://blog.example/d"),
                rows("https://fb.example/d", "https://tw.example/d", "https://yt.example/d", "https://gp.example/d", "https://blog.example/d"));
        // empty links drop their rows
        assertEquals(Arrays.asList("Follow us on\nTwitter! https://tw.example/d", "Blog https://blog.example/d"),
                rows("", "https://tw.example/d", "", "", "https://blog.example/d"));
    }

    /** The social screen's rows for these links: each row's title and the link its tap opens. */
    static List<String> rows(String facebook, String twitter, String youtube, String googleplus, String blog) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SocialMediaScreen.class).putExtra("facebook", facebook)
                .putExtra("twitter", twitter).putExtra("youtube", youtube).putExtra("googleplus", googleplus).putExtra("blog", blog);
        SocialMediaScreen social = Robolectric.buildActivity(SocialMediaScreen.class, intent).setup().get();
        ListView list = social.findViewById(R.id.social_list);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // A null convertView makes the adapter inflate a fresh row, which is enough to read
            // its title without laying out the list.
            View row = list.getAdapter().getView(i, null, list);
            list.performItemClick(row, i, i);
            // getNextStartedActivity takes the intent off the queue, so each row is matched with
            // the intent its own click started.
            Intent view = shadowOf(social).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, view.getAction());
            rows.add(((TextView) row.findViewById(R.id.title_social)).getText() + " " + view.getDataString());
        }
        return rows;
    }
}
