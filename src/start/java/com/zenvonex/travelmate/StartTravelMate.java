/*
 * Launches the app in-process. main runs the nested Screen class through JUnit. Screen starts the
 * local servers and enables GPS, then resolves and starts the launcher activity. It sends a
 * connectivity broadcast and prints the title, the connection flag, the menu tree and the first
 * two services started. main then prints each failure's trace and exits with 0 on success or 1
 * otherwise.
 */
package com.zenvonex.travelmate;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: runs the manifest's launcher activity under Robolectric, its host here, with the
 * web-service and directions stand-ins of stubs/ started on this machine, and prints what the
 * main screen shows. It is not part of the test run.
 */
public class StartTravelMate {

    public static void main(String[] args) {
        // Running Screen through JUnitCore lets the Robolectric runner build the Android
        // environment that the activity needs.
        Result result = new JUnitCore().run(Screen.class);
        for (org.junit.runner.notification.Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    public static class Screen {
        @Test
        public void show() throws Exception {
            stubs.LocalServers.start();
            LocationManager location = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.LOCATION_SERVICE);
            shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, true);

            Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setPackage(RuntimeEnvironment.getApplication().getPackageName());
            // Takes the first activity in this package that answers MAIN with LAUNCHER. The
            // asSubclass and cast below require it to extend TravelMate, or the run fails with
            // ClassCastException.
            ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launch, 0).get(0);
            TravelMate main = (TravelMate) Robolectric.buildActivity(Class.forName(launcher.activityInfo.name)
                    .asSubclass(TravelMate.class), launch).setup().get();
            main.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
            // The broadcast is only queued on the main looper; idling runs it, so
            // TravelMate.isConnected is set before it is printed.
            shadowOf(Looper.getMainLooper()).idle();

            System.out.println("TravelMate started: " + launcher.activityInfo.name);
            System.out.println("action bar title: " + main.getSupportActionBar().getTitle());
            System.out.println("connected: " + TravelMate.isConnected);
            ExpandableListAdapter menu = ((ExpandableListView) main.findViewById(R.id.menu)).getExpandableListAdapter();
            for (int group = 0; group < menu.getGroupCount(); group++) {
                System.out.println("menu group: " + menu.getGroup(group));
                for (int child = 0; child < menu.getChildrenCount(group); child++) {
                    System.out.println("    " + menu.getChild(group, child));
                }
            }
            // Each getNextStartedService call removes one entry from the queue of started
            // services, so the two calls print the first and second in start order. With fewer
            // than two started, getComponent is called on null and the run fails.
            System.out.println("services started: " + shadowOf(main).getNextStartedService().getComponent().getShortClassName()
                    + ", " + shadowOf(main).getNextStartedService().getComponent().getShortClassName());
        }
    }
}
