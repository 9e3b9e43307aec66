/*
 * Lets the user set the weather location either from the device position or by picking a country
 * and city from the bundled database, and stores the choice in the Location shared preferences.
 * Automatic detection checks the network, reads GPS coordinates and looks up the area name in a
 * background task. Manual selection fills a country spinner and, once a country is chosen, a city
 * spinner. Both paths write COUNTRY, CITY_NAME, CITY_LONGITUDE and CITY_LATITUDE, stop and restart
 * AlarmService so its onCreate reschedules the update alarm from the new values, then open
 * WeatherActivity. An interstitial and a banner ad are loaded on creation.
 */
package com.bs.weather.forecast;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockActivity;
import com.bs.weather.countries.GPSTracker;
import com.bs.weather.countries.Main_Functions;
import com.bs.weather.countries.NetworkCheckerWithAlert;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class LocationSelection extends SherlockActivity implements
		View.OnClickListener {
	/**
	 * Location as stored before this screen opened, with New York defaults when nothing is stored;
	 * these, not a new choice, are sent to WeatherActivity.
	 */
	String last_city;
	String last_country;
	String last_lon;
	String last_lat;
	TextView txt;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.location_selector);

		// Each creation of this screen requests a new interstitial and a banner.
		interstitial = new InterstitialAd(this);
		interstitial.setAdUnitId(getResources().getString(R.string.ADINTER));
		AdRequest adRequest = new AdRequest.Builder().build();
		interstitial.loadAd(adRequest);
		interstitial.setAdListener(new ToastListener());

		AdView adView = (AdView) this.findViewById(R.id.adViewa);
		AdRequest bannerRequest = new AdRequest.Builder().build();
		adView.loadAd(bannerRequest);

		getSupportActionBar().setBackgroundDrawable(
				getResources().getDrawable(R.drawable.title_fornewbg));
		getSupportActionBar().setTitle("Location");

		Button manual = (Button) findViewById(R.id.manual_select);
		txt = (TextView) findViewById(R.id.lctsele);
		Button autodetect = (Button) findViewById(R.id.automatic_select);
		SharedPreferences old_lc = getApplicationContext()
				.getSharedPreferences("Location", MODE_PRIVATE);
		last_country = old_lc.getString("COUNTRY", "U.S");
		last_city = old_lc.getString("CITY_NAME", "New York");
		last_lon = old_lc.getString("CITY_LONGITUDE", "-73.9400");
		last_lat = old_lc.getString("CITY_LATITUDE", "40.6700");

		autodetect.setOnClickListener(this);
		manual.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.manual_select:
			showLocationSet();
			break;


		case R.id.automatic_select:
			// create class object
			NetworkCheckerWithAlert ntk = new NetworkCheckerWithAlert(
					LocationSelection.this);
			// get Internet status
			boolean isInternetPresent = ntk.isNetworkAvailable();

			// check for Internet status
			if (isInternetPresent) {
				// Coordinates are only read after the network check passes, since the name lookup
				// below needs the internet.
				GPSTracker loc = new GPSTracker(
						LocationSelection.this);
				if (loc.canGetLocation()) {
					double lat = loc.getLatitude();
					double lon = loc.getLongitude();
					// Coordinates go on as decimal text, e.g. 40.67 becomes "40.67", and are
					// stored in that form.
					getlocationname("" + lat, "" + lon);
				} else {
					loc.showSettingsAlert();
				}
								
			} else {
				// Internet connection is not present
				// Ask user to connect to Internet
				ntk.showNetAlert();
			}
			
			break;

		}

	}

	public void getlocationname(final String city_lat, final String city_lon) {
		// Runs the name lookup off the UI thread; the progress dialog is shown in onPreExecute and
		// removed in onPostExecute.
		new AsyncTask<Void, Void, Void>() {
			Main_Functions par = new Main_Functions();
			String json_from_url;
			String areaname;
			String country;
			String region;
			ProgressDialog pd;

			@Override
			protected void onPostExecute(Void result) {
				super.onPostExecute(result);

				pd.dismiss();

				// Store detected Location/Country/City

				SharedPreferences location = getApplicationContext()
						.getSharedPreferences("Location", MODE_PRIVATE);
				SharedPreferences.Editor editor = location.edit();

				// Region, not the area name, is stored as CITY_NAME. If the lookup failed, the
				// catch in doInBackground left country and region null, and they are still written
				// here.
				editor.putString("COUNTRY", country);
				editor.putString("CITY_NAME", region);
				editor.putString("CITY_LONGITUDE", city_lon);
				editor.putString("CITY_LATITUDE", city_lat);
				// commit writes synchronously, so the restarted AlarmService reads the new
				// coordinates in its onCreate.
				editor.commit();

				// Restart service
				stopService(new Intent(LocationSelection.this,
						AlarmService.class));
				// Stopping first destroys the running service and cancels its alarm; starting
				// again runs onCreate, which schedules a fresh alarm from the stored values.
				startService(new Intent(LocationSelection.this,
						AlarmService.class));

				{
					// Extras carry the values read in onCreate; the newly stored location is in
					// the Location preferences.
					Intent go_to_second = new Intent(LocationSelection.this,
							WeatherActivity.class)
							.putExtra("My_coun", last_country)
							.putExtra("My_city", last_city)
							.putExtra("My_long", last_lon)
							.putExtra("My_lat", last_lat);
					startActivity(go_to_second);
				}
			}

			@Override
			protected void onPreExecute() {
				super.onPreExecute();

				pd = new ProgressDialog(LocationSelection.this);
				pd.setTitle("Loading");
				pd.setMessage("Searching Data!");
				pd.setCancelable(false);
				pd.show();

			}

			@Override
			protected Void doInBackground(Void... params) {
				try {

					// Reverse lookup by latitude and longitude joined by %2C, an encoded comma,
					// asking for one JSON result.
					json_from_url = par
							.sendGet("http://api.worldweatheronline.com/free/v1/search.ashx?key=YOUR_API_KEY&query="
									+ city_lat
									+ "%2C"
									+ city_lon
									+ "&num_of_results=1&format=json");
					
					
					// Parse the JSON response
					JSONObject object = new JSONObject(json_from_url)
							.getJSONObject("search_api");

					// Only the first result is used; each of areaName, country and region is an
					// array whose first object holds the text under value.
					JSONObject result_obj = object.getJSONArray("result")
							.getJSONObject(0);

					JSONObject objforarea = result_obj.getJSONArray("areaName")
							.getJSONObject(0);
					JSONArray arrayforcountry = result_obj
							.getJSONArray("country");
					JSONArray arrayforregion = result_obj.getJSONArray("region");
					JSONObject objforcountry = arrayforcountry.getJSONObject(0);
					JSONObject objforregion = arrayforregion.getJSONObject(0);

					areaname = objforarea.getString("value");
					country = objforcountry.getString("value");
					region = objforregion.getString("value");

					// The text view may only be touched on the UI thread, hence the post.
					runOnUiThread(new Runnable() {

						@Override
						public void run() {

							txt.setText(region + " / " + country);

						}
					});

				} catch (Exception e) {
					e.printStackTrace();
				}

				return null;
			}

		}.execute((Void) null);
	}

	public void showLocationSet() {

		SharedPreferences location = getApplicationContext()
				.getSharedPreferences("Location", MODE_PRIVATE);
		final SharedPreferences.Editor editor = location.edit();

		// Constructing the helper copies the database from assets on first use, before the query
		// runs.
		DatabaseFunctions datab = new DatabaseFunctions(this);
		ArrayList<String> country_name = datab.getCountryList();
		// Copied into an array for the adapter and for the listener, which maps a spinner position
		// back to its country name.
		final String[] country_name_string = new String[country_name.size()];
		int i = 0;
		for (i = 0; i < country_name.size(); i++) {
			country_name_string[i] = country_name.get(i);
		}
		final AlertDialog.Builder Dialog = new AlertDialog.Builder(this);
		Dialog.setTitle("Select Location");
		LayoutInflater li = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		View dialogView = li.inflate(R.layout.manual_area_selector, null);
		// Set manual_area_selector.xml to AlertDialog builder
		Dialog.setView(dialogView);

		// Buttons only close the dialog
		Dialog.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
			// Neither button saves anything; each selection is written by the spinner listeners as
			// it is made.
			public void onClick(DialogInterface dialog, int whichButton) {

			}
		});

		Dialog.setNegativeButton("Cancel",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
					}
				});

		// The spinners are looked up after show, in the inflated view handed to the builder.
		Dialog.show();

		// Spinnner Country and city Returns.....
		final Spinner country = (Spinner) dialogView
				.findViewById(R.id.country_selector);
		final Spinner city = (Spinner) dialogView
				.findViewById(R.id.city_selector);
		final RelativeLayout child = (RelativeLayout) dialogView
				.findViewById(R.id.child);
		// The city part stays hidden until a real country is picked.
		child.setVisibility(RelativeLayout.GONE);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_dropdown_item, country_name_string);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		country.setAdapter(adapter);

		country.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			int country_selected;

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {

				// Position 0 is the placeholder; spinners also report their initial selection,
				// which this check ignores.
				if (position > 0) {
					child.setVisibility(RelativeLayout.VISIBLE);
					// The position doubles as the country_id filter, e.g. position 3 queries
					// cities with country_id 3.
					country_selected = position;
					// Only staged in the editor; it is saved by the commit in the city listener.
					editor.putString("COUNTRY", country_name_string[position]);
					setCity(country_selected, editor, city, Dialog);
				}

			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
	}

	private void setCity(int country_selected,
			final SharedPreferences.Editor editor, final Spinner city,
			AlertDialog.Builder Dialog) {
		// A fresh helper per country, so its city and coordinate lists start empty rather than
		// appending to the last query.
		DatabaseFunctions datab = new DatabaseFunctions(this);
		final ArrayList<String> city_name = datab.getCities(country_selected);
		final ArrayList<String> city_long = datab.getCitiesLong();
		final ArrayList<String> city_latit = datab.getCitiesLatitude();

		String[] city_name_string = new String[city_name.size()];
		for (int i = 0; i < city_name.size(); i++) {
			city_name_string[i] = city_name.get(i);
		}
		ArrayAdapter<String> city_adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_dropdown_item,
				city_name_string);
		city.setAdapter(city_adapter);
		AdapterView.OnItemSelectedListener city_listener = new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// Position 0 is the Select a City placeholder, also reported when the adapter is
				// first set.
				if (position > 0) {
					editor.putString("CITY_NAME", city_name.get(position));
					// coordinate lists have no placeholder entry, hence position - 1
					editor.putString("CITY_LONGITUDE",
							city_long.get(position - 1));
					editor.putString("CITY_LATITUDE",
							city_latit.get(position - 1));
					// This commit also saves the COUNTRY staged by the country listener, since
					// both share one editor.
					editor.commit();
					// Restart service
					stopService(new Intent(LocationSelection.this,
							AlarmService.class));
					startService(new Intent(LocationSelection.this,
							AlarmService.class));

					{
						Intent go_to_second = new Intent(LocationSelection.this,
								WeatherActivity.class)
								.putExtra("My_coun", last_country)
								.putExtra("My_city", last_city)
								.putExtra("My_long", last_lon)
								.putExtra("My_lat", last_lat);
						startActivity(go_to_second);
					}
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		};
		city.setOnItemSelectedListener(city_listener);
	}

	private InterstitialAd interstitial;

	// Shows the interstitial as soon as it has loaded
	public class ToastListener extends AdListener {
		@Override
		public void onAdLoaded() {
			super.onAdLoaded();

			interstitial.show();
		}

	}
}
