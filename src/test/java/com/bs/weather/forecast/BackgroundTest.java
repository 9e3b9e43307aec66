/*
 * Robolectric tests of the background parts. AlarmService is checked for the update alarm it
 * schedules and the update broadcast it sends. The home-screen Widget is checked for the
 * RemoteViews it renders from stored weather and its one-minute clock alarm. A shadow
 * AppWidgetManager keeps the last views pushed so a test can inflate and read them. Helpers read
 * the newest scheduled alarm, the intent it fires and the broadcasts sent. Each test writes the
 * "Weather" and "Location" preferences before starting the component.
 */
package com.bs.weather.forecast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.bs.weather.widget.Widget;

import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowAppWidgetManager;

/**
 * Registering the shadow here sends Widget's updateAppWidget calls to WidgetManager for every test
 * in the class.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = BackgroundTest.WidgetManager.class)
public class BackgroundTest {

	/** Keeps the views Widget pushes with updateAppWidget(ComponentName, RemoteViews). */
	@Implements(AppWidgetManager.class)
	public static class WidgetManager extends ShadowAppWidgetManager {
		/**
		 * Static, so it holds whatever was pushed last; each update overwrites it.
		 */
		static RemoteViews shown;

		@Implementation
		protected void updateAppWidget(ComponentName provider, RemoteViews views) {
			shown = views;
		}
	}

	/** The alarm set last, or null when none is set. */
	static ScheduledAlarm alarm() {
		List<ScheduledAlarm> all = shadowOf((AlarmManager) App.app().getSystemService(Context.ALARM_SERVICE))
				.getScheduledAlarms();
		// The alarm set last is taken to be the last one in the list.
		return all.isEmpty() ? null : all.get(all.size() - 1);
	}

	static Intent alarmIntent() {
		// Needs an alarm to be set, because alarm() returns null when none is.
		return shadowOf(alarm().operation).getSavedIntent();
	}

	static List<Intent> updates() {
		return shadowOf(App.app()).getBroadcastIntents();
	}

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	@Test
	public void alarmServiceWithNothingSavedUpdatesAtOnceAndEveryThreeHoursOnline() {
		Robolectric.buildService(AlarmService.class).create();
		// 3 * 60 * 60 * 1000 = 10 800 000 ms. With nothing saved and online, the service repeats
		// every three hours and also broadcasts an update at once.
		assertEquals(3 * 60 * 60 * 1000, alarm().getIntervalMs());
		assertEquals("com.sharpsol.weather.updatehttp", updates().get(0).getAction());
		// Both the immediate broadcast and the alarm carry action 1. The offline case below
		// carries action 2 instead.
		assertEquals(1, updates().get(0).getIntExtra("action", 0));
		assertEquals(1, alarmIntent().getIntExtra("action", 0));
	}

	@Test
	public void alarmServiceOfflineWithCacheOrWithSavedPlaceWaitsForTheAlarm() {
		App.prefs("Weather").edit().putString("JSON_Weather", "{}").commit();
		App.online(false);
		Robolectric.buildService(AlarmService.class).create();
		// 10 * 60 * 1000 = 600 000 ms. Offline, the service only schedules this ten-minute alarm
		// and sends nothing now.
		assertEquals(10 * 60 * 1000, alarm().getIntervalMs());
		assertEquals(2, alarmIntent().getIntExtra("action", 0));
		assertTrue(updates().isEmpty());

		// Once both coordinates are saved, the alarm's intent carries the "loc_selected" action,
		// and still no broadcast goes out.
		App.prefs("Location").edit().putString("CITY_LATITUDE", "1").putString("CITY_LONGITUDE", "2").commit();
		Robolectric.buildService(AlarmService.class).create();
		assertEquals("loc_selected", alarmIntent().getAction());
		assertTrue(updates().isEmpty());
	}

	@Test
	public void widgetShowsStoredWeatherAndTicksEveryMinuteWhileEnabled() {
		App.prefs("Weather").edit().putInt("TempIs", 21).putInt("WCode", 113).putString("WDesc", "Sunny")
				.putString("WindSpeed", "11").commit();
		App.app().sendBroadcast(new Intent(Widget.CLOCK_WIDGET_UPDATE));
		shadowOf(Looper.getMainLooper()).idle();
		// apply inflates the captured RemoteViews into a real view tree, so its text and images
		// can be read.
		View v = WidgetManager.shown.apply(App.app(), new FrameLayout(App.app()));
		assertEquals("21C", text(v, R.id.w_temp_c));
		assertEquals("Today : Sunny , 11Kmph, ", text(v, R.id.w_compound_text));
		// With no saved place, the widget shows the New York default.
		assertEquals("New York ,  U.S", text(v, R.id.w_location));
		Calendar now = Calendar.getInstance();
		assertEquals(now.get(Calendar.DAY_OF_MONTH) + "/" + (now.get(Calendar.MONTH) + 1) + "/"
				+ now.get(Calendar.YEAR), text(v, R.id.w_date));
		assertEquals(R.drawable.dayclear_ico, shadowOf(((ImageView) v.findViewById(R.id.w_description_img))
				.getDrawable()).getCreatedFromResId());
		v.findViewById(R.id.reload).performClick();
		assertEquals("com.example.updatefromwidget", updates().get(updates().size() - 1).getAction());

		new Widget().onReceive(App.app(), new Intent(AppWidgetManager.ACTION_APPWIDGET_ENABLED));
		// 60 000 ms: the clock ticks once a minute while a widget is enabled. Disabling cancels
		// the alarm, so alarm() then returns null.
		assertEquals(60000, alarm().getIntervalMs());
		assertEquals(Widget.CLOCK_WIDGET_UPDATE, alarmIntent().getAction());
		new Widget().onReceive(App.app(), new Intent(AppWidgetManager.ACTION_APPWIDGET_DISABLED));
		assertNull(alarm());
	}

	@Test
	public void widgetKeepsSavedPlaceOnlyWhenBothCityAndCountryAreThere() {
		App.prefs("Location").edit().putString("CITY_NAME", "Paris").commit();
		new Widget().getRemoteUpdates(App.app());
		// A city alone is not enough; the default place stays.
		assertEquals("New York ,  U.S", text(WidgetManager.shown.apply(App.app(), null), R.id.w_location));
		App.prefs("Location").edit().putString("COUNTRY", "France").commit();
		new Widget().getRemoteUpdates(App.app());
		// With both city and country stored, the widget switches to the saved place.
		assertEquals("1C", text(WidgetManager.shown.apply(App.app(), null), R.id.w_temp_c));
		assertEquals("Paris ,  France", text(WidgetManager.shown.apply(App.app(), null), R.id.w_location));
	}
}
