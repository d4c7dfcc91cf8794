package com.zenvonex.travelmate.Telephony;

/**
 * The telephony manager's hidden getITelephony() result, as TravelMateCall uses it to hang up.
 */
public interface ITelephony {
	boolean endCall();
}
