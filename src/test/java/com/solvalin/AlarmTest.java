/*
 * Runs the alarm feature end to end under Robolectric. It goes from the home screen's alarm row,
 * through location permission and Bluetooth enabling, to CA_LoginActivity and the device list
 * CA_DeviceListActivity. From there it sends lock and unlock commands over GATT to an AlarmUnit,
 * with the servers started by StandInServers. follow opens each screen from the intent the
 * previous one started and records its controller, so closeScreens can destroy it after the test.
 * Network answers and posted GATT callbacks arrive asynchronously, so they are awaited with
 * Settle.until. Helpers must run in order: loginScreen, then signIn, then scanning; only after
 * that can advertise reach the list's scan callback.
 */
package com.solvalin;

import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.Gallenex.MiniRichmond.R;
import com.Gallenex.MiniRichmond.Settle;
import com.Gallenex.MiniRichmond.activity.HomeActivity;
import com.Gallenex.MiniRichmond.util.Session;
import com.rest.ApiClient;
import com.solvalin.model.UsetDTO;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import standin.AlarmUnit;
import standin.StandInServers;

import static android.Manifest.permission.ACCESS_COARSE_LOCATION;
import static android.content.pm.PackageManager.PERMISSION_GRANTED;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The KARR alarm: from the home row to lock / unlock against the alarm API and unit stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class AlarmTest {
    /**
     * Controllers of the screens follow opened in the current test, kept so each can be destroyed
     * afterwards.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();
    /**
     * Holds the intent that follow's wait finds; it is a field because the lambda cannot assign a
     * local.
     */
    private Intent next;

    @After
    public void closeScreens() {
        for (ActivityController<?> screen : opened) {
            screen.destroy(); // stops the device list's scan timer
        }
    }

    @Test
    public void homeRowLogsInLocksUnlocksAndLogsOut() {
        HomeActivity home = Settle.home(Settle.CONFIG);
        // Without the location grant, tapping the alarm row requests ACCESS_COARSE_LOCATION alone.
        // After the grant, Bluetooth being off makes home ask to enable it.
        Settle.tapRow(home, "KARR\u2122 ALARM");
        ShadowActivity.PermissionsRequest asked = shadowOf(home).getLastRequestedPermission();
        assertArrayEquals(new String[] {ACCESS_COARSE_LOCATION}, asked.requestedPermissions);
        shadowOf(home.getApplication()).grantPermissions(ACCESS_COARSE_LOCATION);
        home.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[] {PERMISSION_GRANTED});
        Intent enable = shadowOf(home).getNextStartedActivity();
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, enable.getAction());
        // The adapter is switched on before RESULT_OK is delivered, so its state matches the
        // result the activity receives.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        shadowOf(home).receiveResult(enable, Activity.RESULT_OK, null);

        CA_LoginActivity login = follow(home, CA_LoginActivity.class);
        signIn(login, "driver", "karr2026");
        CA_DeviceListActivity list = scanning(login);
        // Advertised only after scanning has started, so the list's scan callback hears it; -50 is
        // above the -75 threshold.
        AlarmUnit unit = new AlarmUnit("00:11:22:33:44:01", "QT1001");
        unit.advertise(-50);
        tapRow(list);
        View commands = list.findViewById(R.id.CommandView);
        // The command buttons appear only after the connection and auth exchange. Those GATT
        // callbacks are posted to the main looper, so this waits.
        Settle.until(() -> commands.getVisibility() == View.VISIBLE);

        list.findViewById(R.id.CloseBtn).performClick();
        // Wait until the unit records the lock, then idle so the posted acknowledgement reaches
        // the app and raises its toast.
        Settle.until(unit::isLocked);
        Settle.idle(50);
        assertEquals("Success", ShadowToast.getTextOfLatestToast());
        // SendCommand's packet: 0xAA, length 00 01, Lock_doors 0x0B, checksum 0xF4 (the bytes after 0xAA sum to 0)
        assertArrayEquals(new byte[] {(byte) 0xAA, 0, 1, 0x0B, (byte) 0xF4}, written("00:11:22:33:44:01"));

        list.findViewById(R.id.OpenBtn).performClick();
        Settle.until(() -> !unit.isLocked());

        // Logout ends the session and closes the list.
        list.findViewById(R.id.logoutBtn).performClick();
        assertFalse(Session.GetInstance(list).IsLogin());
        assertTrue(list.isFinishing());
    }

    @Test
    public void scanListsOnlyTheUsersQtUnitsInRange() {
        CA_DeviceListActivity list = scanning(signIn(loginScreen(), "driver", "karr2026"));
        // With no device connected, lock only shows a toast.
        list.findViewById(R.id.CloseBtn).performClick();
        assertEquals("Device Not Connected.", ShadowToast.getTextOfLatestToast());

        new AlarmUnit("00:11:22:33:44:02", "KEYFOB").advertise(-40);  // not a QT unit
        new AlarmUnit("00:11:22:33:44:03", "QT2001").advertise(-40);  // another user's vehicle
        new AlarmUnit("00:11:22:33:44:04", "QT1001").advertise(-90);  // below the -75 threshold
        new AlarmUnit("00:11:22:33:44:05", "QT1002").advertise(-60);
        RecyclerView rows = list.findViewById(R.id.list);
        Settle.until(() -> rows.getChildCount() > 0);
        // The extra idle gives any later advertisement time to add its row. Only QT1002's row may
        // remain; the others are filtered out by name, owner or signal strength.
        Settle.idle(100);
        assertEquals(1, rows.getAdapter().getItemCount());
        // The title is the text shown for QT1002's vehicle, including its trailing space.
        assertEquals("Blue Mini Countryman ", ((TextView) rows.getChildAt(0).findViewById(R.id.title)).getText().toString());
    }

    @Test
    public void unitWithAnotherSecretFailsAuthAndAcksLockWithError() {
        CA_DeviceListActivity list = scanning(signIn(loginScreen(), "driver", "karr2026"));
        // QT1002's unit advertising as QT1001: the API answers with QT1001's secret, the unit refuses it
        AlarmUnit unit = new AlarmUnit("00:11:22:33:44:06", "QT1002");
        // Renamed after construction, so this AlarmUnit keeps QT1002's secret but now advertises
        // as QT1001.
        shadowOf(BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:06")).setName("QT1001");
        unit.advertise(-50);
        // The dialog shown now is remembered, so the wait can tell when a newer dialog appears and
        // then closes.
        Dialog listDialog = ShadowDialog.getLatestDialog();
        tapRow(list);
        Settle.until(() -> ShadowDialog.getLatestDialog() != listDialog && !ShadowDialog.getLatestDialog().isShowing());
        // Byte 3 of a packet is its command; 15 is PROVIDE_AUTH, so the app did answer the
        // challenge.
        assertEquals(15, written("00:11:22:33:44:06")[3]); // ProvideAuth went out
        // After failed auth the command buttons stay hidden and no toast is shown.
        assertEquals(View.GONE, list.findViewById(R.id.CommandView).getVisibility());
        assertEquals(0, ShadowToast.shownToastCount());

        // Lock is still sent, but the unit is not authenticated and replies with ACK_ERROR. The
        // app shows that as Error, and the doors stay unlocked.
        list.findViewById(R.id.CloseBtn).performClick();
        Settle.until(() -> ShadowToast.shownToastCount() > 0);
        assertEquals("Error", ShadowToast.getTextOfLatestToast());
        assertFalse(unit.isLocked());
    }

    @Test
    public void unreachableChallengeCallEndsTheWaitAndADroppedLinkIsReleased() throws Exception {
        CA_DeviceListActivity list = scanning(signIn(loginScreen(), "driver", "karr2026"));
        new AlarmUnit("00:11:22:33:44:07", "QT1001").advertise(-50);
        // from here the API cannot be reached: nothing listens on port 1
        Field client = ApiClient.class.getDeclaredField("retrofit");
        client.setAccessible(true);
        client.set(null, new Retrofit.Builder().baseUrl("https://alarm-api.example:1/api/")
                .addConverterFactory(GsonConverterFactory.create()).build());
        try {
            tapRow(list);
            // The failure comes only once the connection attempt gives up, so this waits for the
            // toast instead of idling.
            Settle.until(() -> ShadowToast.getTextOfLatestToast() != null);
        } finally {
            client.set(null, null);
        }
        assertEquals("Error in API Call. Please Try Again", ShadowToast.getTextOfLatestToast());
        // The failure also closes the waiting dialog.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // This is the first GATT the app opened to the device. notifyDisconnection drives its
        // callback with a disconnected state.
        BluetoothGatt gatt = shadowOf(BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:07")).getBluetoothGatts().get(0);
        shadowOf(gatt).notifyDisconnection("00:11:22:33:44:07");
        TextView message = list.findViewById(R.id.messageBtn);
        Settle.until(() -> "Device Not Connected....".contentEquals(message.getText()));
        // After the drop, the app must also close the GATT, not just update its message.
        assertTrue(shadowOf(gatt).isClosed());
    }

    @Test
    public void loginRefusesEmptyFieldsAndAWrongPassword() {
        CA_LoginActivity login = loginScreen();
        EditText user = login.findViewById(R.id.username);
        EditText password = login.findViewById(R.id.password);
        // With both fields empty, only the username error is set.
        login.findViewById(R.id.loginBtn).performClick();
        assertEquals("Please Enter Username", String.valueOf(user.getError()));
        user.setText("driver");
        login.findViewById(R.id.loginBtn).performClick();
        assertEquals("Please Enter Password", String.valueOf(password.getError()));
        assertNull(ShadowDialog.getLatestDialog()); // no call made

        // A wrong password gives a toast; the session stays logged out and the login screen stays
        // open.
        signIn(login, "driver", "wrong");
        Settle.until(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Invalid username or password.", ShadowToast.getTextOfLatestToast());
        assertFalse(Session.GetInstance(login).IsLogin());
        assertFalse(login.isFinishing());
    }

    @Test
    public void rememberedSessionLogsInAgainFromHomeAndLoginScreen() {
        HomeActivity home = Settle.home(Settle.CONFIG);
        // Granted and enabled up front, so the row tap goes straight to the remembered session.
        shadowOf(home.getApplication()).grantPermissions(ACCESS_COARSE_LOCATION);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        // A saved user with a changed password: the row tap tries it, shows the failure toast and
        // starts no screen.
        remember("driver", "changed");
        Settle.tapRow(home, "KARR\u2122 ALARM");
        Settle.until(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Invalid username or password.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(home).getNextStartedActivity());

        // With the right password saved, home opens the device list directly, without the login
        // screen.
        remember("driver", "karr2026");
        Settle.tapRow(home, "KARR\u2122 ALARM");
        follow(home, CA_DeviceListActivity.class);

        // The login screen itself, finding a remembered session, moves on to the list and
        // finishes.
        CA_LoginActivity login = Robolectric.buildActivity(CA_LoginActivity.class).setup().get();
        follow(login, CA_DeviceListActivity.class);
        assertTrue(login.isFinishing());
    }

    /**
     * Saves these credentials through Session as a remembered login, without going through any
     * screen.
     */
    private static void remember(String username, String password) {
        UsetDTO user = new UsetDTO();
        user.username = username;
        user.password = password;
        Session.GetInstance(RuntimeEnvironment.getApplication()).setUserDetail(user);
    }

    /**
     * Starts the servers and turns Bluetooth on before building, so the screen's startup sees
     * both.
     */
    private static CA_LoginActivity loginScreen() {
        StandInServers.start();
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        return Robolectric.buildActivity(CA_LoginActivity.class).setup().get();
    }

    /**
     * Returns the same screen so the call can be chained into scanning.
     */
    private static CA_LoginActivity signIn(CA_LoginActivity login, String username, String password) {
        ((EditText) login.findViewById(R.id.username)).setText(username);
        ((EditText) login.findViewById(R.id.password)).setText(password);
        login.findViewById(R.id.loginBtn).performClick();
        return login;
    }

    /** The screen of that type the activity starts, opened as Android would. */
    private <T extends Activity> T follow(Activity from, Class<T> type) {
        // Reset so an intent found by an earlier follow cannot end this wait.
        next = null;
        Settle.until(() -> {
            Intent started = shadowOf(from).getNextStartedActivity(); // skips the permission dialog's intent
            // Each poll pops one intent; any of another class or with no component is dropped.
            if (started != null && started.getComponent() != null && started.getComponent().getClassName().equals(type.getName())) {
                next = started;
            }
            return next != null;
        });
        // setup runs the activity through create, start and resume. The controller is kept so it
        // can be destroyed after the test.
        ActivityController<T> screen = Robolectric.buildActivity(type, next).setup();
        opened.add(screen);
        return screen.get();
    }

    /** The device list once its vehicles are in and its timer has started the LE scan. */
    private CA_DeviceListActivity scanning(Activity login) {
        CA_DeviceListActivity list = follow(login, CA_DeviceListActivity.class);
        TextView message = list.findViewById(R.id.messageBtn);
        // The message reads Scanning... once the scan has started; an advertisement before that
        // would reach no callback.
        Settle.until(() -> "Scanning...".contentEquals(message.getText()));
        return list;
    }

    /** A finger's tap on the first row, through the RecyclerView's touch handling. */
    private static void tapRow(CA_DeviceListActivity list) {
        RecyclerView rows = list.findViewById(R.id.list);
        Settle.until(() -> rows.getChildCount() > 0);
        View row = rows.getChildAt(0);
        // Centre of the row; for example, a row spanning 0 to 1080 gives x = 540.
        float x = (row.getLeft() + row.getRight()) / 2f;
        float y = (row.getTop() + row.getBottom()) / 2f;
        long t = SystemClock.uptimeMillis();
        // A down and an up at the same spot 50 ms apart, instead of performClick, so the list's
        // touch handling sees a tap.
        rows.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        rows.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /**
     * Returns the last bytes the app wrote through its first GATT to this address. It throws if
     * the app never connected.
     */
    private static byte[] written(String address) {
        return shadowOf(shadowOf(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address))
                .getBluetoothGatts().get(0)).getLatestWrittenBytes();
    }
}
