/*
 * Tests the wallet screen, PhotoCabinetScreen. add_btn opens a chooser popup whose four buttons
 * each start an image capture with an EXTRA_OUTPUT file. The helpers write a 60x40 JPEG into that
 * file before handing the result back, as a camera would. Each kept photo's path is saved in the
 * "Ntc_MiniRichmond" preferences under photo0 to photo3, one key per button. The helpers are
 * public static so that code outside this class can drive the same steps.
 */
package com.Gallenex.MiniRichmond.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.Gallenex.MiniRichmond.R;
import com.Gallenex.MiniRichmond.Settle;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.TreeSet;

import javax.imageio.ImageIO;

import standin.MediaStoreProvider;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PhotoCabinetScreenTest {
    /**
     * askPermissions compares the requested array with this one, order included. The grant-result
     * arrays in the permission test line up with these positions.
     */
    public static final String[] PERMISSIONS = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};

    @Test
    public void walletRowTakesPhotoIntoPickedSlotShowsItAndZoomsIt() throws Exception {
        // The screen is built from the intent the home list's WALLET row starts, not from a blank
        // intent.
        PhotoCabinetScreen w = Robolectric.buildActivity(PhotoCabinetScreen.class, Settle.tapRow(Settle.home(Settle.CONFIG), "WALLET")).setup().get();
        shadowOf(w.getApplication()).grantPermissions(PERMISSIONS);
        w.findViewById(R.id.add_btn).performClick();
        // btn2 fills slot photo1; each button n fills photo(n - 1), as the loop in the chooser
        // test checks for all four.
        String path = capture(w, R.id.btn2, Activity.RESULT_OK);
        assertEquals(path, photos(w).getString("photo1", null));
        w.findViewById(R.id.next_btn).performClick();
        Settle.until(() -> shown(w, "Drivers License") == 540); // the 60x40 photo fit into 540x960

        page(w, "Drivers License").performClick();
        Intent zoom = shadowOf(w).getNextStartedActivity();
        // Index 1 is the slot that btn2 filled, the one shown on the "Drivers License" page.
        assertEquals(1, zoom.getIntExtra("index", -1));
        SubsamplingScaleImageView big = Robolectric.buildActivity(PhotoViewer.class, zoom).setup().get().findViewById(R.id.imageView);
        System.gc(); // the viewer holds its Picasso target, which Picasso holds only weakly
        // SubsamplingScaleImageView reports its source's width through getSWidth once loaded, so
        // polling it shows when the picture has arrived.
        Settle.until(() -> big.getSWidth() == 1080);
    }

    @Test
    public void photoTakenWhileTheScreenIsRecreatedGoesToThePickedSlot() throws Exception {
        ActivityController<PhotoCabinetScreen> screen = Robolectric.buildActivity(PhotoCabinetScreen.class).setup();
        // btn4 is picked before the recreate, so the recreated screen has to keep the chosen slot
        // for the result to be saved as photo3.
        String path = captureAcrossRecreate(screen, R.id.btn4);
        assertEquals(path, photos(screen.get()).getString("photo3", null));
    }

    @Test
    public void eachChooserButtonFillsItsOwnSlotAndCancelSavesNothing() throws Exception {
        PhotoCabinetScreen w = Robolectric.buildActivity(PhotoCabinetScreen.class).setup().get();
        shadowOf(w.getApplication()).grantPermissions(PERMISSIONS);
        w.findViewById(R.id.add_btn).performClick();
        // A cancelled capture leaves the preferences empty; no slot is written.
        capture(w, R.id.btn4, Activity.RESULT_CANCELED);
        assertTrue(photos(w).getAll().isEmpty());
        int[] buttons = {R.id.btn1, R.id.btn2, R.id.btn3, R.id.btn4};
        TreeSet<String> slots = new TreeSet<>();
        // Button i + 1 must add key "photo" + i and leave earlier keys in place. TreeSet makes the
        // comparison ignore key order.
        for (int i = 0; i < 4; i++) {
            w.findViewById(R.id.add_btn).performClick();
            capture(w, buttons[i], Activity.RESULT_OK);
            slots.add("photo" + i);
            assertEquals(slots, new TreeSet<>(photos(w).getAll().keySet()));
        }
    }

    @Test
    public void cameraPermissionGrantedStartsCameraDeniedClosesScreen() {
        PhotoCabinetScreen w = Robolectric.buildActivity(PhotoCabinetScreen.class).setup().get();
        ShadowActivity.PermissionsRequest asked = askPermissions(w);
        // 0 is PackageManager.PERMISSION_GRANTED for all three, so the camera starts.
        w.onRequestPermissionsResult(asked.requestCode, PERMISSIONS, new int[] {0, 0, 0});
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shadowOf(w).getNextStartedActivityForResult().intent.getAction());
        assertFalse(w.isFinishing());
        // One denial (-1) among the three is enough to close the screen with RESULT_CANCELED.
        w.onRequestPermissionsResult(asked.requestCode, PERMISSIONS, new int[] {0, -1, 0});
        assertTrue(w.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(w).getResultCode());
    }

    @Test
    public void arrowsStepThePagerOnePage() {
        PhotoCabinetScreen w = Robolectric.buildActivity(PhotoCabinetScreen.class).setup().get();
        // From page 0, two steps forward and one back must land on page 1.
        w.findViewById(R.id.next_btn).performClick();
        w.findViewById(R.id.next_btn).performClick();
        w.findViewById(R.id.back_btn).performClick();
        assertEquals(1, ((ViewPager) w.findViewById(R.id.viewpager)).getCurrentItem());
    }

    /** Picks the first slot without the camera permissions: they are asked, the camera not started. */
    public static ShadowActivity.PermissionsRequest askPermissions(Activity w) {
        // Routes the screen's calls on the MediaStore authority to MediaStoreProvider.
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        w.findViewById(R.id.add_btn).performClick();
        shadowOf(w.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.btn1).performClick();
        ShadowActivity.PermissionsRequest asked = shadowOf(w).getLastRequestedPermission();
        assertArrayEquals(PERMISSIONS, asked.requestedPermissions);
        // Robolectric records the permission request as a started activity. Taking it off the
        // queue here also stops it being mistaken for a camera intent later.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(w).getNextStartedActivityForResult().intent.getAction());
        return asked;
    }

    /** Picks a slot in the open chooser; the camera writes a 60x40 photo and returns resultCode. */
    public static String capture(Activity w, int button, int resultCode) throws Exception {
        Intent camera = camera(w, button);
        // The intent passed identifies which pending request the result answers.
        shadowOf(w).receiveResult(camera, resultCode, null);
        // The path returned is the one the chosen slot should now hold in the preferences.
        return ((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath();
    }

    /** Picks a slot; the screen is recreated (a rotation) while the camera is open, then the photo returns. */
    public static String captureAcrossRecreate(ActivityController<? extends Activity> screen, int button) throws Exception {
        shadowOf(screen.get().getApplication()).grantPermissions(PERMISSIONS);
        screen.get().findViewById(R.id.add_btn).performClick();
        Intent camera = camera(screen.get(), button);
        // The result goes to the new instance with request code 100, the way the framework
        // delivers it after a recreate.
        shadowOf(screen.recreate().get()).callOnActivityResult(100, Activity.RESULT_OK, null);
        return ((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath();
    }

    /** Picks a slot in the open chooser; the camera it starts writes a 60x40 photo. */
    static Intent camera(Activity w, int button) throws Exception {
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        PopupWindow chooser = shadowOf(w.getApplication()).getLatestPopupWindow();
        chooser.getContentView().findViewById(button).performClick();
        // Picking a slot must close the chooser before the camera starts.
        assertFalse(chooser.isShowing());
        Intent camera = shadowOf(w).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        File file = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        // The file is written before any result is delivered, so the screen finds a real JPEG at
        // the path it chose.
        ImageIO.write(new BufferedImage(60, 40, BufferedImage.TYPE_INT_RGB), "jpg", file);
        return camera;
    }

    static SharedPreferences photos(Activity w) {
        return w.getSharedPreferences("Ntc_MiniRichmond", Context.MODE_PRIVATE);
    }

    /** The wallet page with this title, or null (ids as in both apps' R, which aapt writes alike). */
    public static View page(Activity w, String title) {
        ViewPager pager = w.findViewById(R.id.viewpager);
        // Only the pages the ViewPager has created as children are searched, so a page not created
        // yet gives null.
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            if (title.equals(((TextView) page.findViewById(R.id.fragment_title)).getText().toString())) {
                return page;
            }
        }
        return null;
    }

    /** Width of the picture the page with this title shows, or 0. */
    public static int shown(Activity w, String title) {
        View page = page(w, title);
        // A missing page or any drawable other than a bitmap gives 0, which lets Settle.until keep
        // polling while a photo loads.
        Object image = page == null ? null : ((ImageView) page.findViewById(R.id.fragment_image)).getDrawable();
        return image instanceof BitmapDrawable ? ((BitmapDrawable) image).getBitmap().getWidth() : 0;
    }
}
