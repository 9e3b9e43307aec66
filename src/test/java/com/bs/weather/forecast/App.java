package com.bs.weather.forecast;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.bs.weather.stubs.WeatherService;

import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

/** Starts the app as Android does, with the weather stand-in of stubs/ behind the proxy setting. */
final class App {

	static {
		try {
			WeatherService.startAsProxy();
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	static SharedPreferences prefs(String name) {
		return app().getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	static void online(boolean on) {
		ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(on ? ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
				NetworkInfo.State.CONNECTED) : null);
	}

	/** Runs the main looper until done holds, for at most ten seconds. */
	static void waitFor(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		if (!done.getAsBoolean()) {
			throw new AssertionError("timed out");
		}
	}

	/** WeatherActivity from the launcher intent (plus extras), with its load finished. */
	static WeatherActivity launch(Intent extras) throws InterruptedException {
		Intent launcher = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
		if (extras != null) {
			launcher.putExtras(extras);
		}
		final WeatherActivity a = Robolectric.buildActivity(WeatherActivity.class, launcher).setup().get();
		waitFor(() -> a.pd == null || !a.pd.isShowing());
		return a;
	}
}
