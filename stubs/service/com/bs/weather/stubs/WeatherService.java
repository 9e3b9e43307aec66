/*
 * Stand-in for the worldweatheronline weather and place search service, which can't be reached
 * here. A small HTTP server on 127.0.0.1 that answers /free/v1/weather.ashx and
 * /free/v1/search.ashx in the JSON shape the app parses. Each answer is computed from the query:
 * the weather from the coordinates and the date, the search as the nearest place it holds. The app's
 * URLs stay as they are; startAsProxy sets the JVM's proxy to this server.
 */
package com.bs.weather.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.HashMap;
import java.util.Map;

/**
 * Serves made-up weather and place-search answers in the JSON shape of the worldweatheronline free
 * API, reached through the JVM's HTTP proxy setting. Unlike the real service, its figures come
 * from a hash of the coordinates and date, not from observations. Any key or other parameter is
 * ignored, apart from the query and the day count.
 */
public class WeatherService {

	private static final int[] CODES = { 113, 116, 119, 122, 143, 176, 200, 227, 248, 263, 296,
			317, 350, 356, 368 };
	private static final String[] DESCRIPTIONS = { "Sunny", "Partly Cloudy", "Cloudy", "Overcast",
			"Mist", "Patchy rain nearby", "Thundery outbreaks", "Blowing snow", "Fog",
			"Patchy light drizzle", "Light rain", "Light sleet", "Ice pellets",
			"Moderate or heavy rain shower", "Light snow showers" };

	/** areaName, region, country, latitude, longitude */
	private static final String[][] PLACES = {
			{ "New York", "New York", "United States of America", "40.714", "-74.006" },
			{ "Los Angeles", "California", "United States of America", "34.052", "-118.244" },
			{ "London", "City of London, Greater London", "United Kingdom", "51.517", "-0.106" },
			{ "Paris", "Ile-de-France", "France", "48.867", "2.333" },
			{ "Karachi", "Sindh", "Pakistan", "24.867", "67.050" },
			{ "Tokyo", "Tokyo", "Japan", "35.685", "139.751" },
			{ "Sydney", "New South Wales", "Australia", "-33.883", "151.217" } };

	private final HttpServer server;

	private WeatherService() throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/free/v1/weather.ashx", exchange -> answer(exchange, true));
		server.createContext("/free/v1/search.ashx", exchange -> answer(exchange, false));
		server.start();
	}

	/** Starts the service and points the JVM's HTTP proxy at it. */
	public static WeatherService startAsProxy() throws IOException {
		WeatherService service = new WeatherService();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", "" + service.server.getAddress().getPort());
		return service;
	}

	public void stop() {
		server.stop(0);
	}

	private void answer(HttpExchange exchange, boolean weather) throws IOException {
		Map<String, String> query = new HashMap<String, String>();
		String raw = exchange.getRequestURI().getRawQuery();
		for (String pair : raw == null ? new String[0] : raw.split("&")) {
			String[] kv = pair.split("=", 2);
			query.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
		}
		String body;
		int status = 200;
		try {
			// Both endpoints accept only a "lat,lon" query, whereas the real search also takes
			// place names; a name here ends in the 400 error below.
			String[] latlon = query.get(weather ? "q" : "query").split(",");
			double lat = Double.parseDouble(latlon[0].trim());
			double lon = Double.parseDouble(latlon[1].trim());
			body = weather ? weather(lat, lon, Integer.parseInt(query.getOrDefault("num_of_days", "1")))
					: search(lat, lon);
		} catch (RuntimeException e) {
			status = 400;
			body = "{\"data\":{\"error\":[{\"msg\":\"Unable to find any matching weather location to the query submitted!\"}]}}";
		}
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json");
		exchange.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	/** A number from the place and the day, the same for the same query on the same day. */
	private static int seed(double lat, double lon, LocalDate day, int salt) {
		long h = Math.round(lat * 100) * 73856093L ^ Math.round(lon * 100) * 19349663L
				^ day.toEpochDay() * 83492791L ^ salt * 2654435761L;
		return (int) Math.floorMod(h ^ (h >>> 17), 1000003L);
	}

	/** Mean temperature: colder away from the equator, with the season of the hemisphere. */
	private static int meanTemp(double lat, LocalDate day) {
		double season = Math.cos(2 * Math.PI * (day.getDayOfYear() - 196) / 365.0) * lat / 4.5;
		return (int) Math.round(28 - Math.abs(lat) * 0.45 + season);
	}

	/** The day's highest and lowest temperature. */
	private static int[] maxMin(double lat, double lon, LocalDate day) {
		int s = seed(lat, lon, day, 1);
		int max = meanTemp(lat, day) + 3 + s % 4;
		return new int[] { max, max - 5 - s % 6 };
	}

	private static String day(double lat, double lon, LocalDate day) {
		int s = seed(lat, lon, day, 1);
		int code = s % CODES.length;
		int[] range = maxMin(lat, lon, day);
		int max = range[0], min = range[1];
		int kmph = 4 + s % 30;
		return "{\"date\":\"" + day + "\",\"tempMaxC\":\"" + max + "\",\"tempMinC\":\"" + min
				+ "\",\"tempMaxF\":\"" + Math.round(max * 1.8 + 32) + "\",\"tempMinF\":\""
				+ Math.round(min * 1.8 + 32) + "\",\"windspeedMiles\":\"" + Math.round(kmph * 0.621)
				+ "\",\"windspeedKmph\":\"" + kmph + "\",\"winddirDegree\":\"" + (s % 360)
				+ "\",\"weatherCode\":\"" + CODES[code] + "\",\"weatherDesc\":[{\"value\":\""
				+ DESCRIPTIONS[code] + "\"}],\"precipMM\":\"" + (code > 4 ? s % 12 : 0) + ".0\"}";
	}

	private static String weather(double lat, double lon, int days) {
		LocalDate today = LocalDate.now();
		int s = seed(lat, lon, today, 2);
		int code = s % CODES.length;
		int kmph = 2 + s % 35;
		int[] range = maxMin(lat, lon, today);
		int temp = range[1] + s % (range[0] - range[1] + 1);
		StringBuilder json = new StringBuilder("{\"data\":{\"current_condition\":[{\"cloudcover\":\""
				+ (code * 7) + "\",\"humidity\":\"" + (35 + s % 60) + "\",\"observation_time\":\""
				+ String.format("%02d:00 PM", 1 + s % 12) + "\",\"precipMM\":\""
				+ (code > 4 ? (s % 90) / 10.0 : 0.0) + "\",\"pressure\":\"" + (990 + s % 40)
				+ "\",\"temp_C\":\"" + temp + "\",\"temp_F\":\"" + Math.round(temp * 1.8 + 32)
				+ "\",\"visibility\":\"" + (code == 4 || code == 8 ? 2 : 10)
				+ "\",\"weatherCode\":\"" + CODES[code] + "\",\"weatherDesc\":[{\"value\":\""
				+ DESCRIPTIONS[code] + "\"}],\"winddirDegree\":\"" + (s % 361)
				+ "\",\"windspeedKmph\":\"" + kmph + "\",\"windspeedMiles\":\""
				+ Math.round(kmph * 0.621) + "\"}],\"request\":[{\"query\":\"Lat " + lat
				+ " and Lon " + lon + "\",\"type\":\"LatLon\"}],\"weather\":[");
		for (int i = 0; i < days; i++) {
			json.append(i > 0 ? "," : "").append(day(lat, lon, today.plusDays(i)));
		}
		return json.append("]}}").toString();
	}

	/**
	 * Returns the single nearest of seven fixed places, whereas the real search returns matching
	 * places from its own database.
	 */
	private static String search(double lat, double lon) {
		String[] nearest = PLACES[0];
		double best = Double.MAX_VALUE;
		for (String[] place : PLACES) {
			double dLat = Double.parseDouble(place[3]) - lat;
			double dLon = (Double.parseDouble(place[4]) - lon) * Math.cos(Math.toRadians(lat));
			if (dLat * dLat + dLon * dLon < best) {
				best = dLat * dLat + dLon * dLon;
				nearest = place;
			}
		}
		return "{\"search_api\":{\"result\":[{\"areaName\":[{\"value\":\"" + nearest[0]
				+ "\"}],\"country\":[{\"value\":\"" + nearest[2] + "\"}],\"region\":[{\"value\":\""
				+ nearest[1] + "\"}],\"latitude\":\"" + nearest[3] + "\",\"longitude\":\""
				+ nearest[4] + "\"}]}}";
	}
}
