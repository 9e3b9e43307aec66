/*
 * Robolectric tests of the location picker. The manual path uses two spinners in a dialog. The
 * automatic path turns a GPS fix into a place name. The alerts cover missing GPS or missing
 * network. A successful pick saves country, city and coordinates into the "Location" preferences,
 * then starts AlarmService and opens WeatherActivity. Helpers open the screen, fire spinner
 * selections directly and set up the location manager with a fixed fix of 51.51, -0.12.
 */
package com.bs.weather.forecast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.Spinner;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class LocationSelectionTest {

	static LocationSelection open() {
		return Robolectric.buildActivity(LocationSelection.class,
				new Intent(App.app(), LocationSelection.class)).setup().get();
	}

	static void pick(Spinner spinner, int position) {
		// Hands the position straight to the listener, so the test does not rely on the spinner
		// delivering the event. The view argument is null.
		spinner.getOnItemSelectedListener().onItemSelected(spinner, null, position, position);
	}

	static void gps(boolean enabled) {
		// The fine-location grant lets GPSTracker's calls pass without a SecurityException.
		shadowOf(App.app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		LocationManager lm = (LocationManager) App.app().getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, enabled);
		// The network provider is kept off, so GPSTracker can only get a fix through GPS.
		// gps(false) therefore leaves it with none.
		shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(51.51);
		fix.setLongitude(-0.12);
		// The fix is cached, so GPSTracker finds it at once in its constructor.
		shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
	}

	@Test
	public void manualPickOfCountryAndCitySavesItAndOpensForecast() {
		// Removes any CountriesDB file left on disk, so the screen starts without it.
		new File("/data/data/com.bs.weather.forecast/databases/CountriesDB").delete();
		LocationSelection a = open();
		a.findViewById(R.id.manual_select).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		Spinner country = (Spinner) dialog.findViewById(R.id.country_selector);
		Spinner city = (Spinner) dialog.findViewById(R.id.city_selector);
		// Seven entries: the prompt at position 0 plus six countries.
		assertEquals(7, country.getAdapter().getCount());
		assertEquals("Select a Country", country.getAdapter().getItem(0));
		// Position 2 is United Kingdom, the country saved below.
		pick(country, 2);
		assertEquals("Select a City", city.getAdapter().getItem(0));
		// The city list is rebuilt for the chosen country, with its own prompt at 0; Manchester
		// sits at 2.
		assertEquals("Manchester", city.getAdapter().getItem(2));
		pick(city, 2);
		SharedPreferences l = App.prefs("Location");
		assertEquals("United Kingdom|Manchester|53.4808|-2.2426", l.getString("COUNTRY", "") + "|"
				+ l.getString("CITY_NAME", "") + "|" + l.getString("CITY_LATITUDE", "") + "|"
				+ l.getString("CITY_LONGITUDE", ""));
		assertEquals(AlarmService.class.getName(), shadowOf(a).getNextStartedService().getComponent().getClassName());
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(WeatherActivity.class.getName(), next.getComponent().getClassName());
		// The extras sent on are New York's defaults, while the preferences hold the picked city.
		assertEquals("New York|40.6700|-73.9400", next.getStringExtra("My_city") + "|"
				+ next.getStringExtra("My_lat") + "|" + next.getStringExtra("My_long"));
	}

	@Test
	public void automaticSearchesThePlaceOfTheFixAndSavesIt() throws Exception {
		gps(true);
		final LocationSelection a = open();
		a.findViewById(R.id.automatic_select).performClick();
		// The place lookup finishes asynchronously, so the test runs the looper until an activity
		// start is queued.
		App.waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
		assertEquals("City of London, Greater London / United Kingdom", a.txt.getText().toString());
		SharedPreferences l = App.prefs("Location");
		// The saved coordinates are the GPS fix's own values, as strings.
		assertEquals("United Kingdom|City of London, Greater London|51.51|-0.12", l.getString("COUNTRY", "")
				+ "|" + l.getString("CITY_NAME", "") + "|" + l.getString("CITY_LATITUDE", "") + "|"
				+ l.getString("CITY_LONGITUDE", ""));
		assertEquals(AlarmService.class.getName(), shadowOf(a).getNextStartedService().getComponent().getClassName());
		assertEquals(WeatherActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void automaticOfflineOrWithoutGpsShowsItsAlert() {
		gps(false);
		LocationSelection a = open();
		a.findViewById(R.id.automatic_select).performClick();
		assertEquals("GPS settings", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Running the main looper lets the click handler run before the started activity is
		// checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS,
				shadowOf(a).getNextStartedActivity().getAction());
		// GPS is now available but the network is not, so the network alert wins and nothing is
		// started.
		gps(true);
		App.online(false);
		a.findViewById(R.id.automatic_select).performClick();
		assertEquals("No Internet Connection", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		// Null: the picker does not move on without a network.
		assertNull(shadowOf(a).getNextStartedActivity());
	}
}
