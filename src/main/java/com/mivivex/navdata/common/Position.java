/*
 * A mutable latitude and longitude pair: the empty constructor leaves both at 0, and SetPosition
 * overwrites them in place, so every holder of a shared instance sees the change.
 */
package com.mivivex.navdata.common;

// A latitude/longitude in degrees
public class Position {

	private double mLatitude;
	private double mLongitude;

	public Position() {
	}

	public Position(double latitude, double longitude) {
		SetPosition(latitude, longitude);
	}

	public void SetPosition(double latitude, double longitude) {
		mLatitude = latitude;
		mLongitude = longitude;
	}

	public double Latitude() {
		return mLatitude;
	}

	public double Longitude() {
		return mLongitude;
	}
}
