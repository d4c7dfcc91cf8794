package com.zenvonex.travelmate.MapDirection;

import android.graphics.Color;
import android.os.AsyncTask;

import com.zenvonex.travelmate.Map;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.PolylineOptions;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Directions from the user's position to a place: builds the request, downloads the route and
 * draws it on Map.googleMap with its distance in Map.info. The system property directions.url,
 * when set, replaces the directions service's address.
 */
public class MapUtils {

    public static String getDirectionsUrl(LatLng origin, LatLng dest) {
        String str_origin = "origin=" + origin.latitude + "," + origin.longitude;
        String str_dest = "destination=" + dest.latitude + "," + dest.longitude;
        return System.getProperty("directions.url", "https://maps.googleapis.com/maps/api/directions")
                + "/json?" + str_origin + "&" + str_dest + "&mode=driving";
    }

    /**
     * Downloads and reads the first route off the main thread: its points, from each step's start
     * and end, and the distance text of its first leg.
     */
    public static class DownloadTask extends AsyncTask<String, Void, ArrayList<LatLng>> {
        private String distance;

        @Override
        protected ArrayList<LatLng> doInBackground(String... url) {
            try {
                HttpURLConnection conn = (HttpURLConnection) new URL(url[0]).openConnection();
                InputStream in = conn.getInputStream();
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    body.write(buffer, 0, n);
                }
                conn.disconnect();
                JSONObject leg = new JSONObject(body.toString("UTF-8")).getJSONArray("routes")
                        .getJSONObject(0).getJSONArray("legs").getJSONObject(0);
                distance = leg.getJSONObject("distance").getString("text");
                ArrayList<LatLng> route = new ArrayList<LatLng>();
                JSONArray steps = leg.getJSONArray("steps");
                for (int i = 0; i < steps.length(); i++) {
                    if (i == 0) {
                        route.add(latLng(steps.getJSONObject(i).getJSONObject("start_location")));
                    }
                    route.add(latLng(steps.getJSONObject(i).getJSONObject("end_location")));
                }
                return route;
            } catch (Exception e) {
                return null;
            }
        }

        private static LatLng latLng(JSONObject location) throws Exception {
            return new LatLng(location.getDouble("lat"), location.getDouble("lng"));
        }

        /**
         * Replaces the route drawn before and, when the distance text changes, shows the marker's
         * window again so the new text appears; that showing downloads once more and stops here.
         */
        @Override
        protected void onPostExecute(ArrayList<LatLng> route) {
            if (route == null) {
                return;
            }
            Map.points = route;
            Map.lineOptions = new PolylineOptions().addAll(route).color(Color.BLUE);
            if (Map.polylines != null) {
                Map.polylines.remove();
            }
            Map.polylines = Map.googleMap.addPolyline(Map.lineOptions);
            if (!distance.equals(Map.info.getText().toString())) {
                Map.info.setText(distance);
                Map.marker.showInfoWindow();
            }
        }
    }
}
