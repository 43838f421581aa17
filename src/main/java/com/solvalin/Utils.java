/*
 * Static helpers for Bluetooth code: an adapter check, hex formatting of bytes, GATT property bit
 * tests and a toast anchored at the bottom of the screen.
 */
package com.solvalin;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGattCharacteristic;
import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

public class Utils {

    public static boolean checkBluetooth(BluetoothAdapter bluetoothAdapter) {

        // A null adapter counts as Bluetooth being unavailable.
        if (bluetoothAdapter == null) {
            return false;
        } else return bluetoothAdapter.isEnabled();

    }
    public static String hexToString(byte[] data) {
        StringBuilder stringBuilder = new StringBuilder(data.length);
        for (byte byteChar : data) {
            // Each byte becomes two uppercase hex digits followed by a space, and negative bytes
            // print unsigned, so {0x0A, (byte) 0xFF} gives "0A FF " with a trailing space.
            stringBuilder.append(String.format("%02X ", byteChar));
        }
        return stringBuilder.toString();
    }
    /**
     * The result is the masked bit, not a boolean, so a nonzero value means the property is set;
     * for example, properties 0x0A give 0x08 for PROPERTY_WRITE.
     */
    public static int hasWriteProperty(int property) {
        return property & BluetoothGattCharacteristic.PROPERTY_WRITE;
    }

    public static int hasReadProperty(int property) {
        return property & BluetoothGattCharacteristic.PROPERTY_READ;
    }

    public static int hasNotifyProperty(int property) {
        return property & BluetoothGattCharacteristic.PROPERTY_NOTIFY;
    }
    public static void toast(Context context, final String string) {
        Toast toast = Toast.makeText(context, string, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        toast.show();
    }

}
