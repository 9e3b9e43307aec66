package com.bs.weather.forecast;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.IBinder;
import android.util.Log;

/**
 * Schedules the repeating weather update broadcast; the alarm is set up once in onCreate, so the
 * service must be stopped and restarted to change it, and stopping it cancels the alarm.
 */
public class AlarmService extends Service {

	Intent intent;
	SharedPreferences getlocations;
	SharedPreferences getweather;

	@Override
	public void onCreate() {
		Log.i("Service", "started");

		super.onCreate();

		getlocations = getSharedPreferences("Location", Context.MODE_PRIVATE);
		getweather = getSharedPreferences("Weather", Context.MODE_PRIVATE);
		String lon = getlocations.getString("CITY_LONGITUDE", "");
		String lat = getlocations.getString("CITY_LATITUDE", "");
		int HTTPorIndexOfData = 1;
		// An empty string is the stored default, so missing coordinates count as no chosen
		// location.
		if (lon.equals("") || lat.equals("")) // if no stored location then live
												// location else stored location
		{
			if (getweather.getString("JSON_Weather", "").equals("")) // no stored
																		// location
																		// and no
																		// stored
																		// weather
			{
				HTTPorIndexOfData = 1; // call http function if custom location
										// and old weather are both empty
				intent = new Intent();
				intent.setAction("com.sharpsol.weather.updatehttp");
				intent.putExtra("action", HTTPorIndexOfData);
				sendBroadcast(intent);
			} else // old weather if not null then use old weather
			{
				HTTPorIndexOfData = 2; // call index receiver: no custom
										// location but old weather present
				intent = new Intent();
				intent.setAction("com.sharpsol.weather.updatehttp");
				// This intent is not broadcast now; it only fires later through the alarm.
				intent.putExtra("action", HTTPorIndexOfData);
			}
		} else {
			intent = new Intent("com.sharpsol.weather.updatehttpndloc");
			intent.setAction("loc_selected"); // call http function if custom
												// location not equal null
		}

		// Request code 0 makes every restart target the same PendingIntent slot, and
		// FLAG_UPDATE_CURRENT gives it this start's extras.
		PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 0,
				intent, PendingIntent.FLAG_UPDATE_CURRENT);
		AlarmManager alarm = (AlarmManager) getSystemService(ALARM_SERVICE);

		// With no network the alarm retries after 10 minutes (600000 ms); with a network it waits
		// 3 hours (10800000 ms).
		long interval = 10 * 60 * 1000; // 10 minutes
		if (isNetworkAvailable()) {

			interval = 3 * 60 * 60 * 1000; // 3 hours in millisec
		}
		// The first run is one interval from now, not immediate.
		alarm.setRepeating(AlarmManager.RTC, System.currentTimeMillis()
				+ interval, interval, pendingIntent);

	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// START_STICKY asks the system to recreate the service after it is killed, which runs
		// onCreate again and reschedules the alarm.
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// A restart may set its alarm under another action, so this one is cancelled here.
		((AlarmManager) getSystemService(ALARM_SERVICE)).cancel(PendingIntent
				.getBroadcast(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT));
		Log.i("Service Stopped", "a");
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	private boolean isNetworkAvailable() {

		ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);

		NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();

		// A null NetworkInfo means no active network.
		return networkInfo != null && networkInfo.isConnected();
	}
}
