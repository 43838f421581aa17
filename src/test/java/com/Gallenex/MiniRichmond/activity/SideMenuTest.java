/*
 * Drives HomeActivity's side menu under Robolectric by clicking its header label, department
 * entries and link entries, then checking the header text, row visibility, the call confirm dialog
 * and permission flow, and the intents the activity starts. Each test builds its own HomeActivity
 * from Settle.CONFIG. Most expected strings come from the sample dealer info read through
 * HomeActivityTest, so they follow that JSON rather than constants. Intents are read back from the
 * activity's shadow, which hands them out one at a time in start order. Each check therefore takes
 * the intent started by the click just before it.
 */
package com.Gallenex.MiniRichmond.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.TextView;

import com.Gallenex.MiniRichmond.R;
import com.Gallenex.MiniRichmond.Settle;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SideMenuTest {

    /**
     * Reads a TextView's text by id under any root, either the activity's decor view or a dialog's
     * window. An id that is not a TextView fails the cast, and an id that is not found fails with
     * a NullPointerException.
     */
    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Clicks the view, then pops the next intent the activity started. It returns null when
     * nothing was started, so callers that chain getDataString fail at that point. Because it
     * consumes the queue, an intent left unread earlier would be returned instead of the one from
     * this click.
     */
    static Intent press(HomeActivity home, int id) {
        home.findViewById(id).performClick();
        return shadowOf(home).getNextStartedActivity();
    }

    @Test
    public void headerLabelTogglesTheMenu() {
        HomeActivity home = Settle.home(Settle.CONFIG);
        // isShown also checks ancestors, so it stays false while the menu or any parent is hidden.
        assertFalse(home.findViewById(R.id.startLeft).isShown());
        // The header label is a toggle: the first click opens the menu with the default header,
        // and the second click closes it.
        home.findViewById(R.id.helloworld).performClick();
        assertTrue(home.findViewById(R.id.startLeft).isShown());
        assertEquals("Departments and Numbers", text(home.getWindow().getDecorView(), R.id.department_Header));
        home.findViewById(R.id.helloworld).performClick();
        assertFalse(home.findViewById(R.id.startLeft).isShown());
    }

    @Test
    public void departmentEntriesSetTheirTargetsAndHeader() throws Exception {
        HomeActivity home = Settle.home(Settle.CONFIG);
        JSONObject info = HomeActivityTest.info(HomeActivityTest.sample());
        // Granted before the loop so the call button goes straight to the confirm dialog instead
        // of requesting CALL_PHONE.
        shadowOf(home.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        // Each row holds the entry's view id, the header title, the infix of its JSON keys, and
        // the call button's label. For Service the keys are dealerServicePhone,
        // dealerServiceEmail, dealerServiceURL and dealerServiceHours. The header must then read
        // Service, a newline, and the dealerServiceHours value.
        Object[][] departments = {
                {R.id.newSales, "New Sales", "NewSales", "Call Sales Department"},
                {R.id.preOwnedSales, "Pre-Owned Sales", "PreOwnedSales", "Call Pre-Owned Sales Department"},
                {R.id.service, "Service", "Service", "Call Service Department"},
                {R.id.parts, "Parts", "Parts", "Call Parts Department"},
                {R.id.collisionCenter, "Collision Center", "CollisionCenter", "Call Collision Center Department"},
                {R.id.finance, "Finance", "Finance", "Call Finance Department"}};
        for (Object[] d : departments) {
            String key = "dealer" + d[2];
            // The ids are boxed in Object[], so they are cast back to Integer before lookup.
            home.findViewById((Integer) d[0]).performClick();
            assertEquals(d[1] + "\n" + info.getString(key + "Hours"), text(home.getWindow().getDecorView(), R.id.department_Header));
            assertEquals(d[3], text(home.getWindow().getDecorView(), R.id.callOurNumber));

            // Call, then answer yes in the dialog; the started intent must dial this department's
            // number.
            home.findViewById(R.id.callOurNumber).performClick();
            assertEquals("Would You Like To Call " + info.getString(key + "Phone"),
                    text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.textDialog2));
            ShadowDialog.getLatestDialog().findViewById(R.id.emergency_dialog_yes).performClick();
            assertEquals("tel:" + info.getString(key + "Phone"), shadowOf(home).getNextStartedActivity().getDataString());

            assertEquals(info.getString(key + "URL"), press(home, R.id.visitOurWebsite).getDataString());
            // The started intent carries the mail intent in EXTRA_INTENT. With an empty subject
            // and body, its data ends in ?subject=&body=.
            Intent mail = press(home, R.id.sendUsFeedback).getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals("mailto:" + info.getString(key + "Email") + "?subject=&body=", mail.getDataString());
            // The hours button opens a dialog that shows only the hours, without the title.
            home.findViewById(R.id.department_hours).performClick();
            assertEquals(info.getString(key + "Hours"),
                    text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.departmentHoursText));
        }
        // Dashboard resets the menu after the loop left Finance selected: default header, the
        // generic call label, and rlthree6 hidden.
        home.findViewById(R.id.dashboard).performClick();
        assertEquals("Departments and Numbers", text(home.getWindow().getDecorView(), R.id.department_Header));
        assertEquals("Call Us", text(home.getWindow().getDecorView(), R.id.callOurNumber));
        assertEquals(View.GONE, home.findViewById(R.id.rlthree6).getVisibility());
    }

    @Test
    public void emptyDepartmentValuesHideTheirRows() {
        HomeActivity home = Settle.home(Settle.CONFIG);
        // HomeActivity keeps these values in static fields that the click reads. Blanking the
        // Parts phone and email hides rows rlthree1 and rlthree2, while rlthree3 and rlthree6 stay
        // visible.
        HomeActivity.dealerPartsPhone = "";
        HomeActivity.dealerPartsEmail = "";
        home.findViewById(R.id.parts).performClick();
        assertEquals(View.GONE, home.findViewById(R.id.rlthree1).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.rlthree2).getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.rlthree3).getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.rlthree6).getVisibility());
    }

    @Test
    public void callAsksForThePermissionFirst() {
        HomeActivity home = Settle.home(Settle.CONFIG);
        // Service is chosen first so that the call, once granted, targets Service's number.
        home.findViewById(R.id.service).performClick();
        home.findViewById(R.id.callOurNumber).performClick();
        // Without the grant, the call button requests CALL_PHONE instead of showing the dialog.
        ShadowActivity.PermissionsRequest asked = shadowOf(home).getLastRequestedPermission();
        assertEquals(Manifest.permission.CALL_PHONE, asked.requestedPermissions[0]);
        // A denied result only shows a toast.
        home.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("Permission Denied", ShadowToast.getTextOfLatestToast());
        // granted, the chosen department's number is confirmed, then called
        home.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals("Would You Like To Call 604-555-0130",
                text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.textDialog2));
        ShadowDialog.getLatestDialog().findViewById(R.id.emergency_dialog_yes).performClick();
        assertEquals("tel:604-555-0130", shadowOf(home).getNextStartedActivity().getDataString());
        // the contact bar's call goes to the main number
        home.onRequestPermissionsResult(HomeActivity.MY_PERMISSIONS_REQUEST, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        Intent call = shadowOf(home).getNextStartedActivity();
        // With MY_PERMISSIONS_REQUEST as the code, the grant leads straight to an ACTION_CALL with
        // no confirm dialog.
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:604-555-0100", call.getDataString());
    }

    @Test
    public void entriesOpenTheirScreensAndPages() throws Exception {
        HomeActivity home = Settle.home(Settle.CONFIG);
        JSONObject info = HomeActivityTest.info(HomeActivityTest.sample());

        // Directions first asks in an AlertDialog. Its positive button starts navigation, and the
        // idle lets posted work run before the intent is read.
        home.findViewById(R.id.getDirection).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Settle.idle(10);
        Intent maps = shadowOf(home).getNextStartedActivity();
        // The navigation URI is built from the address shown in the menu plus mode=d, and the
        // intent is addressed to the maps app by its package.
        assertEquals("google.navigation:q=" + text(home.getWindow().getDecorView(), R.id.left_menu_address) + "&mode=d", maps.getDataString());
        assertEquals("com.google.android.apps.maps", maps.getPackage());

        // Both news entries pass an asset page in the url extra and a display name in the name
        // extra.
        Intent news = press(home, R.id.dealerNews);
        assertEquals("file:///android_asset/www/dealerNews.html", news.getStringExtra("url"));
        assertEquals("Dealer News", news.getStringExtra("name"));
        Intent manufacturer = press(home, R.id.manufactureNews);
        assertEquals("file:///android_asset/www/manfactNews.html", manufacturer.getStringExtra("url"));
        assertEquals("Manufacturer News", manufacturer.getStringExtra("name"));
        Intent social = press(home, R.id.socialMedia);
        assertEquals(SocialMediaScreen.class.getName(), social.getComponent().getClassName());
        // The social screen receives the dealer's YouTube URL as an extra.
        assertEquals(info.getString("dealerYouTubeURL"), social.getStringExtra("youtube"));
        assertEquals(FinanciallinksScreen.class.getName(), press(home, R.id.financialLinks).getComponent().getClassName());
        assertEquals(RoadsideScreen.class.getName(), press(home, R.id.roadSideAssistance).getComponent().getClassName());
        assertEquals(info.getString("dealerOwnersURL"), press(home, R.id.hondaOwnerLink).getDataString());
        Intent about = press(home, R.id.aboutUs);
        assertEquals(AboutUsScreen.class.getName(), about.getComponent().getClassName());
        // The about text is passed on with a trailing newline, so the expected value appends one.
        assertEquals(info.getString("dealerAboutText") + "\n", about.getStringExtra("dealerAboutText"));
    }
}
