/*
 * Drives a BluetoothAdapter LE scan for CA_DeviceListActivity. start() refuses when Bluetooth is
 * off and tells the activity to stop. Otherwise it begins scanning and schedules stopRunnable to
 * run after scanPeriod milliseconds. Each result at or above the RSSI threshold is reposted to the
 * Handler's thread before it reaches the activity. stopRunnable only calls activity.stopScan(),
 * and the radio scan itself ends when stop() runs.
 */
package com.solvalin;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.os.Handler;

/**
 * Bluetooth LE scan for the device list: hands each device seen at or above the signal threshold
 * to the activity, and stops itself after the scan period.
 */
public class ScannerBTLE {
    private CA_DeviceListActivity activity;
    private BluetoothAdapter mBluetoothAdapter;
    private boolean mScanning;
    private Handler mHandler;
    private long scanPeriod;
    /**
     * Minimum RSSI in dBm, a negative number: with -75, a device heard at -60 is passed on and one
     * at -80 is dropped.
     */
    private int signalStrength;

    public ScannerBTLE(CA_DeviceListActivity activity, long scanPeriod, int signalStrength) {
        this.activity = activity;
        // new Handler() binds to the Looper of the thread that builds the scanner, so the timer
        // and the device callbacks run on that thread.
        mHandler = new Handler();
        this.scanPeriod = scanPeriod;
        this.signalStrength = signalStrength;
        final BluetoothManager bluetoothManager = (BluetoothManager) activity.getSystemService(Context.BLUETOOTH_SERVICE);
        mBluetoothAdapter = bluetoothManager.getAdapter();
    }

    public boolean isScanning() {
        return mScanning;
    }

    public void start() {
        if (!Utils.checkBluetooth(mBluetoothAdapter)) {
            Utils.toast(activity.getApplicationContext(), "Bluetooth is off");
            activity.stopScan();
        } else {
            scanLeDevice(true);
        }
    }

    public void stop() {
        scanLeDevice(false);
    }

    private void scanLeDevice(final boolean enable) {
        // mScanning makes both directions idempotent: a second start while scanning posts no extra
        // timer, and a stop while idle does nothing.
        if (enable && !mScanning) {
            mHandler.postDelayed(stopRunnable, scanPeriod);
            mScanning = true;
            mBluetoothAdapter.startLeScan(mLeScanCallback);
        } else if (!enable && mScanning) {
            // Removing the pending timer keeps a stale stopRunnable from stopping a later scan
            // early.
            mHandler.removeCallbacks(stopRunnable);
            mScanning = false;
            mBluetoothAdapter.stopLeScan(mLeScanCallback);
        }
    }

    private final Runnable stopRunnable = new Runnable() {
        @Override
        public void run() {
            activity.stopScan();
        }
    };

    private BluetoothAdapter.LeScanCallback mLeScanCallback = new BluetoothAdapter.LeScanCallback() {
        @Override
        public void onLeScan(final BluetoothDevice device, final int rssi, byte[] scanRecord) {
            if (rssi >= signalStrength) {
                // onLeScan may be called off the main thread, so the result is handed to mHandler
                // before the activity is touched.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        activity.addDevice(device, rssi);
                    }
                });
            }
        }
    };
}
