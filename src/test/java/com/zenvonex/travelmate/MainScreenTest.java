/*
 * Tests the main screen: its title, menu and the services it starts, and the location-settings
 * prompt. It also covers connectivity broadcasts, the dual-SIM notice shown once, and the drawer
 * toggle with at most one menu group open. The last test is Setting's phone entry, which saves a
 * ten-digit number only when it is entered twice alike.
 */
package com.zenvonex.travelmate;

import android.app.AlertDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.zenvonex.travelmate.LocationGPS.GPSTracker;
import com.zenvonex.travelmate.Service.TravelMateService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainScreenTest extends AppRun {

    @Test
    public void mainScreenShowsItsMenuAndStartsTheServices() {
        TravelMate main = start(TravelMate.class);

        assertEquals("สายด่วน", main.getSupportActionBar().getTitle());
        ExpandableListView menu = (ExpandableListView) main.findViewById(R.id.menu);
        assertEquals(4, menu.getExpandableListAdapter().getGroupCount());
        assertEquals("แผนที่", menu.getExpandableListAdapter().getGroup(3));
        assertEquals("ประกันภัย", menu.getExpandableListAdapter().getChild(0, 2));
        // getNextStartedService removes each entry it returns, so these two asserts fix the order:
        // GPSTracker first, then TravelMateService.
        assertEquals(GPSTracker.class.getName(), shadowOf(main).getNextStartedService().getComponent().getClassName());
        assertEquals(TravelMateService.class.getName(), shadowOf(main).getNextStartedService().getComponent().getClassName());
        // With both providers on, as AppRun leaves them, starting shows no dialog.
        assertEquals(null, dialog());
    }

    @Test
    public void bothLocationProvidersOffAsksForLocationSettings() {
        setLocationProviders(false);
        TravelMate main = start(TravelMate.class);

        // With both providers off, starting shows a dialog; its positive button opens the system
        // location settings.
        press(dialog(), AlertDialog.BUTTON_POSITIVE);
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(main).getNextStartedActivity().getAction());
    }

    @Test
    public void connectivityBroadcastSetsTheStateAndWarnsWhenOffline() {
        TravelMate main = start(TravelMate.class);
        main.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle();
        assertTrue(TravelMate.isConnected);

        ConnectivityManager connectivity = main.getSystemService(ConnectivityManager.class);
        // Marks both Wi-Fi and mobile as disconnected; the next broadcast clears isConnected and
        // shows the offline toast.
        for (int type : new int[]{ConnectivityManager.TYPE_WIFI, ConnectivityManager.TYPE_MOBILE}) {
            shadowOf(connectivity).setNetworkInfo(type, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                    type, 0, true, NetworkInfo.State.DISCONNECTED));
        }
        main.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle();
        assertFalse(TravelMate.isConnected);
        assertEquals("โปรดเชื่อมต่ออินเตอร์เน็ตของคุณ!", ShadowToast.getTextOfLatestToast());
    }

    /** A telephony manager with the per-slot getDefault that CheckDualSIM looks for. */
    public static class DualSim extends TelephonyManager {
        public DualSim(Context context) {
            super(context);
        }

        public static TelephonyManager getDefault(int slot) {
            return null;
        }
    }

    @Test
    public void dualSimNoticeShowsOnce() {
        TravelMate main = start(TravelMate.class);
        Context dualSimPhone = new ContextWrapper(main) {
            @Override
            public Object getSystemService(String name) {
                // Only the telephony service is replaced; every other service still comes from the
                // activity.
                return TELEPHONY_SERVICE.equals(name) ? new DualSim(main) : super.getSystemService(name);
            }
        };
        main.CheckDualSIM(dualSimPhone);
        assertEquals(main.getString(R.string.lal_dual_sim), shadowOf(dialog()).getMessage().toString());
        press(dialog(), AlertDialog.BUTTON_POSITIVE);

        // The same phone again: the latest dialog is still the dismissed one, so no new notice was
        // shown.
        main.CheckDualSIM(dualSimPhone);
        assertFalse(dialog().isShowing());
    }

    @Test
    public void homeTogglesTheDrawerAndOneGroupStaysOpen() {
        TravelMate main = start(TravelMate.class);
        DrawerLayout drawer = (DrawerLayout) main.findViewById(R.id.drawer_layout);
        ExpandableListView menu = (ExpandableListView) main.findViewById(R.id.menu);

        menu.expandGroup(0);
        // Opening the drawer with home collapses the group that was expanded.
        main.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        settle(drawer);
        assertTrue(drawer.isDrawerOpen(Gravity.LEFT));
        assertFalse(menu.isGroupExpanded(0));

        menu.expandGroup(0);
        // Expanding group 1 collapses group 0, so at most one group is open at a time.
        menu.expandGroup(1);
        assertFalse(menu.isGroupExpanded(0));
        assertTrue(menu.isGroupExpanded(1));

        main.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        settle(drawer);
        // isDrawerVisible is false only when the drawer is fully closed, a stricter check than
        // isDrawerOpen.
        assertFalse(drawer.isDrawerVisible(Gravity.LEFT));
        assertFalse(menu.isGroupExpanded(1));
    }

    private static void settle(DrawerLayout drawer) {
        // One hundred frames of 16 ms, about 1.6 seconds of clock. computeScroll on each frame
        // moves the drawer's animation forward until it ends.
        for (int frame = 0; frame < 100; frame++) {
            drawer.computeScroll();
            shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
    }

    @Test
    public void settingSavesANumberEnteredTwiceAlikeAndAsksAgainOtherwise() {
        TravelMate main = start(TravelMate.class);
        main.onOptionsItemSelected(new RoboMenuItem(R.id.setting));
        Intent setting = shadowOf(main).getNextStartedActivity();
        assertEquals(Setting.class.getName(), setting.getComponent().getClassName());
        Robolectric.buildActivity(Setting.class, setting).setup();

        AlertDialog first = dialog();
        // Save is enabled only at exactly ten digits: nine and eleven digits both leave it
        // disabled.
        enter(first, "081234567");
        assertFalse(first.getButton(AlertDialog.BUTTON_POSITIVE).isEnabled());
        enter(first, "0812345678");
        assertTrue(first.getButton(AlertDialog.BUTTON_POSITIVE).isEnabled());
        enter(first, "08123456789");
        assertFalse(first.getButton(AlertDialog.BUTTON_POSITIVE).isEnabled());
        enter(first, "0812345678");
        press(first, AlertDialog.BUTTON_POSITIVE);

        AlertDialog recheck = dialog();
        // A different number in the recheck: its Save and the next dialog's positive button leave
        // nothing saved and bring back the first entry dialog.
        enter(recheck, "0899999999");
        press(recheck, AlertDialog.BUTTON_POSITIVE);
        press(dialog(), AlertDialog.BUTTON_POSITIVE);
        assertFalse(app().getSharedPreferences("Phone", 0).contains("Phone"));

        AlertDialog again = dialog();
        // The entry dialog shown again is a new instance, not the first one reopened.
        assertNotSame(first, again);
        enter(again, "0812345678");
        press(again, AlertDialog.BUTTON_POSITIVE);
        AlertDialog confirm = dialog();
        enter(confirm, "0812345678");
        press(confirm, AlertDialog.BUTTON_POSITIVE);
        // When both entries match, the GetPhone flag is set and the number is saved under Phone.
        assertTrue(app().getSharedPreferences("Phone", 0).getBoolean("GetPhone", false));
        assertEquals("0812345678", app().getSharedPreferences("Phone", 0).getString("Phone", ""));
    }

    private static void enter(AlertDialog dialog, String text) {
        ((EditText) dialog.findViewById(R.id.edit_phone)).setText(text);
    }
}
