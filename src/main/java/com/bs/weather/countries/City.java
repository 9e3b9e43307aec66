/*
 * Plain data holder for a city's name, id and its country.
 */
package com.bs.weather.countries;

public class City{

	
	public String name=null;
	public String id=null;
	public Country country=new Country();
	
}
