package com.zenvonex.travelmate;

import android.os.Bundle;

/**
 * Opened from the options menu: asks for the user's own phone number with onMyphone, whose Save
 * goes on to onMyphoneReCheck.
 */
public class Setting extends TravelMate {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		onMyphone();
	}
}
