/*
 * Opens the prebuilt database named northwind, version 1, through SQLiteAssetHelper, which
 * supplies it from the app's assets.
 */
package com.bs.weather.forecast;

import android.content.Context;

import com.readystatesoftware.sqliteasset.SQLiteAssetHelper;

public class DatabaseLibraryFunction extends SQLiteAssetHelper {

	private static final String DATABASE_NAME = "northwind";
	private static final int DATABASE_VERSION = 1;

	public DatabaseLibraryFunction(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		
	}
}
