package com.bs.weather.forecast;

import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class LibrariesTest {

	@Test
	public void screensRunEveryAdCallAgainstTheStandIns() {
		// Offline, so the weather screen starts on its no-network path.
		App.online(false);
		ActivityController<WeatherActivity> c = Robolectric.buildActivity(WeatherActivity.class).setup();
		// recreate destroys the activity and creates it again, so the ad setup runs a second time.
		c.recreate();
		c.get().onBackPressed();
		assertTrue(c.get().isFinishing());
		LocationSelection l = Robolectric.buildActivity(LocationSelection.class,
				new Intent(App.app(), LocationSelection.class)).setup().get();
		assertTrue(l.findViewById(R.id.adViewa) instanceof AdView);
	}

	@Test
	public void northwindOpensFromItsAsset() {
		// Opening the database shows the helper could build it from the app's asset.
		assertTrue(new DatabaseLibraryFunction(App.app()).getReadableDatabase().isOpen());
	}
}
