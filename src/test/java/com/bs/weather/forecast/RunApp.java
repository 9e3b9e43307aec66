package com.bs.weather.forecast;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: runs the app as Android starts it (the manifest's launcher activity) inside
 * Robolectric, its host here, against the weather stand-in, and prints what the screen shows.
 * Not a test: it asserts nothing and the test run leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
public class RunApp {

	@Test
	public void start() throws Exception {
		WeatherActivity a = App.launch(null);
		System.out.println("\n" + a.x_loc.getText() + ", " + a.x_country.getText() + "   "
				+ a.x_day.getText() + a.x_date.getText());
		System.out.println(a.x_temp_c.getText() + "  " + a.x_desc_text.getText());
		System.out.println("Humidity " + a.x_humidity.getText() + "  Pressure " + a.x_press.getText()
				+ "  Visibility " + a.x_visibility.getText() + "  " + a.cloudcover.getText()
				+ "  Precipitation " + a.x_percip.getText());
		System.out.println(a.x_one_date.getText() + " " + a.x_day_one_max.getText() + " | "
				+ a.x_two_date.getText() + " " + a.x_day_two_max.getText() + " | "
				+ a.x_three_date.getText() + " " + a.x_day_three_max.getText() + " | "
				+ a.x_four_date.getText() + " " + a.x_day_four_max.getText() + " | "
				+ a.x_five_date.getText() + " " + a.x_day_five_max.getText());
		Intent next = shadowOf(a).getNextStartedActivity();
		System.out.println("Next: " + (next == null ? "none" : next.getComponent().getShortClassName()) + "\n");
	}
}
