// Stand-in for the car's alarm unit, a Bluetooth LE device, on Robolectric's Bluetooth shadows:
// it advertises as its vehicle's SerialNo, serves the alarm service and characteristic, asks a
// connecting app for auth with a fresh challenge, checks the answer with the secret it shares
// with the alarm API (StandInServers) and acks lock / unlock. Packets both ways: 0xAA, two length
// bytes (payload + 1, big endian), command, payload, checksum (the bytes after 0xAA sum to 0).
package standin;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.os.Handler;
import android.os.Looper;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.UUID;

import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothGatt;

import static org.robolectric.Shadows.shadowOf;

public class AlarmUnit implements ShadowBluetoothDevice.BluetoothGattConnectionInterceptor {
    private static final UUID SERVICE = UUID.fromString("49535343-FE7D-4AE5-8FA9-9FAFD205E455");
    private static final UUID CHARACTERISTIC = UUID.fromString("49535343-1E4D-4BD9-BA61-23C647249616");
    private static final UUID CLIENT_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    private static final int ACK_OK = 0, LOCK_DOORS = 11, UNLOCK_DOORS = 12, REQUEST_AUTH = 14,
            PROVIDE_AUTH = 15, AUTH_SUCCESS = 16, AUTH_FAILED = 17, ACK_ERROR = 255;

    private final BluetoothDevice device;
    private final byte[] secret;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final SecureRandom random = new SecureRandom();
    private BluetoothGattCallback app;
    private byte[] challenge;
    private boolean authenticated;
    private boolean locked;

    public AlarmUnit(String address, String serialNo) {
        secret = StandInServers.vehicleSecret(serialNo);
        device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
        shadowOf(device).setName(serialNo);
        shadowOf(device).setGattConnectionInterceptor(this);
    }

    // One advertisement, heard by every LE scan running now.
    public void advertise(int rssi) {
        ShadowBluetoothAdapter adapter = shadowOf(BluetoothAdapter.getDefaultAdapter());
        for (BluetoothAdapter.LeScanCallback callback : new ArrayList<>(adapter.getLeScanCallbacks())) {
            callback.onLeScan(device, rssi, new byte[0]);
        }
    }

    public boolean isLocked() {
        return locked;
    }

    @Override
    public void onNewGattConnection(BluetoothGatt gatt) {
        ShadowBluetoothGatt shadow = shadowOf(gatt);
        BluetoothGattService service = new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic characteristic = new BluetoothGattCharacteristic(CHARACTERISTIC,
                BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_NOTIFY,
                BluetoothGattCharacteristic.PERMISSION_WRITE);
        characteristic.addDescriptor(new BluetoothGattDescriptor(CLIENT_CONFIG,
                BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(characteristic);
        shadow.addDiscoverableService(service);
        shadow.allowCharacteristicNotification(characteristic);
        app = shadow.getGattCallback();
        authenticated = false;
        challenge = null;
        // Everything goes on to the app's callback; the unit also reacts to what the app writes.
        shadow.setGattCallback(new BluetoothGattCallback() {
            @Override
            public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
                if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                    authenticated = false;
                }
                app.onConnectionStateChange(g, status, newState);
            }

            @Override
            public void onServicesDiscovered(BluetoothGatt g, int status) {
                app.onServicesDiscovered(g, status);
            }

            @Override
            public void onCharacteristicRead(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
                app.onCharacteristicRead(g, c, status);
            }

            @Override
            public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
                app.onCharacteristicWrite(g, c, status);
                receive(g, c, c.getValue());
            }

            @Override
            public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic c) {
                app.onCharacteristicChanged(g, c);
            }

            @Override
            public void onDescriptorRead(BluetoothGatt g, BluetoothGattDescriptor d, int status) {
                app.onDescriptorRead(g, d, status);
            }

            @Override
            public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor d, int status) {
                app.onDescriptorWrite(g, d, status);
                if (Arrays.equals(d.getValue(), BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE)) {
                    challenge = new byte[16];
                    random.nextBytes(challenge);
                    send(g, d.getCharacteristic(), REQUEST_AUTH, challenge);
                }
            }
        });
        // The unit accepts the connection a moment later, as a real one would.
        main.post(() -> shadow.notifyConnection(device.getAddress()));
    }

    private void receive(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, byte[] p) {
        int reply = ACK_ERROR;
        if (p != null && p.length >= 5 && (p[0] & 0xFF) == 0xAA
                && ((p[1] & 0xFF) << 8 | (p[2] & 0xFF)) == p.length - 4 && sum(p, 1, p.length) == 0) {
            int command = p[3] & 0xFF;
            if (command == PROVIDE_AUTH) {
                byte[] answer = Arrays.copyOfRange(p, 4, p.length - 1);
                authenticated = secret != null && challenge != null
                        && Arrays.equals(answer, StandInServers.answer(secret, challenge));
                challenge = null;
                reply = authenticated ? AUTH_SUCCESS : AUTH_FAILED;
            } else if ((command == LOCK_DOORS || command == UNLOCK_DOORS) && authenticated) {
                locked = command == LOCK_DOORS;
                reply = ACK_OK;
            }
        }
        send(gatt, characteristic, reply, new byte[0]);
    }

    // The packet goes out as a notification, a moment later on the main looper.
    private void send(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int command, byte[] payload) {
        byte[] p = new byte[payload.length + 5];
        p[0] = (byte) 0xAA;
        p[1] = (byte) ((payload.length + 1) >> 8);
        p[2] = (byte) (payload.length + 1);
        p[3] = (byte) command;
        System.arraycopy(payload, 0, p, 4, payload.length);
        p[p.length - 1] = (byte) -sum(p, 1, p.length - 1);
        BluetoothGattCallback to = app;
        main.post(() -> {
            characteristic.setValue(p);
            to.onCharacteristicChanged(gatt, characteristic);
        });
    }

    private static int sum(byte[] bytes, int from, int to) {
        int sum = 0;
        for (int i = from; i < to; i++) {
            sum += bytes[i];
        }
        return sum & 0xFF;
    }
}
