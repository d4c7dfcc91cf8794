package com.zenvonex.travelmate.LocationGPS;

/**
 * Receives the latitude and longitude of each fix that GPSTracker delivers.
 */
public interface GPSTrackerInterface {
    public void onLocationChanged(Double latitude, Double longitude);
}
