/*
 * Looks up the device position once, when it is constructed. GPS is tried before the network
 * provider. Each enabled provider is registered for updates and asked for its last known fix,
 * until one of them returns a fix. Later fixes reach onLocationChanged and replace the stored one.
 * The latitude and longitude getters read that stored fix directly, so callers check
 * canGetLocation first and can fall back to showSettingsAlert when it is false.
 */
package com.bs.weather.countries;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;

/**
 * Takes a fix from the GPS or the network provider, whichever is enabled: the last known location
 * at once, and later ones as updates arrive.
 */
public class GPSTracker implements LocationListener {

	/**
	 * In milliseconds: 60 * 1000 = 60 000. It is the shortest interval between updates passed to
	 * requestLocationUpdates, and it works together with the 10 m minimum distance below.
	 */
	private static final long MIN_TIME_BW_UPDATES = 60 * 1000; // 1 minute
	private static final float MIN_DISTANCE_CHANGE_FOR_UPDATES = 10; // 10 meters

	private final Context context;
	private Location location;

	public GPSTracker(Context context) {
		this.context = context;
		// The lookup runs inside the constructor, so canGetLocation already holds a meaningful
		// answer as soon as the object exists.
		getLocation();
	}

	private void getLocation() {
		LocationManager locationManager = (LocationManager) context
				.getSystemService(Context.LOCATION_SERVICE);
		String[] providers = { LocationManager.GPS_PROVIDER,
				LocationManager.NETWORK_PROVIDER };
		try {
			for (String provider : providers) {
				// The null check ends the search at the first provider that yields a fix. With
				// both providers enabled and a cached GPS fix, the network provider is never
				// registered. If GPS has no cached fix, the network provider is registered as
				// well, and updates can then come from both.
				if (location == null && locationManager.isProviderEnabled(provider)) {
					locationManager.requestLocationUpdates(provider,
							MIN_TIME_BW_UPDATES, MIN_DISTANCE_CHANGE_FOR_UPDATES, this);
					// This can still leave location null when the provider has no cached fix; the
					// loop then tries the next provider.
					location = locationManager.getLastKnownLocation(provider);
				}
			}
		} catch (SecurityException e) {
			// Location permission refused: no fix.
			e.printStackTrace();
		}
	}

	/**
	 * Becomes true once either the startup lookup or any later update has stored a fix.
	 */
	public boolean canGetLocation() {
		return location != null;
	}

	/**
	 * Precondition: canGetLocation() is true, because the stored fix is dereferenced without a
	 * check.
	 */
	public double getLatitude() {
		return location.getLatitude();
	}

	public double getLongitude() {
		return location.getLongitude();
	}

	public void showSettingsAlert() {
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
		alertDialog.setTitle("GPS settings");
		alertDialog.setMessage("Location is not enabled. Do you want to go to the settings menu?");
		alertDialog.setPositiveButton("Settings", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// Opens the system location settings from the context passed to the constructor.
				context.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
			}
		});
		alertDialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});
		alertDialog.show();
	}

	@Override
	public void onLocationChanged(Location location) {
		// Each update overwrites the fix, so the getters always report the newest one, whichever
		// provider sent it.
		this.location = location;
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onProviderDisabled(String provider) {
	}
}
