/*
 * Stand-in for StartApp's StartAppAd (not served by any registry here): serves no ad and does
 * nothing.
 */
package com.startapp.android.publish;

import android.content.Context;
import android.os.Bundle;

public class StartAppAd {

	public StartAppAd(Context context) {
	}

	public static void init(Context context, String developerId, String appId) {
	}

	public void onSaveInstanceState(Bundle outState) {
	}

	public void onRestoreInstanceState(Bundle savedInstanceState) {
	}

	public void onBackPressed() {
	}
}
