/*
 * Runs the wallet screen tests on this app's launcher activity, using the helpers and PERMISSIONS
 * array statically imported from the other wallet test. A photo taken for the third slot lands
 * under key photo2, shows on its page at 540 pixels wide and opens at full size in the viewer. A
 * photo taken while the screen is recreated keeps its slot. A pictures folder that cannot be made
 * starts no camera, and refused camera permission closes the screen with RESULT_CANCELED.
 */
package com.Gallenex.BMWGrandRiver.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;

import com.Gallenex.BMWGrandRiver.R;
import com.Gallenex.MiniRichmond.Settle;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.nio.file.Files;
import java.nio.file.Path;

import static com.Gallenex.MiniRichmond.activity.PhotoCabinetScreenTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** BMWGrandRiver's wallet, its launcher screen, with the steps of MiniRichmond's wallet test. */
@RunWith(RobolectricTestRunner.class)
public class PhotoCabinetScreenTest {

    @Test
    public void launcherWalletTakesPhotoIntoPickedSlotShowsItAndZoomsIt() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        PhotoCabinetScreen w = Robolectric.buildActivity(PhotoCabinetScreen.class, launch).setup().get();
        // Grants every permission in PERMISSIONS before the add button is used, so the capture
        // path is not stopped by a prompt.
        shadowOf(w.getApplication()).grantPermissions(PERMISSIONS);
        w.findViewById(R.id.add_btn).performClick();
        // btn3 picks the third slot and keys are zero-based, so the path is stored under photo2;
        // btn1 below likewise gives photo0.
        String path = capture(w, R.id.btn3, Activity.RESULT_OK);
        assertEquals(path, w.getSharedPreferences("Ntc_BMW Grand River", Context.MODE_PRIVATE).getString("photo2", null));
        // Two taps on next move the pager on to the page titled License Plate, the slot just
        // filled.
        w.findViewById(R.id.next_btn).performClick();
        w.findViewById(R.id.next_btn).performClick();
        // Picasso loads asynchronously, so Settle.until polls; 540 is the width that
        // ImageFragment's fit inside 540 by 960 produces.
        Settle.until(() -> shown(w, "License Plate") == 540);

        page(w, "License Plate").performClick();
        Intent zoom = shadowOf(w).getNextStartedActivity();
        // The viewer receives the slot index 2, not the page title.
        assertEquals(2, zoom.getIntExtra("index", -1));
        SubsamplingScaleImageView big = Robolectric.buildActivity(PhotoViewer.class, zoom).setup().get().findViewById(R.id.imageView);
        System.gc(); // the viewer holds its Picasso target, which Picasso holds only weakly
        // getSWidth is the source image width, 1080, where the page showed the same photo at 540.
        Settle.until(() -> big.getSWidth() == 1080);
    }

    @Test
    public void photoTakenWhileTheScreenIsRecreatedGoesToThePickedSlot() throws Exception {
        ActivityController<PhotoCabinetScreen> screen = Robolectric.buildActivity(PhotoCabinetScreen.class).setup();
        String path = captureAcrossRecreate(screen, R.id.btn1);
        assertEquals(path, screen.get().getSharedPreferences("Ntc_BMW Grand River", Context.MODE_PRIVATE).getString("photo0", null));
    }

    @Test
    public void noPicturesFolderStartsNoCamera() throws Exception {
        // the app's folder cannot be made: its name is taken by a link that points at itself
        Path folder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).toPath().resolve("NTC_DEALER_APP");
        Files.createSymbolicLink(folder, folder.getFileName());
        PhotoCabinetScreen w = Robolectric.buildActivity(PhotoCabinetScreen.class).setup().get();
        shadowOf(w.getApplication()).grantPermissions(PERMISSIONS);
        w.findViewById(R.id.add_btn).performClick();
        // The add button opens a popup of slot buttons; btn2 there picks a slot, which would
        // otherwise start the camera.
        shadowOf(w.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.btn2).performClick();
        // Null means no activity was started for a result, so the camera intent was never sent.
        assertNull(shadowOf(w).getNextStartedActivityForResult());
    }

    @Test
    public void deniedCameraPermissionClosesScreen() {
        PhotoCabinetScreen w = Robolectric.buildActivity(PhotoCabinetScreen.class).setup().get();
        ShadowActivity.PermissionsRequest asked = askPermissions(w);
        // -1 is PERMISSION_DENIED and 0 is PERMISSION_GRANTED, so only the first permission, the
        // camera, is refused.
        w.onRequestPermissionsResult(asked.requestCode, PERMISSIONS, new int[] {-1, 0, 0});
        assertTrue(w.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(w).getResultCode());
    }
}
