/*
 * String constants naming a database, its country, history and city tables, and their columns.
 * countryID and city_country_id hold the same column name, country_id.
 */
package com.bs.weather.countries;

public class DbConstents {

	final public static String dbName="BookMarksAndHistor";
	
	final public static String countryTable="country";
	final public static String historyTable="History";
	final public static String citiesTable="citiesTable"; //city
	
	
	final public static String countryNAME="name";
	final public static String cityNAME="cityName"; // city
	final public static String cityID="cityNO"; 
	final public static String countryID="country_id"; // country
	
	

	final public static String city_lat="latitude";
	final public static String city_long="longitude";
	
	
	final public static String city_country_id="country_id";
}
