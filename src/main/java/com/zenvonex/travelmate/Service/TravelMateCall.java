package com.zenvonex.travelmate.Service;

import android.app.AlertDialog;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.IBinder;
import android.telephony.TelephonyManager;
import android.view.WindowManager;
import android.widget.Toast;

import com.zenvonex.travelmate.LocationGPS.GPSTracker;
import com.zenvonex.travelmate.R;
import com.zenvonex.travelmate.Telephony.ITelephony;
import com.zenvonex.travelmate.TravelMate;

import emcs.osmobile.util.AsyncHttpPost;
import emcs.osmobile.util.AsyncResponse;

import java.lang.reflect.Method;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * Started during a call. It uploads the last known position with call number "1", then either
 * shows a confirmation and restarts the tracking window, or alerts the user and hangs up. Either
 * way it then stops, so a later call creates it anew.
 */
public class TravelMateCall extends Service implements AsyncResponse {


    private Handler handler;

    SharedPreferences pref_phone;

    @Override
    public void onCreate() {
        pref_phone = getSharedPreferences("Phone", MODE_PRIVATE);

        JSONObject json = new JSONObject();
        JSONObject data_json = new JSONObject();
        try {

            json.put("USER_TRAVELMATE_LOCATION_PHONE", pref_phone.getString("Phone", ""));
            // These are the last values GPSTracker stored, or 0.0 if no fix has arrived.
            json.put("USER_TRAVELMATE_LOCATION_LATITUDE", TravelMate.MLatitude);
            json.put("USER_TRAVELMATE_LOCATION_LONGITUDE", TravelMate.MLongitude);
            json.put("USER_TRAVELMATE_LOCATION_CALL_NO", "1");
            data_json.put("sp_save_txn_user_travelmate_location", json);

        } catch (Exception ex) {
        }

        HashMap<String, String> data = new HashMap<String, String>();
        data.put("strJson", data_json.toString());

        AsyncHttpPost postConn = new AsyncHttpPost(data);
        postConn.execute("UploadTxnUserTravelmateLocation");
        postConn.delegate = this;

        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Created here, on the main thread. The result callbacks post their dialogs and toasts
        // through it.
        handler = new Handler();


        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void processFinish(Integer tag, String output) {


            // A "timeout" output is handled the same way as processFails.
            if (output.equals("timeout")) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {

                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.send_position), Toast.LENGTH_SHORT).show();

                        AlertDialog ad_phone_missing = new AlertDialog.Builder(getApplicationContext())
                                .setTitle(R.string.app_name)
                                .setMessage(R.string.alert_phone_missing).create();
                        // A system alert window type is needed to show a dialog from a service,
                        // which has no activity window.
                        ad_phone_missing.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
                        ad_phone_missing.show();
                    }
                });
                endCall();

            } else {

                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.phone_txt), Toast.LENGTH_SHORT).show();

                        // Restarts the full 24-hour window from now, so GPSTracker keeps uploading
                        // fixes.
                        if (GPSTracker.timer != null) {
                            GPSTracker.timer.cancel();
                            GPSTracker.timer.start();
                        }

                        // Both flags are set to true again, reversing what the timer's onFinish
                        // wrote.
                        TravelMate.pref_call.edit().putBoolean("checkCall", true).commit();
                        TravelMate.pref_stop.edit().putBoolean("stop",true).commit();
                    }
                });
            }
            stopSelf();



    }

    @Override
    public void processFails(Integer tag, String output) {

        handler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.send_position), Toast.LENGTH_SHORT).show();

                AlertDialog ad_phone_missing = new AlertDialog.Builder(getApplicationContext())
                        .setTitle(R.string.app_name)
                        .setMessage(R.string.alert_phone_missing).create();
                ad_phone_missing.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
                ad_phone_missing.show();
            }
        });

        endCall();
        stopSelf();

    }

    // Hangs up the current call through the hidden ITelephony interface.
    private void endCall() {

        Class<TelephonyManager> c = TelephonyManager.class;
        TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);

        try {
            Method getITelephonyMethod = c.getDeclaredMethod("getITelephony");
            getITelephonyMethod.setAccessible(true);
            ITelephony iTelephony = (ITelephony) getITelephonyMethod.invoke(tm);
            iTelephony.endCall();
        } catch (Exception ex) {
        }

    }
}
