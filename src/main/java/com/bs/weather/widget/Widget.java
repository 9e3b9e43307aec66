/*
 * Redraws a home-screen widget about once a minute with a clock, the date, the weekday and the
 * last weather saved in shared preferences. onEnabled schedules a repeating alarm that broadcasts
 * CLOCK_WIDGET_UPDATE. onReceive sends that broadcast, and onUpdate sends system refreshes, into
 * getRemoteUpdates. getRemoteUpdates reads the "Location" and "Weather" preferences, builds a
 * RemoteViews, picks an icon through decideimgwithoutback and pushes the views to the widget.
 * onDisabled cancels the alarm through an equal PendingIntent rebuilt by createClockTickIntent.
 */
package com.bs.weather.widget;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;
import android.widget.RemoteViews;

import com.bs.weather.forecast.R;

import java.util.Calendar;

public class Widget extends AppWidgetProvider {
	String temp_k,temp_f;
	int temp_c,weather_coden;
	String location,country,desc,day,date;
	SharedPreferences getlocations,getweather;

	public static final String CLOCK_WIDGET_UPDATE = "com.bs.weather.widget.CLOCK_UPDATE";

	@Override
	public void onDisabled(Context context) {
		super.onDisabled(context);
		AlarmManager am = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);
		am.cancel(createClockTickIntent(context));

	}

	@Override
	public void onEnabled(Context context) {
		super.onEnabled(context);
		AlarmManager am = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);
		// Trigger an update at the top of the next minute.
		Calendar calendar = Calendar.getInstance();
		// Adds the seconds left in the current minute. At 10:15:42 the second is 42, so 18000 ms
		// are added and the first tick lands just after 10:16:00, because the current milliseconds
		// are kept.
		long timeToFirstMinuteChange = calendar.getTimeInMillis()
				+ (60 - calendar.get(Calendar.SECOND)) * 1000;
		// RTC does not wake a sleeping device, so ticks can be delayed until it wakes. After the
		// first tick the alarm repeats every 60000 ms.
		am.setRepeating(AlarmManager.RTC, timeToFirstMinuteChange, 60000,
				createClockTickIntent(context));
	}

	/**
	 * Each call gives the same action, request code 0 and flags, so the system hands back a
	 * matching PendingIntent. That match is what lets onDisabled cancel the alarm set in
	 * onEnabled.
	 */
	private PendingIntent createClockTickIntent(Context context) {
		Intent intent = new Intent(CLOCK_WIDGET_UPDATE);
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0,
				intent, PendingIntent.FLAG_UPDATE_CURRENT);
		return pendingIntent;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		super.onReceive(context, intent);
		// super.onReceive still sends the standard widget broadcasts to onUpdate and the other
		// callbacks; this check only adds the clock tick.
		if (intent.getAction().equals(CLOCK_WIDGET_UPDATE)) {
			getRemoteUpdates(context);
		}
	}

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager,
			int[] appWidgetIds) {
		super.onUpdate(context, appWidgetManager, appWidgetIds);
		getRemoteUpdates(context);
	}

	public void getRemoteUpdates(Context ctx) {
		getlocations = ctx.getSharedPreferences("Location", Context.MODE_PRIVATE);
		getweather = ctx.getSharedPreferences("Weather", Context.MODE_PRIVATE);
		country = getlocations.getString("COUNTRY", "");
		location = getlocations.getString("CITY_NAME", "");
		Log.i(location + "/" + country, "a");
		// If either value is missing, both are replaced, so a stored city is never shown with the
		// fallback country.
		if (country.equals("") || location.equals("")) {

			country = "U.S";
			location = "New York";
		}

		// The default 1 matches no branch in decideimgwithoutback, so before any weather is stored
		// no icon is shown.
		temp_c = getweather.getInt("TempIs", 1);
		weather_coden = getweather.getInt("WCode", 1);
		desc = getweather.getString("WDesc", "");
		// With temp_c 20 this gives 20 * 1.8 = 36.0, then 68.0 after the float cast and adding 32,
		// which appends as "68.0".
		temp_f = new StringBuilder().append((float) (temp_c * 1.8) + 32)
				.toString();
		// Integer Kelvin, so 20 becomes "293".
		temp_k = new StringBuilder().append((temp_c + 273)).toString();
		Calendar cal = Calendar.getInstance();
		int dayd = cal.get(Calendar.DAY_OF_MONTH);
		// Calendar.MONTH counts from 0, so March gives 2 and prints as 3; day and month are not
		// zero-padded.
		int month = cal.get(Calendar.MONTH) + 1;
		int year = cal.get(Calendar.YEAR);
		int dw = cal.get(Calendar.DAY_OF_WEEK);
		date = "" + dayd + "/" + month + "/" + year;
		// DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so every value the calendar
		// returns sets day.
		switch (dw) {
		case 1:
			day = " Sunday ,";
			break;
		case 2:
			day = "Monday ,";
			break;
		case 3:
			day = "Tuesday,";
			break;
		case 4:
			day = "Wednesday,";
			break;
		case 5:
			day = "Thursday,";
			break;
		case 6:
			day = "Friday,";
			break;
		case 7:
			day = "Saturday,";
			break;
		}
		Intent intent = new Intent("com.example.updatefromwidget");
		PendingIntent pendingIntent = PendingIntent.getBroadcast(ctx, 0,
				intent, 0);
		RemoteViews screen = new RemoteViews(ctx.getPackageName(),
				R.layout.widget);
		screen.setTextViewText(
				R.id.w_compound_text,
				"Today : " + desc + " , "
						+ getweather.getString("WindSpeed", "") + "Kmph, ");
		screen.setTextViewText(R.id.w_day, day);
		screen.setTextViewText(R.id.w_date, date);
		screen.setImageViewResource(R.id.w_description_img,
				decideimgwithoutback(weather_coden));
		Calendar c = Calendar.getInstance();

		int hoursnow, minsnow;
		String mins;
		hoursnow = c.get(Calendar.HOUR_OF_DAY);
		minsnow = c.get(Calendar.MINUTE);

		// Only minutes are padded, so 9:05 shows the hour as "9" and the minutes as "05".
		if (minsnow < 10) {
			mins = "0" + minsnow;
		} else {
			mins = minsnow + "";
		}

		screen.setTextViewText(R.id.w_time_hour, hoursnow + "");

		screen.setTextViewText(R.id.w_time_minute, mins);
		screen.setTextViewText(R.id.w_temp_c, temp_c + "C");

		screen.setTextViewText(R.id.w_location, location + " ,  " + country);

		// Tapping the reload view fires the broadcast built above, with request code 0 and no
		// flags.
		screen.setOnClickPendingIntent(R.id.reload, pendingIntent);
		// The views are sent for the provider as a whole, not per widget ID, so each call must set
		// every field the layout shows.
		ComponentName cname = new ComponentName(ctx, Widget.class);
		AppWidgetManager amanager = AppWidgetManager.getInstance(ctx);
		amanager.updateAppWidget(cname, screen);
	}

	/**
	 * Turns a stored weather code into a drawable resource ID using range and exact-value checks;
	 * the caller passes the result straight to setImageViewResource.
	 */
	public int decideimgwithoutback(int weather_code) {

		int resource_n = 0;

		// The first matching branch wins, so the order of checks matters. Codes 368 and above
		// count as snow before the 362–365 sleet range is tested. A code matching no branch,
		// such as the default 1 before any weather is stored, returns 0, which shows no image.
		if ((weather_code >= 368)
				|| ((weather_code >= 323) && (weather_code <= 338))
				|| (weather_code == 230) || (weather_code == 227)
				|| (weather_code == 179)) {
			resource_n = R.drawable.daysnow_ico;
		} else if (((weather_code >= 362) && (weather_code <= 365))
				|| ((weather_code >= 317) && (weather_code <= 320))
				|| ((weather_code >= 182) && (weather_code <= 185))) {
			resource_n = R.drawable.daysleet_ico;
		} else if (((weather_code >= 353) && (weather_code <= 359))
				|| ((weather_code >= 293) && (weather_code <= 314))
				|| (weather_code == 176)) {
			resource_n = R.drawable.dayrainy_ico;
		} else if ((weather_code == 350)) {
			resource_n = R.drawable.dayicepellets_ico;
		} else if ((weather_code == 284) || (weather_code == 281)
				|| (weather_code == 266) || (weather_code == 263)) {
			resource_n = R.drawable.daydrizzle_ico;
		}
		else if ((weather_code == 260) || (weather_code == 248)) {
			resource_n = R.drawable.dayfog_ico;
		} else if ((weather_code == 200)) {
			resource_n = R.drawable.daythunder_ico;
		} else if ((weather_code == 143)) {
			resource_n = R.drawable.daymist_ico;
		}
		else if ((weather_code == 122)) {
			resource_n = R.drawable.dayblackclouds_ico;
		}
		else if ((weather_code == 119) || (weather_code == 116)) {
			resource_n = R.drawable.daywhiteclouds_ico;
		}
		else if ((weather_code == 113)) {
			resource_n = R.drawable.dayclear_ico;
		}
		return resource_n;

	}
}
