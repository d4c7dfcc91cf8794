package com.zenvonex.travelmate.LocationGPS;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.IBinder;
import android.util.Log;

import com.zenvonex.travelmate.TravelMate;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;

import emcs.osmobile.util.AsyncHttpPost;
import emcs.osmobile.util.AsyncResponse;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * Background service that takes fused location fixes, shares them with the current delegate and
 * uploads each one to the server while "checkCall" is true.
 */
public class GPSTracker extends Service implements GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener, LocationListener, AsyncResponse {

    GPSTrackerInterface delegate = null;
    SharedPreferences pref_phone;

    private GoogleApiClient googleApiClient;
    private int configTime = 1440;
    public static CountDownTimer timer;

    @Override
    public void onCreate() {
        super.onCreate();

        // Only creates the timer and does not start it. It starts when TravelMateCall gets a
        // successful upload result, through cancel then start.
        time();

        googleApiClient = new GoogleApiClient.Builder(this)
                .addApi(LocationServices.API)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .build();
        googleApiClient.connect();

        // The cast throws ClassCastException if TravelMate.serviceContext does not implement
        // GPSTrackerInterface.
        delegate = (GPSTrackerInterface) TravelMate.serviceContext;

        pref_phone = getSharedPreferences("Phone", MODE_PRIVATE);

        TravelMate.pref_call = getSharedPreferences("checkCall", MODE_PRIVATE);
        TravelMate.pref_stop = getSharedPreferences("stop", MODE_PRIVATE);

    }

    @Override
    public void onConnected(Bundle bundle) {
        // Updates are requested even while location is off; fixes start once it is on.
        LocationRequest locationRequest = new LocationRequest()
                .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
                .setSmallestDisplacement(70);
        LocationServices.FusedLocationApi.requestLocationUpdates(googleApiClient, locationRequest, this);
    }

    @Override
    public void onDestroy() {
        if (googleApiClient.isConnected()) {
            LocationServices.FusedLocationApi.removeLocationUpdates(googleApiClient, this);
        }
        googleApiClient.disconnect();
        super.onDestroy();
    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onLocationChanged(Location location) {

        TravelMate.MLatitude = location.getLatitude();
        TravelMate.MLongitude = location.getLongitude();

        if (delegate != null) {
            // The delegate is read again from TravelMate.serviceContext on every fix, so it
            // follows whatever context is stored there. Once it is null, it stays null.
            delegate = (GPSTrackerInterface) TravelMate.serviceContext;
            delegate.onLocationChanged(location.getLatitude(), location.getLongitude());
        } else {
            delegate = null;
        }

        // The default is true, so fixes are uploaded until the timer's onFinish writes false.
        if (TravelMate.pref_call.getBoolean("checkCall", true)) {
            JSONObject json = new JSONObject();
            JSONObject data_json = new JSONObject();
            try {

                json.put("USER_TRAVELMATE_LOCATION_PHONE", pref_phone.getString("Phone", ""));
                json.put("USER_TRAVELMATE_LOCATION_LATITUDE", location.getLatitude());
                json.put("USER_TRAVELMATE_LOCATION_LONGITUDE", location.getLongitude());
                // An empty call number marks a routine tracking fix. TravelMateCall sends "1"
                // instead.
                json.put("USER_TRAVELMATE_LOCATION_CALL_NO", "");
                data_json.put("sp_save_txn_user_travelmate_location", json);

            } catch (Exception ex) {
            }

            HashMap<String, String> data = new HashMap<String, String>();
            data.put("strJson", data_json.toString());

            AsyncHttpPost postConn = new AsyncHttpPost(data);
            postConn.execute("UploadTxnUserTravelmateLocation");
            postConn.delegate = this;
        }

    }

    @Override
    public void processFinish(Integer tag, String output) {
        Log.d("in", "processFinish");
    }

    @Override
    public void processFails(Integer tag, String output) {

    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

    }

    public void time() {
        // configTime is in minutes: 1440 * 60 * 1000 = 86,400,000 ms, which is 24 hours and still
        // fits in an int. The one-second tick does nothing.
        timer = new CountDownTimer(configTime * 60 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                // When the window ends, both flags are cleared so onLocationChanged stops
                // uploading.
                TravelMate.pref_call.edit().putBoolean("checkCall", false).commit();
                TravelMate.pref_stop.edit().putBoolean("stop", false).commit();


            }
        };
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
