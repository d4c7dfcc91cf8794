/*
 * Test base class. Before each test it starts the local web service and points the app at it
 * through travelmate.url. It also resets the static fields of TravelMate and Map, which would
 * otherwise carry values over from an earlier test in the same JVM. Helpers drive the Robolectric
 * main looper, deliver location updates, save a phone number, and wait for results that the app
 * computes on AsyncTask threads.
 */
package com.zenvonex.travelmate;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import stubs.LocalServers;
import stubs.WebService;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app under Robolectric against the stand-ins of stubs/, started on this machine, with
 * the app's shared state as a fresh start leaves it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppRun {
    protected WebService server;

    @Before
    public void freshStart() throws Exception {
        server = LocalServers.start();
        // Set before any screen starts, so every AsyncHttpPost built during the test reads this
        // port. Tests that change the property keep their value only until the next freshStart.
        System.setProperty("travelmate.url", server.url());
        // uploads collects what the app posts, so clearing it lets a test read uploads.get(0) as
        // its own first upload.
        server.uploads.clear();
        TravelMate.MLatitude = 0;
        TravelMate.MLongitude = 0;
        TravelMate.isConnected = false;
        TravelMate.data_police.clear();
        TravelMate.data_dealers.clear();
        TravelMate.data_hospital.clear();
        Map.arr_province.clear();
        Map.arr_id.clear();
        Map.polylines = null;
        Map.marker = null;
        // Both providers start on; tests that need the case where both are off call
        // setLocationProviders(false) before starting a screen.
        setLocationProviders(true);
    }

    protected static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    protected static void setLocationProviders(boolean enabled) {
        LocationManager manager = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, enabled);
        shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, enabled);
    }

    protected static void simulateFix(double latitude, double longitude) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        // The simulated location is handed to listeners through the main looper, so idling
        // delivers it before returning.
        idle();
    }

    protected static void savePhone(String phone) {
        // Writes the same preferences file and key that the Setting flow saves to and
        // MainScreenTest reads back. commit writes synchronously, so the value is there before the
        // next line runs.
        app().getSharedPreferences("Phone", 0).edit().putString("Phone", phone).commit();
    }

    protected static <T extends Activity> T start(Class<T> screen) {
        return Robolectric.buildActivity(screen).setup().get();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper, while requests run on their own threads, until the condition holds. */
    protected static void await(BooleanSupplier condition) throws InterruptedException {
        // Deadline of 25 seconds. Each pass idles the looper first, so onPostExecute results
        // posted from background threads arrive before the check, then sleeps 20 ms. On timeout,
        // fail throws AssertionError.
        long end = System.currentTimeMillis() + 25000;
        while (true) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("the app did not get there in time");
            }
            Thread.sleep(20);
        }
    }

    protected static AlertDialog dialog() {
        // Latest dialog created in this test, or null when none has been created yet.
        return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    }

    protected static void press(AlertDialog dialog, int button) {
        // Idles after the click so work that the click handler posts, such as the next dialog, has
        // run before the caller looks.
        dialog.getButton(button).performClick();
        idle();
    }

    protected static void awaitToast(int text) throws InterruptedException {
        String expected = app().getString(text);
        await(() -> expected.equals(ShadowToast.getTextOfLatestToast()));
    }
}
