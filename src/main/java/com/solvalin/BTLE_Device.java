package com.solvalin;

import android.bluetooth.BluetoothDevice;

/**
 * A Bluetooth LE device seen in the scan, with its last signal strength.
 */
public class BTLE_Device {
    private BluetoothDevice bluetoothDevice;
    private int rssi;

    public BTLE_Device(BluetoothDevice bluetoothDevice) {
        this.bluetoothDevice = bluetoothDevice;
    }

    public void setRSSI(int rssi) {
        this.rssi = rssi;
    }
}
