/*
 * Reports whether ConnectivityManager has a connected active network. It also shows the one-button
 * alerts the weather screens raise when offline. Both alerts go through one builder routine,
 * differing only in title and message.
 */
package com.bs.weather.countries;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Tells whether the device has a connected network and shows the alerts the screens give when it
 * has none.
 */
public class NetworkCheckerWithAlert {

	private Context context;

	public NetworkCheckerWithAlert(Context context) {
		this.context = context;
	}

	public boolean isNetworkAvailable() {
		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The network must also be connected, not just present, for the check to pass.
		NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
		// A null NetworkInfo means no active network.
		return networkInfo != null && networkInfo.isConnected();
	}

	public void showNetAlert() {
		showAlert("No Internet Connection",
				"Please connect to the Internet to get the weather.");
	}

	public void showDataAlert() {
		// Shown when cached weather is displayed while offline. The tests check it by its "Old
		// Data" title.
		showAlert("Old Data",
				"No Internet connection: this is the last weather saved and it can't be updated now.");
	}

	private void showAlert(String title, String message) {
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
		alertDialog.setTitle(title);
		alertDialog.setMessage(message);
		alertDialog.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// Ok only dismisses the dialog; no other action follows.
				dialog.cancel();
			}
		});
		alertDialog.show();
	}
}
