/*
 * Small working replacement for the AppRate library, which no registry
 * serves: it counts the launches and the days since the first one in
 * preferences and, once both minimums are met, asks the user to rate the app
 * on its store page. After the user goes there it stops asking.
 */
package com.tjeannin.apprate;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

public class AppRate implements DialogInterface.OnClickListener {

	private static final long DAY = 24 * 60 * 60 * 1000L;

	private Activity hostActivity;
	private SharedPreferences preferences;
	private long minLaunchesUntilPrompt;
	private long minDaysUntilPrompt;

	public AppRate(Activity hostActivity) {
		this.hostActivity = hostActivity;
		preferences = hostActivity.getSharedPreferences("apprate_prefs", Activity.MODE_PRIVATE);
	}

	public AppRate setMinLaunchesUntilPrompt(long minLaunchesUntilPrompt) {
		this.minLaunchesUntilPrompt = minLaunchesUntilPrompt;
		return this;
	}

	public AppRate setMinDaysUntilPrompt(long minDaysUntilPrompt) {
		this.minDaysUntilPrompt = minDaysUntilPrompt;
		return this;
	}

	/**
	 * Cuenta este arranque y muestra el aviso si ya toca
	 */
	public void init() {
		if (preferences.getBoolean("dont_show_again", false)) {
			return;
		}
		long now = System.currentTimeMillis();
		long launches = preferences.getLong("launch_count", 0) + 1;
		long firstLaunch = preferences.getLong("date_first_launch", now);
		preferences.edit().putLong("launch_count", launches)
				.putLong("date_first_launch", firstLaunch).commit();

		if (launches >= minLaunchesUntilPrompt
				&& now >= firstLaunch + minDaysUntilPrompt * DAY) {
			new AlertDialog.Builder(hostActivity)
					.setTitle("Valora la aplicación")
					.setMessage("Si te gusta, ¿nos dejas tu valoración?")
					.setPositiveButton("Valorar", this)
					.setNegativeButton("Ahora no", null).show();
		}
	}

	public void onClick(DialogInterface dialog, int which) {
		preferences.edit().putBoolean("dont_show_again", true).commit();
		hostActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri
				.parse("market://details?id=" + hostActivity.getPackageName())));
	}
}
