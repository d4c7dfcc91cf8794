package com.zenvonex.travelmate.Service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

/**
 * Starts TravelMateCall when a call goes off-hook and stops it once the phone is idle again, so
 * each call creates it anew and its onCreate uploads the position once per call.
 */
public class CallStateReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String state = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
        Intent call = new Intent(context, TravelMateCall.class);
        if (TelephonyManager.EXTRA_STATE_OFFHOOK.equals(state)) {
            context.startService(call);
        } else if (TelephonyManager.EXTRA_STATE_IDLE.equals(state)) {
            context.stopService(call);
        }
    }
}
