/*
 * Takes a one-time snapshot when constructed. It walks the enabled providers in the order
 * LocationManager returns them and copies the coordinates of the first non-null last known fix. It
 * never requests updates, so later calls to the getters return the same values.
 */
package com.Gallenex.MiniRichmond.util;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

/**
 * The device's last known location; 0, 0 when there is none or location may not be read.
 */
public class GPSTracker {
	private double latitude;
	private double longitude;

	public GPSTracker(Context context) {
		LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		try {
			for (String provider : locationManager.getProviders(true)) {
				Location location = locationManager.getLastKnownLocation(provider);
				if (location != null) {
					latitude = location.getLatitude();
					longitude = location.getLongitude();
					// Stops at the first provider with a fix, so later providers are not consulted
					// even if their fix is newer.
					break;
				}
			}
		} catch (SecurityException e) {
			e.printStackTrace();
		}
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}
}
