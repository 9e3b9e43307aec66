package com.bs.weather.forecast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.ImageView;

import com.bs.weather.countries.Main_Functions;
import com.bs.weather.widget.Widget;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class WeatherActivityTest {

	static String fetch(String lat, String lon) throws Exception {
		// The coordinates are joined by %2C, an encoded comma, and the request asks for JSON
		// covering five days.
		return new Main_Functions().sendGet("http://api.worldweatheronline.com/free/v1/weather.ashx?q="
				+ lat + "%2C" + lon + "&format=json&num_of_days=5&key=YOUR_API_KEY");
	}

	static JSONObject current(String json) throws Exception {
		// Reads data.current_condition[0], the block the screen takes its current values from.
		return new JSONObject(json).getJSONObject("data").getJSONArray("current_condition").getJSONObject(0);
	}

	static int image(ImageView view) {
		// Returns the resource id the view's drawable was created from.
		return shadowOf(view.getDrawable()).getCreatedFromResId();
	}

	static void saveLocation(String country, String city, String lat, String lon) {
		App.prefs("Location").edit().putString("COUNTRY", country).putString("CITY_NAME", city)
				.putString("CITY_LATITUDE", lat).putString("CITY_LONGITUDE", lon).commit();
	}

	static void cacheWeather(String lat, String lon) throws Exception {
		// Stores the JSON together with the coordinates it belongs to. A cache for other
		// coordinates than the saved place brings the "Old Data" path below.
		App.prefs("Weather").edit().putString("JSON_Weather", fetch(lat, lon)).putString("Lat", lat)
				.putString("Lon", lon).commit();
	}

	static void assertShows(WeatherActivity a, String json, String city, String country) throws Exception {
		// The temperature is shown as temp_C with "C" appended.
		assertEquals(current(json).getString("temp_C") + "C", a.x_temp_c.getText().toString());
		assertEquals(current(json).getJSONArray("weatherDesc").getJSONObject(0).getString("value"),
				a.x_desc_text.getText().toString());
		assertEquals(city, a.x_loc.getText().toString());
		assertEquals(country, a.x_country.getText().toString());
	}

	static String alertTitle() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString();
	}

	@Test
	public void firstStartOnlineFetchesNewYorkShowsItAndOpensPicker() throws Exception {
		WeatherActivity a = App.launch(null);
		SharedPreferences w = App.prefs("Weather");
		String json = w.getString("JSON_Weather", "");
		assertShows(a, json, "New York", "U.S");
		assertEquals(json, fetch("40.6700", "-73.9400"));
		assertEquals("40.6700|-73.9400", w.getString("Lat", "") + "|" + w.getString("Lon", ""));
		assertTrue(w.contains("UPDATE_Time"));
		// A default of 1000 makes a missing key fail instead of matching by chance.
		assertEquals(current(json).getInt("temp_C"), w.getInt("TempIs", 1000));
		assertEquals(current(json).getInt("weatherCode"), w.getInt("WCode", 0));
		assertEquals(current(json).getString("windspeedKmph"), w.getString("WindSpeed", ""));
		assertEquals(a.x_desc_text.getText().toString(), w.getString("WDesc", ""));
		// Humidity is shown with ".0 %" appended to its value, e.g. "72" becomes "72.0 %".
		assertEquals(current(json).getString("humidity") + ".0 %", a.x_humidity.getText().toString());
		assertEquals(current(json).getString("pressure") + " Mbar", a.x_press.getText().toString());
		assertEquals("Today", a.x_one_date.getText().toString());
		// The day-five cell shows max and min joined by "|".
		assertEquals(a.tempMaxC[4] + "|" + a.tempMinC[4], a.x_day_five_max.getText().toString());
		assertEquals(a.resource, image(a.x_idesc_img));
		assertEquals(a.background, shadowOf(a.main_lay.getBackground()).getCreatedFromResId());
		assertEquals(a.decideimgwithoutback(a.n_weathercode[4]), image(a.x_ifive_desc_img));
		assertEquals(1, a.y_chart.getChildCount());
		assertEquals(AlarmService.class.getName(), shadowOf(a).getNextStartedService().getComponent().getClassName());
		// With no place saved, the picker opens after the first load.
		assertEquals(LocationSelection.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void firstStartOnlineWithServiceDownKeepsRunning() throws Exception {
		assertEquals("", App.prefs("Weather").getString("JSON_Weather", ""));
		String port = System.getProperty("http.proxyPort");
		System.setProperty("http.proxyPort", "1");
		try {
			WeatherActivity a = App.launch(null);
			// The screen survives the failed fetch and has closed its progress dialog.
			assertTrue(!a.isFinishing() && !a.pd.isShowing());
			// A failed fetch stores nothing.
			assertEquals("", App.prefs("Weather").getString("JSON_Weather", ""));
		} finally {
			System.setProperty("http.proxyPort", port);
		}
	}

	@Test
	public void firstStartOfflineShowsNoNetworkAlert() throws Exception {
		App.online(false);
		WeatherActivity a = App.launch(null);
		assertEquals("No Internet Connection", alertTitle());
		assertEquals(AlarmService.class.getName(), shadowOf(a).getNextStartedService().getComponent().getClassName());
		assertEquals("", App.prefs("Weather").getString("JSON_Weather", ""));
	}

	@Test
	public void noLocationWithCacheShowsCacheOnceThenOpensPicker() throws Exception {
		App.online(false);
		cacheWeather("40.6700", "-73.9400");
		WeatherActivity a = App.launch(null);
		assertShows(a, App.prefs("Weather").getString("JSON_Weather", ""), "New York", "U.S");
		assertEquals(1, a.y_chart.getChildCount());
		// Five points, one per forecast day.
		assertEquals(5, a.dataset.getSeriesAt(0).getItemCount());
		assertEquals(LocationSelection.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void savedLocationOnlineFetchesWeatherAndPlace() throws Exception {
		saveLocation("France", "Paris", "48.8566", "2.3522");
		WeatherActivity a = App.launch(null);
		assertShows(a, fetch("48.8566", "2.3522"), "Paris", "France");
		assertEquals("48.8566", App.prefs("Weather").getString("Lat", ""));
		assertTrue(App.prefs("Location").getString("JSON_LOCATION", "").contains("\"Paris\""));
		// With a saved place, no picker is opened.
		assertNull(shadowOf(a).getNextStartedActivity());
	}

	@Test
	public void savedLocationOnlineWithServiceDownShowsCache() throws Exception {
		saveLocation("France", "Paris", "48.8566", "2.3522");
		cacheWeather("48.8566", "2.3522");
		String port = System.getProperty("http.proxyPort");
		System.setProperty("http.proxyPort", "1");
		try {
			WeatherActivity a = App.launch(null);
			assertShows(a, App.prefs("Weather").getString("JSON_Weather", ""), "Paris", "France");
		} finally {
			System.setProperty("http.proxyPort", port);
		}
	}

	@Test
	public void savedLocationOfflineShowsItsCache() throws Exception {
		saveLocation("France", "Paris", "48.8566", "2.3522");
		cacheWeather("48.8566", "2.3522");
		App.online(false);
		WeatherActivity a = App.launch(null);
		assertShows(a, fetch("48.8566", "2.3522"), "Paris", "France");
		// Offline with a cache for the saved place, the cache is shown and no alert appears.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void savedLocationOfflineWithOtherCacheTakesExtrasAndShowsOldDataAlert() throws Exception {
		saveLocation("France", "Paris", "48.8566", "2.3522");
		cacheWeather("40.6700", "-73.9400");
		App.online(false);
		// The extras take precedence over the saved Paris place, and the Location preferences are
		// rewritten to New York.
		WeatherActivity a = App.launch(new Intent().putExtra("My_coun", "U.S").putExtra("My_city", "New York")
				.putExtra("My_lat", "40.6700").putExtra("My_long", "-73.9400"));
		assertShows(a, fetch("40.6700", "-73.9400"), "New York", "U.S");
		SharedPreferences l = App.prefs("Location");
		assertEquals("New York|40.6700|-73.9400", l.getString("CITY_NAME", "") + "|"
				+ l.getString("CITY_LATITUDE", "") + "|" + l.getString("CITY_LONGITUDE", ""));
		assertEquals(AlarmService.class.getName(), shadowOf(a).getNextStartedService().getComponent().getClassName());
		assertEquals("Old Data", alertTitle());
	}

	@Test
	public void locationMenuOpensPickerAndBackLeaves() throws Exception {
		App.online(false);
		WeatherActivity a = App.launch(null);
		shadowOf(a).clickMenuItem(R.id.mlocation);
		assertEquals(LocationSelection.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		a.onBackPressed();
		assertTrue(a.isFinishing());
	}

	@Test
	public void weatherCodesPickIconsByGroupAndNightIconsAfterDark() {
		WeatherActivity a = new WeatherActivity();
		Widget widget = new Widget();
		// Each row tests a weather code from a different icon group against the expected day icon,
		// night icon and background.
		int[][] cases = { // code, day icon, night icon, background
				{ 368, R.drawable.daysnow_ico, R.drawable.nightsnow_ico, R.drawable.daysnow_bg },
				{ 179, R.drawable.daysnow_ico, R.drawable.nightsnow_ico, R.drawable.daysnow_bg },
				{ 365, R.drawable.daysleet_ico, R.drawable.nightsleet_ico, R.drawable.daysleet_bg },
				{ 182, R.drawable.daysleet_ico, R.drawable.nightsleet_ico, R.drawable.daysleet_bg },
				{ 302, R.drawable.dayrainy_ico, R.drawable.nightrainy_ico, R.drawable.dayrainy_bg },
				{ 176, R.drawable.dayrainy_ico, R.drawable.nightrainy_ico, R.drawable.dayrainy_bg },
				{ 350, R.drawable.dayicepellets_ico, R.drawable.nighticepellets_ico, R.drawable.dayicepellets_bg },
				{ 263, R.drawable.daydrizzle_ico, R.drawable.nightdrizzle_ico, R.drawable.daydrizzle_bg },
				{ 248, R.drawable.dayfog_ico, R.drawable.nightfog_ico, R.drawable.dayfog_bg },
				{ 200, R.drawable.daythunder_ico, R.drawable.nightthunder_ico, R.drawable.daythunder_bg },
				{ 143, R.drawable.daymist_ico, R.drawable.nightmist_ico, R.drawable.daymist_bg },
				{ 122, R.drawable.dayblackclouds_ico, R.drawable.nightblackclouds_ico, R.drawable.dayblackclouds_bg },
				{ 116, R.drawable.daywhiteclouds_ico, R.drawable.nightwhiteclouds_ico, R.drawable.daywhiteclouds_bg },
				{ 113, R.drawable.dayclear_ico, R.drawable.nightclear_ico, R.drawable.dayclear_bg } };
		for (int[] c : cases) {
			// The second argument 1 picks the day icon and 2 the night icon; the background is the
			// same either way.
			a.decideimg(c[0], 1);
			assertEquals("day " + c[0], c[1] + "|" + c[3], a.resource + "|" + a.background);
			a.decideimg(c[0], 2);
			assertEquals("night " + c[0], c[2] + "|" + c[3], a.resource + "|" + a.background);
			assertEquals(c[1], a.decideimgwithoutback(c[0]));
			assertEquals(c[1], widget.decideimgwithoutback(c[0]));
		}
		// Code 100 is in no group. The expected icon equals what the last loop call,
		// decideimg(113, 2), set.
		a.decideimg(100, 1);
		assertEquals(R.drawable.nightclear_ico, a.resource);
		// For an unknown code the screen returns 1 and the widget returns 0.
		assertEquals(1, a.decideimgwithoutback(100));
		assertEquals(0, widget.decideimgwithoutback(100));
	}

	@Test
	public void screenRulesWindSectorsWeekdaysCityCutAndChartLabels() throws Exception {
		App.online(false);
		cacheWeather("40.6700", "-73.9400");
		WeatherActivity a = App.launch(null);
		// X-axis labels are the forecast dates, taken by index.
		assertEquals(a.date[1], a.main.getXTextLabel(1.0));
		assertEquals(a.date[4], a.main.getXTextLabel(4.0));
		assertEquals(a.tempMaxC[2], (int) a.dataset.getSeriesAt(0).getY(2));
		assertEquals(a.tempMinC[2], (int) a.dataset.getSeriesAt(1).getY(2));

		// The weekday names are replaced so their short forms can be checked: Tuesday becomes
		// Tues, Wednesday Wed, Thursday Thurs and Saturday Satur.
		a.comindays = new String[] { "Sunday", "Tuesday", "Wednesday", "Thursday", "Saturday" };
		a.city_name = "Manchester";
		// Sector edges: 0 and 45 give the north image, 46 the next one, and 316 and 360 north
		// again.
		int[][] sectors = { { 0, R.drawable.zero }, { 45, R.drawable.zero }, { 46, R.drawable.ninty },
				{ 135, R.drawable.hundredthirtyfive }, { 180, R.drawable.hundredeighty },
				{ 200, R.drawable.twotwentyfive }, { 270, R.drawable.twoseventy },
				{ 315, R.drawable.threefifteen }, { 316, R.drawable.zero }, { 360, R.drawable.zero } };
		for (int[] s : sectors) {
			a.g_winddirection = s[0];
			a.showgraphics();
			assertEquals("wind " + s[0], s[1], image(a.x_iwind_direction));
		}
		// The first day shows "Today", so only days two to five are checked.
		assertEquals("Tues Wed Thurs Satur", a.x_two_date.getText() + " " + a.x_three_date.getText()
				+ " " + a.x_four_date.getText() + " " + a.x_five_date.getText());
		assertEquals("Manchester", a.x_loc.getText().toString());
		a.city_name = "Philadelphia";
		a.g_winddirection = 400;
		a.showgraphics();
		// Manchester (10 letters) is shown whole. Philadelphia (12) is cut to its first 9 letters
		// plus "..".
		assertEquals("Philadelp..", a.x_loc.getText().toString());
		// A direction of 400 is outside 0–360, so no wind image is set.
		assertNull(a.x_iwind_direction.getDrawable());
	}
}
