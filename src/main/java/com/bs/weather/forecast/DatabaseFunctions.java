/*
 * Gives access to a prebuilt countries-and-cities SQLite file shipped in the app assets.
 * Construction copies the asset to a fixed path under the app's data directory when no file exists
 * there yet. The query methods then open that file directly rather than through the helper.
 * getCities fills three parallel instance lists, so getCitiesLong and getCitiesLatitude return
 * data only after it has run on the same instance. Returned name lists start with a placeholder
 * prompt entry that the coordinate lists lack.
 */
package com.bs.weather.forecast;

import android.content.Context;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public class DatabaseFunctions extends SQLiteOpenHelper
{
	//The Android's default system path of your application database.
	private static String DB_PATH = "/data/data/com.bs.weather.forecast/databases/";
	/**
	 * Used both as the asset file name and as the target file name under DB_PATH.
	 */
	private static String DB_NAME = "CountriesDB";
	private SQLiteDatabase db;
	private Context context;
	ArrayList<String> city_name=new ArrayList<String>();
	ArrayList<String> city_Long=new ArrayList<String>();
	ArrayList<String> city_latit=new ArrayList<String>();
	
	public DatabaseFunctions(Context context)
	{
		super(context, DB_NAME, null, 1);
		this.context = context;
		try {
				createDatabase(this.context);
		}
		catch (IOException e) {
			e.printStackTrace();
		}
	}

	public String getDatabasePath() 
	{
		return DB_PATH;
	}

	public String getDatabaseName() 
	{
		return DB_NAME;
	}

	@Override
	public void onCreate(SQLiteDatabase db)
	{

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{

	}

	private boolean checkDataBase()
	{
		// Only existence is checked, so whatever file already sits at this path is kept as is.
		File checkDB = new File(DB_PATH + DB_NAME);
		return checkDB.exists();
	}

	public  void createDatabase(Context mc) throws IOException 
	{
	//If database not exists copy it from the assets

		boolean mDataBaseExist = checkDataBase();
		if(!mDataBaseExist) 
		{
			
			// Opening and closing through the helper first makes the system create the databases
			// directory and an empty file, which the copy then overwrites.
			this.getReadableDatabase();
			this.close();
			try
			{
				//Copy the database from assests
				copyDataBase();
			}
			catch (IOException mIOException)
			{
				// An Error, not an IOException, so the constructor's catch does not stop it.
				throw new Error("Error copying database");
			}
		}
	}

	public void copyDataBase() throws IOException 
	{
		//Open your local db as the input stream
		AssetManager assetManager = context.getAssets();
		InputStream myInput = assetManager.open(DB_NAME, AssetManager.ACCESS_STREAMING);
		File dir = new File(DB_PATH);
		dir.mkdirs();
		// Path to the just created empty db
		String outFileName = DB_PATH + DB_NAME;

		//Open the empty db as the output stream
		OutputStream myOutput = new FileOutputStream(outFileName);

		//transfer bytes from the inputfile to the outputfile
		byte[] buffer = new byte[1024];
		int length;
		// read returns -1 at end of stream, which ends the loop; each chunk of up to 1024 bytes is
		// written as read.
		while ((length = myInput .read(buffer)) > 0)
		{
			myOutput.write(buffer, 0, length);
		}

		//Close the streams
		myOutput.flush();
		myOutput.close();
		myInput.close();
	}

	@Override
	public synchronized void close() 
	{
		if (db != null) 
		{
		    db.close();
		}
		super.close();
	}
	
	public ArrayList<String> getCountryList()
	{
		// The field db is closed if open; the query below uses a local connection of the same
		// name.
		if(db!=null&&db.isOpen())db.close();
		SQLiteDatabase db = SQLiteDatabase.openDatabase(DB_PATH + DB_NAME, null, SQLiteDatabase.OPEN_READWRITE);
		Cursor cur=db.rawQuery("SELECT name FROM country", null);
		ArrayList<String> countries=new ArrayList<String>();
		// Placeholder at index 0, so the row at cursor position n lands at index n + 1, which the
		// spinner's position > 0 check relies on.
		countries.add("Select a Country");
		if(cur!=null)
		{
			cur.moveToFirst();
			while(!cur.isAfterLast())
			{
				countries.add(cur.getString(0));
				cur.moveToNext();
			}
			cur.close();
			db.close();
		}
		return countries;
	}

	public ArrayList<String> getCities(int country_selected)
	{
		if(db!=null&&db.isOpen())db.close();
		SQLiteDatabase db = SQLiteDatabase.openDatabase(DB_PATH + DB_NAME, null, SQLiteDatabase.OPEN_READWRITE);
		// Columns are read by position: 0 name, 1 latitude, 2 longitude.
		Cursor cur=db.rawQuery("SELECT cityName , latitude , longitude  FROM citiesTable WHERE country_id=="+country_selected, null);
		if(cur!=null)
		{
			cur.moveToFirst();
			// Only the name list gets a placeholder, so coordinates for name index k sit at k - 1.
			city_name.add("Select a City");
			while(!cur.isAfterLast())
			{
				city_name.add(cur.getString(0));
				double longitude=cur.getDouble(2);
				double latitude=cur.getDouble(1);
				// Concatenating with "" gives decimal text, e.g. -73.94 becomes "-73.94".
				city_Long.add(""+longitude);
				city_latit.add(""+latitude);
				cur.moveToNext();
			}
			cur.close();
			db.close();
		}
		return city_name;
	}
	public ArrayList<String> getCitiesLong()
	{
		return city_Long;
	}
	public ArrayList<String> getCitiesLatitude()
	{
		return city_latit;
	}
}
