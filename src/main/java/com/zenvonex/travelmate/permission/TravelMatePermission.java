package com.zenvonex.travelmate.permission;

import android.os.StrictMode;

/**
 * Lifts StrictMode's thread policy for the screen that calls it.
 */
public class TravelMatePermission {
	public void StrictModePermitAll() {
		StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().permitAll().build());
	}
}
