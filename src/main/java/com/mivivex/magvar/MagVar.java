/*
 * Narrows the inputs to float and passes the current clock time to Android's GeomagneticField,
 * whose declination is returned in degrees.
 */
package com.mivivex.magvar;

import android.hardware.GeomagneticField;

// Magnetic variation
public class MagVar {

	// Degrees, east positive, at the position and altitude (m) today
	public static double get(double latitude, double longitude, double altitude) {
		return new GeomagneticField((float) latitude, (float) longitude, (float) altitude, System.currentTimeMillis()).getDeclination();
	}
}
