package com.solvalin.model;

import android.bluetooth.BluetoothDevice;

/**
 * A vehicle from the API whose alarm unit was found in the Bluetooth scan.
 */
public class DeviceData {
    public String VehicleId;
    public String Colour;
    public String SerialNo;
    public String Model;
    public String Make;
    public String VinNo;
    public BluetoothDevice Device;
    public int RSSI;
}
