/* Stand-in for Google Play services' BitmapDescriptor: the hue of a default marker. */
package com.google.android.gms.maps.model;

public class BitmapDescriptor {
    final float hue;

    BitmapDescriptor(float hue) {
        this.hue = hue;
    }
}
