/* Stand-in for Google Play services' UiSettings: the stand-in map draws no controls to turn off. */
package com.google.android.gms.maps;

public class UiSettings {
    public void setZoomControlsEnabled(boolean enabled) {
    }
}
