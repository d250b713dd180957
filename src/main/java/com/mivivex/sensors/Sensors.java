/*
 * Wraps the LocationManager's GPS provider. onResume registers this object for fixes and onPause
 * or onStop removes it, so the owner must call them from its own lifecycle. Each fix is passed on
 * marked valid, and a disabled provider is reported as GPSNOTENABLED; both are dropped while no
 * listener is set.
 */
package com.mivivex.sensors;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

// Hands each GPS fix to the listener, and reports GPS being switched off
public class Sensors implements LocationListener {

	public enum ERRORS { GPSNOTENABLED }

	public interface OnLocationChangedListener {
		void onLocationChanged(boolean fixValid, Location loc);

		void onSensorError(ERRORS error);
	}

	/**
	 * Minimum time between fixes asked of the provider; the minimum distance passed with it is 0
	 * m.
	 */
	private static final long GPS_INTERVAL_MS = 1000;

	private final LocationManager mLocationManager;
	private OnLocationChangedListener mListener;

	public Sensors(Context context, int screenRotation) {
		mLocationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	public void setOnLocationChangedListener(OnLocationChangedListener listener) {
		mListener = listener;
	}

	public void onResume() {
		// Reports GPS that is already off at once, before any change callback. Updates are
		// requested either way.
		if (!mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
			onProviderDisabled(LocationManager.GPS_PROVIDER);
		}
		mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, GPS_INTERVAL_MS, 0, this);
	}

	public void onPause() {
		mLocationManager.removeUpdates(this);
	}

	public void onStop() {
		mLocationManager.removeUpdates(this);
	}

	@Override
	public void onLocationChanged(Location location) {
		if (mListener != null) {
			mListener.onLocationChanged(true, location);
		}
	}

	@Override
	public void onProviderDisabled(String provider) {
		if (mListener != null) {
			mListener.onSensorError(ERRORS.GPSNOTENABLED);
		}
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}
}
