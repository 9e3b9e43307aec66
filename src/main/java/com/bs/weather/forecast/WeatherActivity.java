/*
 * Shows the current weather and a five-day forecast for one saved location. The screen has a
 * condition icon and background, a wind-direction arrow and a line chart of daily highs and lows.
 * onCreate reads the saved coordinates and cached JSON from shared preferences, then either parses
 * the cache directly or starts showProgress. The showProgress background task downloads fresh
 * weather and place JSON and stores it, and its onPostExecute calls the parsers on the UI thread.
 * jsontovariables fills the shared fields and arrays and then calls drawgraph and showgraphics, so
 * every view depends on that parse having run. Interstitial and StartApp ads are loaded alongside
 * the data and shown when they finish loading and on back press.
 */
package com.bs.weather.forecast;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.bs.weather.countries.NetworkCheckerWithAlert;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.startapp.android.publish.StartAppAd;
import com.startapp.android.publish.StartAppSDK;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.achartengine.ChartFactory;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WeatherActivity extends SherlockActivity {
	/**
	 * Matches the name of the preferences file that holds the chosen country, city and
	 * coordinates.
	 */
	public static String SHAR_PREF="Location";
	TextView x_country,x_date,x_day,x_hours,x_minutes,x_desc_text,x_temp_c,x_temp_f,x_temp_k,x_humidity,x_percip,
	x_press,x_visibility,x_loc,cloudcover,x_day_one_min,x_day_one_max,x_day_two_min,x_day_two_max,
	x_day_three_min,x_day_three_max,x_day_four_min,x_day_four_max,x_day_five_min,x_day_five_max,
	x_one_date,x_two_date,x_three_date,x_four_date,x_five_date;
	
	//Database
	private static String DB_PATH = "/data/data/com.bs.weather.forecast/databases/";
	private static String DB_NAME = "CountriesDB";
	
	//Imageview
	ImageView x_idesc_img,x_ione_desc_img,x_itwo_desc_img,x_ithree_desc_img,x_ifour_desc_img,x_ifive_desc_img,x_iwind_direction;
	
	//Layout
	LinearLayout y_chart,bottom,agraphlayout;
	RelativeLayout main_lay,child;
	
	//View
	private View agraph;
	
	//Spinner
	Spinner city;
	
	/**
	 * Handles to three preference files. Location holds COUNTRY, CITY_NAME, CITY_LATITUDE,
	 * CITY_LONGITUDE and JSON_LOCATION. Weather holds JSON_Weather, UPDATE_Time, Lat, Lon,
	 * WindSpeed, TempIs, WCode and WDesc. Default is only opened and given an editor.
	 */
	SharedPreferences getweather,getlocations,getdefault;
	SharedPreferences.Editor editor,editor_location,editor_weather,editor_default
	,editor_weather_temp;
	
	/**
	 * Created in the task's onPreExecute and dismissed in onPostExecute, so it refers to a live
	 * dialog only while a showProgress task is running.
	 */
	ProgressDialog pd;
	
	String weather_preference,country,region,areaname,city_name,city_latitude
	,city_longitude,jcountry,jcity,jlat,jlong;
	
	
	TextView asd;
	int loc_s,country_selected,tempc_s,des_s,des_one,resource,temp_s,date_s,date_one,background;
	
	/**
	 * Current-condition values kept as display-ready strings. jsontovariables sets them and
	 * showgraphics reads them, except g_date and g_day, which onCreate takes from the device
	 * clock.
	 */
	String g_date,g_day,g_otime,g_Humidity,g_visibility,g_pressure,g_cloudcover,g_maxC,g_minC,g_maxF,g_minF,
	g_maxK,g_minK,g_currentTempC,g_currentTempF,g_currentTempK,g_w_description,g_windspeed,g_percip;
	/**
	 * Per-day forecast arrays, reallocated on each parse to the length of the weather array. Index
	 * 0 is the first forecast day.
	 */
	String [] date,c_date;
	int g_winddirection,wd,weatherCode;
	int [] tempMaxC,tempMinC,windspeedMiles_weather,windspeedKmph_weather,
	winddirDegree_weather,n_weathercode,percipMM;
	String[] weatherDesc_string_weather;
	int low_size;
	
	/**
	 * Sent as the User-Agent header on every request made by sendGet.
	 */
	private final String USER_AGENT = "Mozilla/5.0";
	
	//JSON Object Declaration
	public JSONObject jobject,jobject_location;
	public JSONArray jdata;
	public String json,json_location;
	
	/**
	 * Replaced in onCreate, in onResume and after each close, so showinteronbackpress always
	 * checks whichever instance was created last.
	 */
	private InterstitialAd interstitial;
	
	int ht;
	boolean app,pus;
	
	/**
	 * Chart series that drawgraph fills. As fields, their points persist for the life of the
	 * activity.
	 */
	XYSeries max = new XYSeries("Max Temprature");
	XYSeries min = new XYSeries("Min Temprature");
	
	XYMultipleSeriesDataset dataset = new XYMultipleSeriesDataset(); 
	
	XYSeriesRenderer minRender = new XYSeriesRenderer(), maxRender = new XYSeriesRenderer(); 
	
	//We need this renderer for drawing graph 
	XYMultipleSeriesRenderer main = new XYMultipleSeriesRenderer ();
	
	/**
	 * Five slots copied from tempMaxC and tempMinC during parsing. The forecast may have at most
	 * five days for those writes to stay in range, and drawgraph reads all five.
	 */
	int [] ag_date= new int[5] ;
	int [] ag_max_c= new int[5] ;
	int [] ag_min_c= new int[5] ;
	
	/**
	 * X positions for the chart points, one per forecast day.
	 */
	int [] ax = {0,1,2,3,4} ;
	
	/**
	 * Weekday names for the forecast days, written by jsontovariables from each date and shortened
	 * by showgraphics. A date that fails to parse leaves its slot unchanged.
	 */
	String [] comindays = new String [5];

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
	    // The ad SDK gets the bundle before the activity's own restore, the reverse of the order
	    // used in onSaveInstanceState.
	    startAppAd.onRestoreInstanceState(savedInstanceState);
	    super.onRestoreInstanceState(savedInstanceState);
	}

	// onSaveInstanceState (Activities & Fragments)
	@Override
	protected void onSaveInstanceState(Bundle outState) {
	    super.onSaveInstanceState(outState);
	    startAppAd.onSaveInstanceState(outState);
	}
	
	public void showinteronbackpress()
	{
		// Shows the ad only if loading has finished; otherwise it just logs, and back navigation
		// proceeds either way.
		if (interstitial.isLoaded()) {
    		interstitial.show();
    	} else {
    		Log.i("Loading....","");
    	}
	}
	@Override
	protected void onResume() {
		// Builds and loads a fresh interstitial on every resume, including the first one right
		// after onCreate. This instance has no listener attached, so it is shown only through
		// showinteronbackpress.
		interstitial = new InterstitialAd(this);
	    interstitial.setAdUnitId(getResources().getString(R.string.ADINTER));
	    AdRequest adRequest = new AdRequest.Builder().build();
	    interstitial.loadAd(adRequest);
		super.onResume();
	}
	@Override
	public void onBackPressed() {
		// Ad hooks run before super.onBackPressed, which finishes the activity.
		this.showinteronbackpress();
		startAppAd.onBackPressed();
	    super.onBackPressed();
	}
	/**
	 * Initialised during construction, before onCreate runs, so the save and restore hooks can use
	 * it at any point in the lifecycle.
	 */
	private StartAppAd startAppAd = new StartAppAd(this);

	@Override
	protected void onPause() {
	    super.onPause();
	}

	@Override
	 protected void onCreate (Bundle savedInstanceState) {
		 super.onCreate(savedInstanceState);
		 setContentView(R.layout.weather_activity);
		 
		  // Both StartApp entry points get the same two ids from resources before any ad is
		  // requested.
		  StartAppSDK.init(this,getResources().getString(R.string.Sdev), getResources().getString(R.string.Sapp));
		  StartAppAd.init(this, getResources().getString(R.string.Sdev), getResources().getString(R.string.Sapp));
		  
		  interstitial=new InterstitialAd(this);
		  
		  interstitial.setAdUnitId(getResources().getString(R.string.ADINTER));
		  AdRequest adRequest = new AdRequest.Builder().build();
		  interstitial.loadAd(adRequest);
		  // ToastListener shows this ad as soon as it loads and requests another one after it is
		  // closed.
		  interstitial.setAdListener(new ToastListener());
	    	
		 ActionBar act = getSupportActionBar();
	        act.setDisplayHomeAsUpEnabled(true);
	        act.setBackgroundDrawable(getResources().getDrawable(R.drawable.topmenu));
	        
	        // The title is given as HTML with a font colour so it renders white on the custom bar
	        // background.
	        this.getSupportActionBar().setTitle(Html.fromHtml("<font color='#ffffff'>Weather Report</font>"));
	        this.getSupportActionBar().setIcon(android.R.color.transparent);
		 
		//LINEAR LAYOUT INITILIZING ID
		main_lay = (RelativeLayout) findViewById(R.id.main_bg_here);
		 y_chart = (LinearLayout) findViewById(R.id.chart);
		 //TEXTVIEW INITILIZING ID
	 	 x_date = (TextView)findViewById(R.id.a_date);
	 	 x_day=(TextView)findViewById(R.id.a_day);
	 	 x_desc_text=(TextView)findViewById(R.id.a_desc_txt);
	 	 x_five_date=(TextView)findViewById(R.id.five_date);
	 	 cloudcover=(TextView)findViewById(R.id.a_cloud_cover);
	 	 x_day_one_max=(TextView)findViewById(R.id.a_day_one_max);
	 	 x_day_two_max=(TextView)findViewById(R.id.day_two_max);
	 	 x_day_three_max=(TextView)findViewById(R.id.day_three_max);
	 	 x_day_four_max=(TextView)findViewById(R.id.day_four_max);
	 	 x_day_five_max=(TextView)findViewById(R.id.day_five_max);
	 	 x_four_date=(TextView)findViewById(R.id.four_date);
	 	 x_humidity=(TextView)findViewById(R.id.a_humidity);
	 	 x_loc=(TextView)findViewById(R.id.a_loc);
	 	 x_one_date=(TextView)findViewById(R.id.one_date);
	 	 x_percip=(TextView)findViewById(R.id.a_percip);
	 	 x_press=(TextView)findViewById(R.id.a_press);
	 	 x_temp_c=(TextView)findViewById(R.id.a_temp_c);
	 	 x_three_date=(TextView)findViewById(R.id.three_date);
	 	 x_two_date=(TextView)findViewById(R.id.two_date);
	 	 x_visibility=(TextView)findViewById(R.id.a_visibility);
	 	 x_country=(TextView)findViewById(R.id.a_country);
	 	 
	 	 //IMGVIEW INITILIZING ID
	 	 x_idesc_img=(ImageView)findViewById(R.id.a_desc_img);
	 	 x_ifive_desc_img=(ImageView)findViewById(R.id.five_description_img);
	 	 x_ifour_desc_img=(ImageView)findViewById(R.id.four_description_img);
	 	 x_ione_desc_img=(ImageView)findViewById(R.id.one_description_img);
	 	 x_ithree_desc_img=(ImageView)findViewById(R.id.three_description_img);
	 	 x_itwo_desc_img=(ImageView)findViewById(R.id.two_description_img);
	 	 x_iwind_direction=(ImageView)findViewById(R.id.a_wind_direc);
	 	 
	 	//Set Current date
	 	 DateFormat df = new SimpleDateFormat("dd/MM");
	 	 SimpleDateFormat format2 = new SimpleDateFormat("EEEE");
	 	Date date = new Date();
	 	g_date=df.format(date);
	 	g_day=format2.format(date);
	 	g_day=g_day+", ";
	 	 
	 	 //SET UP CHART
	 	 agraphlayout = (LinearLayout)findViewById(R.id.chart);
	 	 

	//SharedPreferences
		getlocations = getSharedPreferences("Location",Context.MODE_PRIVATE);
	    getweather = getSharedPreferences("Weather", Context.MODE_PRIVATE);
	    getdefault=getSharedPreferences("Default", Context.MODE_PRIVATE);
	    
	 //SharedPreference Editor Initialization
		editor_location = getlocations.edit();editor_location.commit();
		editor_weather = getweather.edit();editor_weather.commit();
		editor_default=getdefault.edit();editor_default.commit();
		
	//Get Values from Stored SharedPreferences
	    country=getlocations.getString("COUNTRY", "");
	    city_latitude=getlocations.getString("CITY_LATITUDE", "");
	    city_longitude=getlocations.getString("CITY_LONGITUDE", "");
	  //SharedPreference Editor Initialization
	    editor_location = getlocations.edit();
	    editor_weather = getweather.edit();
	    editor_default=getdefault.edit();
	    
	  //Services Initialization
		NetworkCheckerWithAlert nts = new NetworkCheckerWithAlert(this);
		
	  //City Latitude Longitude Check
	    if(city_latitude.equals("")||city_longitude.equals(""))
	    {
	    	city_latitude="40.6700";
	    	city_longitude="-73.9400";
  		    city_name="New York";
        	country="U.S";
        	areaname="NY";
		    	 
		    	 // An empty JSON_Weather means nothing has ever been cached, so there is nothing
		    	 // to show offline.
		    	 weather_preference=getweather.getString("JSON_Weather", "");
		    	 // Both modes parse json: mode 2 the cache, and a failed mode 1 fetch "", which
		    	 // ends in a caught JSONException.
		    	 json = weather_preference;
		    	 if(weather_preference.equals(""))
		    	 {
		    		 // AlarmService is started before the connectivity check, so it runs whether
		    		 // or not a fetch follows.
		    		 startService(new Intent(this,AlarmService.class)); //Start Weather Service
		    		 if(nts.isNetworkAvailable())
		    	       showProgress(1);
		    		 else
		    		 {
		    			 nts.showNetAlert();
		    		 }
		    	 }
		    	  else
	              {
		    		  
		    		  // The mode 2 task downloads nothing; its onPostExecute parses the cache.
		    		  showProgress(2);
	            	  
	              }
	    }
	    else
	    {
	    	// A location is saved. The cached weather belongs to it when the Lat and Lon written
	    	// by loc_for_weather contain the saved coordinate strings.
	    	city_name=getlocations.getString("CITY_NAME", "");
	    	weather_preference=getweather.getString("JSON_Weather", "");
	    	// Both caches are read once here: the offline branches parse them as they are, and a
	    	// failed mode 3 fetch leaves them as they are, so the caches are shown.
	    	json=weather_preference;
	    	json_location=getlocations.getString("JSON_LOCATION", "");
	    	String d_lat=getweather.getString("Lat", "");
	        String d_long=getweather.getString("Lon", "");
	        // contains is used rather than equals, so for example a saved latitude of 40.67 also
	        // matches a cached 40.6700.
	        if((d_lat.contains(city_latitude))&&(d_long.contains(city_longitude)))
	        {
	        	// Online, weather and place data are both refetched (mode 3) even when the cache
	        	// already matches. Offline, both caches are parsed as they stand.
	        	if(nts.isNetworkAvailable())
	 	       {
	 	    	  showProgress(3);
	 	       }
	 		  else
	 		  {
	 			 try {
					jsontovariables();
					jsontovariablesforlocation();
				} catch (JSONException e) {
					e.printStackTrace();
				}
	 		  }
	        }
	        else
	        {
	        	if(nts.isNetworkAvailable())
	        	{
	        		showProgress(3);
	        	}
	        	else
	        	{
	        		// Offline while the cache is for another place: the coordinates from the
	        		// launching Intent's extras become the saved location and AlarmService is
	        		// restarted. The old cached weather is still parsed and shown, with a data
	        		// alert on top.
	        		Intent got =getIntent();
	   			 
	   			 String my_coun=got.getStringExtra("My_coun");
	   			 String my_city=got.getStringExtra("My_city");
	   			 String my_lat=got.getStringExtra("My_lat");
	   			 String my_long=got.getStringExtra("My_long");
	   			 
	   			 city_name=my_city;
	   			 city_latitude=my_lat;
	   			 city_longitude=my_long;
	   			 country=my_coun;
	   			 areaname=my_city;
	   			 //Save Location Values
	   			SharedPreferences.Editor location_editor = getlocations.edit();
	   			 location_editor.putString("COUNTRY", my_coun);
	   			 location_editor.putString("CITY_NAME", my_city);
	   			 location_editor.putString("CITY_LONGITUDE", my_long);
	   			 location_editor.putString("CITY_LATITUDE", my_lat);
	   			 location_editor.commit();
	   			 
	   			 
	   			// Restart Weather Service
	   			stopService(new Intent(this,AlarmService.class));
	   			startService(new Intent(this,AlarmService.class));
	        		
	      	        try {
						jsontovariables();
						jsontovariablesforlocation();
					} catch (JSONException e) {
						e.printStackTrace();
					}
	      	        // The alert comes after parsing, so the cached data is already on screen
	      	        // beneath it.
	      	        nts.showDataAlert();
	        	}
	        }
        }
	    
	 }

	/**
	 * Opens the location picker. It is called after a mode 1 or 2 load and from the location menu
	 * item.
	 */
	private void showLocationSet() {
		Intent i = new Intent(this,LocationSelection.class);
		startActivity(i);
	}

	/**
	 * Records which coordinates the cached JSON_Weather belongs to. onCreate compares these Lat
	 * and Lon values with the saved location.
	 */
	public void loc_for_weather(String lat,String lon)
	{
		editor_weather=getweather.edit();
		editor_weather.putString("Lat", lat);
		editor_weather.putString("Lon", lon);
		editor_weather.commit();
		editor_weather =getweather.edit();
	}
	
	/**
	 * Parses the cached place search response and uses only the first entry of search_api.result.
	 * Its areaName, country, region, longitude and latitude replace the current fields. A missing
	 * key or an empty result throws JSONException, which every caller catches and prints.
	 */
	public void jsontovariablesforlocation() throws JSONException
	{
		JSONObject location_object = new JSONObject (this.json_location);
		JSONObject search_api = location_object.getJSONObject("search_api");
		JSONArray result = search_api.getJSONArray("result");
		JSONObject array_object = result.getJSONObject(0);
		
		areaname = array_object.getString("areaName");
		country = array_object.getString("country");
		region = array_object.getString("region");
		city_longitude = array_object.getString("longitude");
		city_latitude = array_object.getString("latitude");
	}
	
	/**
	 * Works in three stages. The first current_condition entry fills the g_ strings, weatherCode
	 * and g_winddirection. Each weather entry fills the per-day arrays and chart slots. Finally
	 * the chart is drawn and the views are filled. A missing key throws JSONException before any
	 * drawing, so the views keep what they showed before.
	 */
	public void jsontovariables() throws JSONException
	 {
		 // A separate editor for TempIs, WCode and WDesc, which are committed together once the
		 // description has been read.
		 editor_weather_temp=getweather.edit(); 
		 
		 
		 JSONObject jobject = new JSONObject (this.json);
		 JSONObject data = jobject.getJSONObject("data");
		 JSONArray request = data.getJSONArray("request");
		 
		 //take current condition object
		 JSONArray current_condition = data.getJSONArray("current_condition");
		 //take weather forcast  from data
		 JSONArray weather = data.getJSONArray("weather");
		 
		 //then take current condition array and get the object passing by 0
		 JSONObject current_condition_object=current_condition.getJSONObject(0);
		 int temp_C = current_condition_object.getInt("temp_C");
		 editor_weather_temp.putInt("TempIs", temp_C);
		 
		 g_currentTempC=""+temp_C;
		 // The derived strings keep Java's double formatting. For temp_C 10, Fahrenheit is
		 // 10*1.8+32, printed as 50.0, and Kelvin is 10+273.15, printed as 283.15.
		 g_currentTempF=""+((temp_C*1.8)+32);
		 g_currentTempK=""+(temp_C+273.15);
		 int windspeedMiles = current_condition_object.getInt("windspeedMiles");
		 
		 int winds_kmph = current_condition_object.getInt("windspeedKmph");
		 g_windspeed=""+winds_kmph;
		 // WindSpeed is committed through its own editor, independently of the summary editor
		 // above.
		 editor_weather=getweather.edit();
		 editor_weather.putString("WindSpeed", g_windspeed);
		 editor_weather.commit();
		 editor_weather =getweather.edit();
		 this.weatherCode = current_condition_object.getInt("weatherCode");
		 editor_weather_temp.putInt("WCode", this.weatherCode);
		 g_percip = current_condition_object.getString("precipMM");
		 this.g_winddirection = current_condition_object.getInt("winddirDegree");
		 JSONArray weatherDesca = current_condition_object.getJSONArray("weatherDesc");
		 JSONObject weatherDesc = weatherDesca.getJSONObject(0);
		 
		 g_w_description = weatherDesc.getString("value");
		 editor_weather_temp.putString("WDesc", g_w_description);
		 editor_weather_temp.commit();
		 g_otime = current_condition_object.getString("observation_time");
		 // Humidity is read as a double and cast to float, so a value of 70 displays as 70.0.
		 g_Humidity = ""+ (float) current_condition_object.getDouble("humidity");
		 
		 g_visibility=""+current_condition_object.getInt("visibility");
		 
		 g_pressure=""+current_condition_object.getInt("pressure");
		 g_cloudcover=""+current_condition_object.getInt("cloudcover");
		 
		 // Arrays are sized to however many days the response returns on this parse.
		 int lengthOfjsonarray = weather.length();
		 date=new String[lengthOfjsonarray];
		 tempMaxC = new int[lengthOfjsonarray];
		 tempMinC = new int[lengthOfjsonarray];
		 windspeedMiles_weather = new int[lengthOfjsonarray];
		 windspeedKmph_weather = new int[lengthOfjsonarray];
		 winddirDegree_weather = new int[lengthOfjsonarray];
		 weatherDesc_string_weather= new String[lengthOfjsonarray];
		 c_date=new String[lengthOfjsonarray];
		 n_weathercode= new int[lengthOfjsonarray];
		 percipMM = new int[lengthOfjsonarray];
		 
		 for (int i=0;i<weather.length();i++) {
			 
			 
			 JSONObject weather_object = weather.getJSONObject(i);
			 date[i]=weather_object.getString("date");
			 // The yyyy-MM-dd date is split on dashes, and elements 1 and 2 give the MM/dd label.
			 // A date without two dashes throws ArrayIndexOutOfBoundsException, which this method
			 // does not catch.
			 String[] datestr = date[i].split("-");
			 try
			    {
			 // The date is parsed only to get its full weekday name in the default locale.
			 SimpleDateFormat format1 = new SimpleDateFormat("yyyy-MM-dd");
			    Date dt1;
				dt1 = format1.parse(date[i]);
				DateFormat format2=new SimpleDateFormat("EEEE");
	    		
		    	String finalDay=format2.format(dt1);
		    	comindays[i]=finalDay;
			    }
			 		 
			 catch (ParseException e) {
				e.printStackTrace();
			}
			 c_date[i]=datestr[1]+"/"+datestr[2];
				
				 //tempMaxC
				 tempMaxC[i] = weather_object.getInt("tempMaxC");
				 ag_max_c[i]=tempMaxC[i];
				 
				 tempMinC[i] = weather_object.getInt("tempMinC");
				 ag_min_c[i]=tempMinC[i];
				 
				 windspeedMiles_weather[i] = weather_object.getInt("windspeedMiles");
				 
				 windspeedKmph_weather[i] = weather_object.getInt("windspeedKmph");
				 
				 winddirDegree_weather[i] = weather_object.getInt("winddirDegree");
				 n_weathercode[i]= weather_object.getInt("weatherCode");
				 
				 JSONArray weatherobject = weather_object.getJSONArray("weatherDesc");
				
				 JSONObject weatherDesc_weather = weatherobject.getJSONObject(0);
				 weatherDesc_string_weather[i] = weatherDesc_weather.getString("value");
				 // Daily precipitation is read as an int, while the current value at the top is
				 // kept as the raw string.
				 percipMM[i] = weather_object.getInt("precipMM");
					
					
			Log.i(" date_ "+i, date[i]+"");
			Log.i("tempMaxC_"+i, tempMaxC[i]+"");
			Log.i(" tempMinC_"+i, tempMinC[i]+"");
			Log.i(" windspeedMiles_weather_"+i, windspeedMiles_weather[i]+"");
			Log.i("windspeedKmph_weather_"+i, windspeedKmph_weather[i]+"");
			Log.i("winddirDegree_weather_"+i, winddirDegree_weather[i]+"");
			 Log.i("percipMM_"+i, percipMM[i]+"");
			 Log.i("weatherDesc_string_weather"+i, weatherDesc_string_weather[i]+"");
		 } 
		 
		//Function to Draw Graph
		 this.drawgraph();
		
		 //If Loop to take which picture to take Sun or Moon
		 this.showgraphics();
		 
	 }
	
	/**
	 * Pushes the parsed fields into the views and reads indexes 0 to 4 of the per-day arrays and
	 * comindays, so the forecast needs at least five days. The hour picks day or night artwork,
	 * decideimg sets resource and background, and the forecast days get day icons from
	 * decideimgwithoutback.
	 */
	public void showgraphics()
	{
	
		 //Take time
		 Calendar c_decid = Calendar.getInstance();
		 // kk is the hour from 1 to 24, so midnight yields 24. Hours 7 through 19 count as day:
		 // 19:45 gives 19 and day artwork, while 20:00 gives night.
		 SimpleDateFormat decid = new SimpleDateFormat("kk");
		 int hours = Integer.parseInt(decid.format(c_decid.getTime()));
		 Log.i("time", hours+"");
		 if((hours>=7)&&(hours<=19))
		 {
			 //Conver weatherCode to img res id
			 this.decideimg(this.weatherCode, 1);
		 }
		 else
		 {
			//Conver weatherCode to img res id
			 this.decideimg(this.weatherCode, 2);
		 }
		 //Using Sdk version
		 if(Build.VERSION.SDK_INT >=Build.VERSION_CODES.JELLY_BEAN)
		 {
			 main_lay.setBackground(getResources().getDrawable(this.background));
		 }
		 else
		 {
			 main_lay.setBackgroundDrawable(getResources().getDrawable(this.background));
		 }
		x_country.setText(this.country);
		x_idesc_img.setImageResource(resource);
		
		
		//Get images
		x_ione_desc_img.setImageResource(decideimgwithoutback(n_weathercode[0]));
		x_itwo_desc_img.setImageResource(decideimgwithoutback(n_weathercode[1]));
		//Main Upper max and min data
		
		x_day_five_max.setText(tempMaxC[4]+"|"+tempMinC[4]);
		x_day_four_max.setText(tempMaxC[3]+"|"+tempMinC[3]);
		x_day_three_max.setText(tempMaxC[2]+"|"+tempMinC[2]);
		x_day_two_max.setText(tempMaxC[1]+"|"+tempMinC[1]);
		x_day_one_max.setText(tempMaxC[0]+"|"+tempMinC[0]);
		cloudcover.setText("Cloud : "+g_cloudcover+"%");
		
		x_ithree_desc_img.setImageResource(decideimgwithoutback(n_weathercode[2]));
		x_ifour_desc_img.setImageResource(decideimgwithoutback(n_weathercode[3]));
		x_ifive_desc_img.setImageResource(decideimgwithoutback(n_weathercode[4]));
		
		//Data Info
		x_date.setText(g_date);
		// replace removes every "day", turning "Monday, " into "Mon, ".
		x_day.setText(g_day.replace("day",""));
		x_desc_text.setText(g_w_description);
		
		// Shortens weekday names. Wednesday loses "nesday" to give Wed, and the others lose "day",
		// so Thursday becomes Thurs and Saturday becomes Satur.
		String [] cominday = new String[5];
		for(int i=0 ;i<5;i++)
		{
			String dd = comindays[i];
			if(dd.contains("nesday"))
			{
				cominday[i]=dd.replace("nesday","");
			}
			else
			{
				cominday[i]=dd.replace("day","");
			}
		}
		
		x_five_date.setText(cominday[4].replace("day", ""));
		x_four_date.setText(cominday[3].replace("day", ""));
		x_humidity.setText(g_Humidity+" %");
		// Names longer than ten characters keep their first nine plus two dots, so Philadelphia
		// (12) becomes Philadelp.. while a ten-character name shows in full.
		String new_city;
		if(city_name.length()>10)
		{
			new_city=city_name.substring(0,9);
			new_city=new_city+"..";
		}
		else
		{
			new_city=city_name;
		}
		x_loc.setText(new_city);
		x_one_date.setText("Today");
		x_percip.setText(g_percip+" MM");
		
		x_press.setText(g_pressure+" Mbar");
		x_temp_c.setText(g_currentTempC+"C");
		
		x_three_date.setText(cominday[2].replace("day", ""));
		x_two_date.setText(cominday[1].replace("day", ""));
		
		// Buckets wind degrees into 45-degree sectors mapped to arrow images, with the upper bound
		// of each range inclusive: 45 gives zero and 200 gives twotwentyfive. The sectors 0 to 45
		// and 315 to 360 share one image, and a value outside 0 to 360 leaves draw at 0.
		int draw =0;
		if(g_winddirection>=0&&g_winddirection<=45)
		{
			draw=R.drawable.zero;
		}
		else if(g_winddirection>45&&g_winddirection<=90)
		{
			draw=R.drawable.ninty;
		}
		else if(g_winddirection>90&&g_winddirection<=135)
		{
			draw=R.drawable.hundredthirtyfive;
		}
		else if(g_winddirection>135&&g_winddirection<=180)
		{
			draw=R.drawable.hundredeighty;
		}
		else if(g_winddirection>180&&g_winddirection<=225)
		{
			draw=R.drawable.twotwentyfive;
		}
		else if(g_winddirection>225&&g_winddirection<=270)
		{
			draw=R.drawable.twoseventy;
		}
		else if(g_winddirection>270&&g_winddirection<=315)
		{
			draw=R.drawable.threefifteen;
		}
		else if(g_winddirection>315&&g_winddirection<=360)
		{
			draw=R.drawable.zero;
		}
		x_iwind_direction.setImageResource(draw);
		x_visibility.setText(g_visibility+" Km");
	}
	/**
	 * Maps a weather code to a condition icon and a full-screen background. di 1 picks the day
	 * icon and any other value the night icon, while the background is the day image in both
	 * cases. Groups are tested in order: 302 falls in 293 to 314 and is rainy, and any code of 368
	 * or above is snow. A code in no group leaves resource and background as they were.
	 */
	public void decideimg(int n,int di)
	{
		int c_code=n;
		if((c_code>=368)
		  ||((c_code>=323)&&(c_code<=338))
		  ||(c_code==230)
		  ||(c_code==227)
		  ||(c_code==179))
		{
			if(di==1)
			{
				resource = R.drawable.daysnow_ico;
				background = R.drawable.daysnow_bg;
			}
			else
			{
				resource = R.drawable.nightsnow_ico;
				background = R.drawable.daysnow_bg;
			}
		}
		else if(((c_code>=362)&&(c_code<=365))||
			((c_code>=317)&&(c_code<=320))||
			((c_code>=182)&&(c_code<=185)))// Sleet  icePellets 
		{
			if(di==1)
			{
				resource = R.drawable.daysleet_ico;
				background = R.drawable.daysleet_bg;
			}
			else
			{
				resource = R.drawable.nightsleet_ico;
				background = R.drawable.daysleet_bg;
			}
		}
		else if(((c_code>=353)&&(c_code<=359))||
				((c_code>=293)&&(c_code<=314))||
				(c_code==176))// Rainy.
		{
			if(di==1)
			{
				resource = R.drawable.dayrainy_ico;
				background = R.drawable.dayrainy_bg;
			}
			else
			{
				resource = R.drawable.nightrainy_ico;
				background = R.drawable.dayrainy_bg;
			}
		}
		else if(c_code==350)// icePellets
		{
			if(di==1)
			{
				resource = R.drawable.dayicepellets_ico;
				background = R.drawable.dayicepellets_bg;
			}
			else
			{
				resource = R.drawable.nighticepellets_ico;
				background = R.drawable.dayicepellets_bg;
			}
		}
		else if((c_code==284)||
				(c_code==281)||
				(c_code==266)||
				(c_code==263))// Drizzel
		{
			if(di==1)
			{
				resource = R.drawable.daydrizzle_ico;
				background = R.drawable.daydrizzle_bg;
			}
			else
			{
				resource = R.drawable.nightdrizzle_ico;
				background = R.drawable.daydrizzle_bg;
			}
		}
		else if((c_code==260)||
				(c_code==248))// Fog
		{
			if(di==1)
			{
				resource = R.drawable.dayfog_ico;
				background = R.drawable.dayfog_bg;
			}
			else
			{
				resource = R.drawable.nightfog_ico;
				background = R.drawable.dayfog_bg;
			}
		}
		else if(c_code==200)// Thunder
		{
			if(di==1)
			{
				resource = R.drawable.daythunder_ico;
				background = R.drawable.daythunder_bg;
			}
			else
			{
				resource = R.drawable.nightthunder_ico;
				background = R.drawable.daythunder_bg;
			}
		}
		else if(c_code==143)// mist
		{
			if(di==1)
			{
				resource = R.drawable.daymist_ico;
				background = R.drawable.daymist_bg;
			}
			else
			{
				resource = R.drawable.nightmist_ico;
				background = R.drawable.daymist_bg;
			}
		}
		else if(c_code==122)// BlackClouds
		{
			if(di==1)
			{
				resource = R.drawable.dayblackclouds_ico;
				background = R.drawable.dayblackclouds_bg;
			}
			else
			{
				resource = R.drawable.nightblackclouds_ico;
				background = R.drawable.dayblackclouds_bg;
			}
		}
		else if((c_code==119)||(c_code== 116))// WhiteClouds
		{
			if(di==1)
			{
				resource = R.drawable.daywhiteclouds_ico;
				background = R.drawable.daywhiteclouds_bg;
			}
			else
			{
				resource = R.drawable.nightwhiteclouds_ico;
				background = R.drawable.daywhiteclouds_bg;
			}
		}
		else if(c_code==113)// Clear
		{
			if(di==1)
			{
				resource = R.drawable.dayclear_ico;
				background = R.drawable.dayclear_bg;
			}
			else
			{
				resource = R.drawable.nightclear_ico;
				background = R.drawable.dayclear_bg;
			}
		}
	}
	
/**
 * Uses the same code groups as decideimg but returns only the day icon, for the forecast row. A
 * code in no group returns the starting value 1 rather than a drawable id.
 */
public int decideimgwithoutback(int c_code)
{
	int resource_n=1;
	if((c_code>=368)
			  ||((c_code>=323)&&(c_code<=338))
			  ||(c_code==230)
			  ||(c_code==227)
			  ||(c_code==179))
			{
				
					resource_n = R.drawable.daysnow_ico;
				}
				
			
			else if(((c_code>=362)&&(c_code<=365))||
				((c_code>=317)&&(c_code<=320))||
				((c_code>=182)&&(c_code<=185)))// Sleet  icePellets 
			{
				
					resource_n = R.drawable.daysleet_ico;
				
			}
			else if(((c_code>=353)&&(c_code<=359))||
					((c_code>=293)&&(c_code<=314))||
					(c_code==176))// Rainy.
			{
				
					resource_n = R.drawable.dayrainy_ico;
				
				
			}
			else if(c_code==350)// icePellets
			{
				
					resource_n = R.drawable.dayicepellets_ico;
				
				
			}
			else if((c_code==284)||
					(c_code==281)||
					(c_code==266)||
					(c_code==263))// Drizzel
			{
				
					resource_n = R.drawable.daydrizzle_ico;
				
			
			}
			else if((c_code==260)||
					(c_code==248))// Fog
			{
				
					resource_n = R.drawable.dayfog_ico;
				
				
			}
			else if(c_code==200)// Thunder
			{
				
					resource_n = R.drawable.daythunder_ico;
				
			
			}
			else if(c_code==143)// mist
			{
				
					resource_n = R.drawable.daymist_ico;
				
				

			}
			else if(c_code==122)// BlackClouds
			{
				
					resource_n = R.drawable.dayblackclouds_ico;
				
			}
			else if((c_code==119)||(c_code==116))// WhiteClouds
			{
				
					resource_n = R.drawable.daywhiteclouds_ico;
				}
			
			else if(c_code==113)// Clear
			{
				
					resource_n = R.drawable.dayclear_ico;
				
				
			}
		return resource_n;
	}
	 
	 
	 /**
	  * Scales by densityDpi over DENSITY_DEFAULT (160, the baseline density), so 10 dp at 320 dpi gives 20 px.
	  */
	 public static float convertDpToPixel(float dp, Context context){
		    Resources resources = context.getResources();
		    DisplayMetrics metrics = resources.getDisplayMetrics();
		    float px = dp * (metrics.densityDpi / (float) DisplayMetrics.DENSITY_DEFAULT);
		    return px;
		}
	
	/**
	 * Adds one point per day at x 0 to 4 to each series and styles max in red and min in blue,
	 * with values drawn at each point. It then builds a line chart view and appends it to the
	 * chart layout.
	 */
	public void drawgraph()
	{
		int i;
		for(i=0;i<ax.length;i++)
		{
			max.add(ax[i], ag_max_c[i]);
			min.add(ax[i], ag_min_c[i]);

		}
		
		dataset.addSeries(max);
		dataset.addSeries(min);
		
		//Mak renderer for Max
		maxRender.setFillPoints(true);
		maxRender.setColor(Color.RED);
		maxRender.setDisplayChartValues(true);

		//min renderer
		minRender.setFillPoints(true);
		minRender.setColor(Color.BLUE);
		minRender.setDisplayChartValues(true);
		
		// Zero numeric x labels, so only the text labels added below appear on the axis.
		main.setXLabels(0);
		main.setChartTitle("Max Vs Min Temperature");
		main.setXTitle("Date");
		main.setYTitle("Temperature in C");
		main.setPanEnabled(false, false); 
		
		for (i = 0; i < 4; i++) {
			main.addXTextLabel(i + 1, date[i + 1] + "");
		}
	
		// Renderers pair with series by position, so maxRender is added first to match max, which
		// was added to the dataset first.
		main.addSeriesRenderer(maxRender);
		main.addSeriesRenderer(minRender);
		// Alpha 0 makes the margin area around the plot transparent.
		main.setMarginsColor(Color.argb(0, 1, 1, 1));
	
		agraph = ChartFactory.getLineChartView(this,dataset, main);
		agraphlayout.addView(agraph); 
	}
	
	/**
	 * Runs on the worker thread after update_wea_nd_loc. It fetches one place search result for
	 * the current coordinates and stores the raw JSON under JSON_LOCATION. Any failure is printed,
	 * and json_location keeps its earlier value.
	 */
	public void update_loc()
	{
			 try {
				 json_location = sendGet("http://api.worldweatheronline.com/free/v1/search.ashx?key=YOUR_API_KEY&query="+this.city_latitude+"%2C"+this.city_longitude+"&num_of_results=1&format=json");
				 Log.i("loc",json_location);
				 Log.i("loc_longlat", city_longitude+"?"+city_latitude);
				 editor_location.putString("JSON_LOCATION", json_location);
			     editor_location.commit();
				
				 
			} catch (Exception e) {
				e.printStackTrace();
			}
	}
	
	/**
	 * Fetches five days of weather for the current coordinates and caches the raw JSON with the
	 * fetch time in milliseconds. It then records those coordinates through loc_for_weather. If
	 * the request throws, json keeps its previous value and nothing is written, so onPostExecute
	 * parses the older data.
	 */
	public void update_wea_nd_loc()
	{
			 try {
				 json=sendGet("http://api.worldweatheronline.com/free/v1/weather.ashx?q="+city_latitude+"%2C"+city_longitude+"&format=json&num_of_days=5&key=YOUR_API_KEY");
				 editor_weather.putString("JSON_Weather", json);
				 Calendar update = Calendar.getInstance();
				 String update_time = update.getTimeInMillis()+"";
				 editor_weather.putString("UPDATE_Time", update_time);
			     editor_weather.commit();
			     
			     this.loc_for_weather(city_latitude, city_longitude);
				 
			} catch (Exception e) {
				e.printStackTrace();
			}
	}
	
	// HTTP GET request
		private String sendGet(String url) throws Exception {

			// A blocking GET that reads the whole body line by line. Line breaks are dropped,
			// which JSON parsing does not need. For an error status getInputStream throws
			// IOException, so callers' catch blocks handle unsuccessful responses.
			URL obj = new URL(url);
			HttpURLConnection con = (HttpURLConnection) obj.openConnection();

			// optional default is GET
			con.setRequestMethod("GET");

			//add request header
			con.setRequestProperty("User-Agent", USER_AGENT);

			// getResponseCode sends the request; the code itself is only printed.
			int responseCode = con.getResponseCode();
			System.out.println("\nSending 'GET' request to URL : " + url);
			System.out.println("Response Code : " + responseCode);

			BufferedReader in = new BufferedReader(
			        new InputStreamReader(con.getInputStream()));
			String inputLine;
			StringBuffer response = new StringBuffer();

			while ((inputLine = in.readLine()) != null) {
				response.append(inputLine);
			}
			in.close();
			 
			return response.toString();

		}
	
	//Function to Show Data from the internet
	public void showProgress(final int first_load)
	{
		 // first_load selects the mode. Mode 1 downloads weather only, then opens
		 // LocationSelection. Mode 2 downloads nothing but still shows the dialog, parses and
		 // opens LocationSelection. Mode 3 downloads weather and place data and parses both. Only
		 // the network calls run in doInBackground; parsing and view updates run in onPostExecute
		 // on the UI thread.
		 new AsyncTask<Void, Void, Void>() {
			
			@Override
			protected void onPostExecute(Void result)
			{
				super.onPostExecute(result);
				
				// Dismissed before parsing, so a JSONException still leaves the dialog closed.
				pd.dismiss();
				try {
					 jsontovariables();
					 if(first_load==3)
					 {
						jsontovariablesforlocation();
					 }
					 else if (first_load==1||first_load==2)
					 {
						 showLocationSet();
					 }
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
		   }
		
			
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				 // Built on the UI thread before the worker starts, so it is visible for the whole
				 // download.
				 pd = new ProgressDialog(WeatherActivity.this);
				 pd.setTitle("Loading");
				 pd.setMessage("Searching Data!");
				 // Cancelling only hides the dialog; the task keeps running and onPostExecute
				 // still parses.
				 pd.setCancelable(true);
				 pd.show();
				 
				 
			}
			
			@Override
			protected Void doInBackground(Void... params)
			{
				if(first_load==1)
				{
					update_wea_nd_loc();
				}
				else if(first_load == 3)
				{
					// Both calls run in sequence on the same worker thread, and each catches its
					// own exceptions, so a failed weather fetch does not stop the place fetch.
					update_wea_nd_loc();
					update_loc();
				}
				return null;
			}
		}.execute((Void) null);
	}
	@Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates the menu that holds the mlocation item handled below.
        getSupportMenuInflater().inflate(R.menu.main, menu);
        return super.onCreateOptionsMenu(menu);
    }
	
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
        boolean ret;
        // mlocation opens the location picker. Every other item, including the home-as-up arrow,
        // goes to the superclass handling.
        switch (item.getItemId()) {
            case R.id.mlocation:
            	showLocationSet();
                ret = true;
                break;
            default:
                ret = super.onOptionsItemSelected(item);
                break;
        }
        return ret;
    }
	
	 /**
	  * An inner class that reads the outer interstitial field, so it always acts on whichever
	  * instance is currently stored there.
	  */
	 public class ToastListener extends AdListener {
	        @Override
	        public void onAdLoaded() {
	            super.onAdLoaded();
	            // Showing on load makes the ad appear as soon as loading ends, without waiting for
	            // a back press.
	            interstitial.show();
	        }
	        @Override
	        public void onAdClosed() {
	        	// After a close a new ad is requested. The new instance gets no listener, so it
	        	// waits for showinteronbackpress.
	        	interstitial = new InterstitialAd(WeatherActivity.this);
				  interstitial.setAdUnitId(getResources().getString(R.string.ADINTER));
				  AdRequest adRequest = new AdRequest.Builder().build();
				  interstitial.loadAd(adRequest);
	            super.onAdClosed();
	        }
	    }
	
}
