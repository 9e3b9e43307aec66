/*
 * Sends an HTTP GET and returns the whole response body as one string.
 */
package com.bs.weather.countries;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class Main_Functions {

	// HTTP GET request; an error status makes getInputStream throw, so callers see the failure.
	public String sendGet(String url) throws Exception {
		HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
		con.setRequestMethod("GET");
		con.setRequestProperty("User-Agent", "Mozilla/5.0");

		BufferedReader in = new BufferedReader(new InputStreamReader(
				con.getInputStream()));
		String inputLine;
		StringBuffer response = new StringBuffer();
		// readLine drops line terminators, so the lines are joined with no separator. A JSON body
		// keeps its meaning, but multi-line text loses its breaks.
		while ((inputLine = in.readLine()) != null) {
			response.append(inputLine);
		}
		in.close();
		return response.toString();
	}
}
