/*
 * Plain data holder for a country's id and several name forms.
 */
package com.bs.weather.countries;

public class Country {

	
	public String id=null;
	public String name=null;
	public String shortName=null;
	public String longName=null;
	
}
