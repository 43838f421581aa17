/*
 * Tests RewardsActivity. A card number and zip are entered on the form (view1) and looked up with
 * the servers StandInServers starts. The card (view2) then shows, with balance labels chosen by
 * HomeActivity.kSavingsCard and enablemall. Card data is saved in the "SETTINGS_FILE" preferences,
 * so a later instance opens straight on the card. open sets those statics before each build, press
 * finds buttons by their text, and shown sums up what is visible as one string.
 */
package com.Gallenex.MiniRichmond.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ImageView;
import android.widget.TextView;

import com.Gallenex.MiniRichmond.R;
import com.Gallenex.MiniRichmond.Settle;
import com.Gallenex.MiniRichmond.util.FlipAnimation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import standin.StandInServers;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RewardsActivityTest {

    @Test
    public void myRewardsRowLooksUpTheCardThenShowsAndSavesIt() {
        RewardsActivity a = Robolectric.buildActivity(RewardsActivity.class, Settle.tapRow(Settle.home(Settle.CONFIG), "MY REWARDS")).setup().get();
        submit(a, "100200300400", "V6X 1A1");
        Settle.until(() -> shown(a).startsWith("view2"));
        assertEquals("SUCCESS! Your account has been added to this device.", ShadowToast.getTextOfLatestToast());
        assertEquals("view2 lblPoints lblBalance lblMallBalance", shown(a)); // kSavingsCard 2, enablemall 1
        assertEquals("Jane Doe", text(a, R.id.lblCustomerName));
        assertEquals("Points Balance: 1250", text(a, R.id.lblPoints));
        assertEquals("Savings Card Balance: $35.50", text(a, R.id.lblBalance));
        assertEquals("Loyalty Mall Balance: $0.00", text(a, R.id.lblMallBalance));
        assertEquals("Specials Remaining:\n\n2 Free Oil Change\n1 Tire Rotation\n3 Coffee Voucher", text(a, R.id.txtSpecials));
        // The card number is saved, which is what lets a later instance skip the form.
        assertEquals("100200300400", settings(a).getString("r_cardnumber", ""));
        ImageView barcode = a.findViewById(R.id.imgBarcode);
        Settle.until(() -> barcode.getDrawable() instanceof BitmapDrawable);
        // For the 12 digits this comes to 16 + 144 = 160 pixels.
        assertEquals(16 + 12 * 12, ((BitmapDrawable) barcode.getDrawable()).getBitmap().getWidth()); // 12 digits
    }

    @Test
    public void submitRefusesShortCardShortZipAndUnknownCard() {
        RewardsActivity a = open("2", "1");
        // Eleven digits are refused with a toast.
        submit(a, "10020030040", "V6X 1A1");
        assertEquals("Invalid Card #!", ShadowToast.getTextOfLatestToast());
        submit(a, "100200300400", "V6X");
        assertEquals("Invalid Zipcode!", ShadowToast.getTextOfLatestToast());
        // No dialog was shown for either refusal, so neither sent a lookup.
        assertNull("no lookup sent", ShadowDialog.getLatestDialog());
        // A well-formed card the server does not know gives "Invalid Data.", keeps the form up and
        // saves nothing.
        submit(a, "999999999999", "98101");
        Settle.until(() -> "Invalid Data.".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("view1", shown(a));
        assertFalse(settings(a).getBoolean("r_havedata", false));
    }

    @Test
    public void savedCardComesBackWithLabelsPerConfigRefreshesAndResets() {
        RewardsActivity a = open("1", "0");
        submit(a, "555566667777", "98101");
        Settle.until(() -> shown(a).startsWith("view2"));
        // kSavingsCard "1" with enablemall "0" shows only the card balance.
        assertEquals("view2 lblBalance", shown(a));
        assertEquals("Specials Remaining:\n\nNONE", text(a, R.id.txtSpecials));

        // Written straight to the preferences, so b shows 7 from storage until Refresh fetches the
        // server's 80.
        settings(a).edit().putString("r_points", "7").commit(); // stale until Refresh
        RewardsActivity b = open("0", "1");
        // kSavingsCard "0" shows points without the card balance, and enablemall "1" adds the mall
        // balance.
        assertEquals("view2 lblPoints lblMallBalance", shown(b));
        assertEquals("John Smith", text(b, R.id.lblCustomerName));
        assertEquals("555566667777 98101", text(b, R.id.txtCardNumber) + " " + text(b, R.id.txtZipcode));
        assertEquals("Points Balance: 7", text(b, R.id.lblPoints));
        press(b, "Refresh");
        Settle.until(() -> text(b, R.id.lblPoints).equals("Points Balance: 80"));

        // Reset clears the saved card, so the next instance opens on the empty form.
        press(b, "Reset");
        assertEquals("Card data reset. Enter a new card number now.", ShadowToast.getTextOfLatestToast());
        RewardsActivity c = open("2", "1");
        assertEquals("view1", shown(c));
        assertEquals("", text(c, R.id.txtCardNumber));
    }

    @Test
    public void specialsFlipsTheCardAndAddToWalletOpensThePass() {
        RewardsActivity a = open("2", "1");
        // A zip without its space is accepted as well.
        submit(a, "100200300400", "V6X1A1");
        Settle.until(() -> shown(a).startsWith("view2"));
        press(a, "Specials");
        // Specials swaps its label to Hide and starts the flip on the card root.
        assertEquals("Hide", text(a, R.id.btnSpecials));
        flip(a);
        assertEquals("view2 main_activity_card_back", shown(a));
        press(a, "Hide");
        assertEquals("Specials", text(a, R.id.btnSpecials));
        flip(a);
        assertEquals("view2 lblPoints lblBalance lblMallBalance", shown(a));

        a.findViewById(R.id.addtowallet).performClick();
        // The pass link arrives after other threads run, so the test polls until an activity start
        // is queued.
        Settle.until(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent pass = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, pass.getAction());
        assertEquals("http://www.loyalty-service.example/passes/100200300400.pkpass", pass.getDataString());
    }

    /** Runs the card's flip animation, started on the card's root, to its end. */
    private static void flip(Activity a) {
        Animation anim = a.findViewById(R.id.main_activity_root).getAnimation();
        assertTrue(anim instanceof FlipAnimation);
        // The animation needs its own and its parent's size before it can compute a
        // transformation.
        anim.initialize(300, 200, 300, 200);
        anim.setStartTime(0);
        // A time 1000 ms after a start of 0 finishes the flip, so the side it turns to is the one
        // shown afterwards.
        anim.getTransformation(1000, new Transformation());
    }

    /** RewardsActivity as the home screen opens it, with these kSavingsCard and enablemall. */
    private static RewardsActivity open(String savingsCard, String mall) {
        StandInServers.start();
        // These statics are read when the screen is built, so they must be set before
        // buildActivity.
        HomeActivity.kSavingsCard = savingsCard;
        HomeActivity.enablemall = mall;
        HomeActivity.cardImage = "https://dealer-config.example/images/card.png";
        return Robolectric.buildActivity(RewardsActivity.class).setup().get();
    }

    private static void submit(Activity a, String card, String zip) {
        ((TextView) a.findViewById(R.id.txtCardNumber)).setText(card);
        ((TextView) a.findViewById(R.id.txtZipcode)).setText(zip);
        press(a, "Submit");
    }

    /** Clicks the shown button with this text (its handler bound in the layout). */
    private static void press(Activity a, String label) {
        ArrayList<View> found = new ArrayList<>();
        // findViewsWithText matches any view whose text contains the label, ignoring case.
        // "Specials" would also match the "Specials Remaining" text, so the loop keeps only an
        // exact match.
        a.getWindow().getDecorView().findViewsWithText(found, label, View.FIND_VIEWS_WITH_TEXT);
        for (View v : found) {
            if (((TextView) v).getText().toString().equals(label)) {
                v.performClick();
                return;
            }
        }
        throw new AssertionError("no button " + label);
    }

    /** Which parts show: the entry form (view1), the card (view2), its labels, the specials side. */
    private static String shown(Activity a) {
        String shown = "";
        for (int id : new int[] {R.id.view1, R.id.view2, R.id.lblPoints, R.id.lblBalance, R.id.lblMallBalance, R.id.main_activity_card_back}) {
            // isShown also checks every ancestor, so labels inside a hidden view1 or view2 are
            // left out. Names are joined with spaces and the leading one is trimmed.
            shown += a.findViewById(id).isShown() ? " " + a.getResources().getResourceEntryName(id) : "";
        }
        return shown.trim();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static SharedPreferences settings(Activity a) {
        return a.getSharedPreferences("SETTINGS_FILE", Context.MODE_PRIVATE);
    }
}
