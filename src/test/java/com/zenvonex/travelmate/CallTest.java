/*
 * Tests the call flows end to end against the local servers. A menu entry opens a one-number
 * dialog or a choice dialog, and the position upload must succeed before the ACTION_CALL intent
 * starts. Telephone_Number lists rows from the server or fixed rows. Phone-state broadcasts start
 * and stop TravelMateCall. Results are read from server.uploads, toasts, dialogs and started
 * activities.
 */
package com.zenvonex.travelmate;

import android.app.AlertDialog;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.zenvonex.travelmate.LocationGPS.GPSTracker;
import com.zenvonex.travelmate.Service.TravelMateCall;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CallTest extends AppRun {

    /** Opens the main screen's menu entry the way a tap does: its group expanded, then the child. */
    private static TravelMate tapMenu(int group, int child) {
        TravelMate main = start(TravelMate.class);
        ExpandableListView menu = (ExpandableListView) main.findViewById(R.id.menu);
        menu.expandGroup(group);
        // Flat positions count group rows. Groups above the expanded one stay collapsed, so child
        // c of group g sits at g + 1 + c. For example, tapMenu(0, 1) clicks flat position 2.
        menu.performItemClick(null, group + 1 + child, 0);
        return main;
    }

    private static String placedCall(TravelMate screen) throws InterruptedException {
        // The call intent comes only after the upload's reply reaches the main thread, so this
        // waits for it instead of checking at once.
        await(() -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent call = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        return call.getData().toString();
    }

    @Test
    public void oneNumberUploadsThePositionThenCalls() throws Exception {
        savePhone("0812345678");
        TravelMate.MLatitude = 13.75;
        TravelMate.MLongitude = 100.5;
        TravelMate main = tapMenu(0, 1);

        AlertDialog call1 = dialog();
        assertEquals("1669", ((TextView) call1.findViewById(R.id.txt_one_num)).getText().toString());
        press(call1, AlertDialog.BUTTON_POSITIVE);

        assertEquals("tel:1669", placedCall(main));
        JSONObject upload = server.uploads.get(0);
        assertEquals("0812345678", upload.getString("USER_TRAVELMATE_LOCATION_PHONE"));
        assertEquals(13.75, upload.getDouble("USER_TRAVELMATE_LOCATION_LATITUDE"), 0);
    }

    @Test
    public void severalNumbersOfferAChoiceAndCallTheChosenOne() throws Exception {
        savePhone("0812345678");
        TravelMate main = tapMenu(1, 1);

        AlertDialog call2 = dialog();
        RadioGroup choices = (RadioGroup) call2.findViewById(R.id.radio_phone);
        // The dialog for menu entry (1, 1) has ten radio buttons. The first is checked, and its
        // number is already in TravelMate.callNumber before any press.
        assertEquals(10, choices.getChildCount());
        assertTrue(((RadioButton) choices.getChildAt(0)).isChecked());
        assertEquals("1401999000", TravelMate.callNumber);
        // check takes a view id, not an index; the next assertion ties id 3 to 023058444.
        choices.check(3);
        assertEquals("023058444", TravelMate.callNumber);
        press(call2, AlertDialog.BUTTON_POSITIVE);

        assertEquals("tel:023058444", placedCall(main));
    }

    @Test
    public void numbersAreDigitsAndLongBangkokNumbersAreCutToNine() {
        TravelMate main = start(TravelMate.class);
        // Only digits are kept: "02-123-4567 ต่อ 89" gives 02123456789, eleven digits. That starts
        // with 02, so it is cut to its first nine, 021234567. "-" leaves no digits and gives the
        // no-data toast.
        main.Call1("02-123-4567 ต่อ 89", "x");
        assertEquals("021234567", TravelMate.callNumber);
        main.Call1("-", "x");
        assertEquals("ไม่มีข้อมูล", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void refusedOrTimedOutUploadGivesAToastAndNoCall() throws Exception {
        // No phone number is saved yet, so the server refuses the upload; the toast appears and
        // nothing is recorded.
        TravelMate main = tapMenu(0, 1);
        press(dialog(), AlertDialog.BUTTON_POSITIVE);
        awaitToast(R.string.send_position);
        assertTrue(server.uploads.isEmpty());

        savePhone("0812345678");
        // A socket with backlog 1 that never accepts or answers, so no reply comes.
        // AsyncHttpPost's 10-second read timeout ends the request within await's 25 seconds, and
        // try-with-resources closes the socket afterwards.
        try (ServerSocket silent = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            System.setProperty("travelmate.url", "http://127.0.0.1:" + silent.getLocalPort());
            org.robolectric.shadows.ShadowToast.reset();
            main.Call1("1669", "x");
            press(dialog(), AlertDialog.BUTTON_POSITIVE);
            awaitToast(R.string.send_position);
        }
        // Neither the refused upload nor the timed-out one started a call.
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void insurersAndRadioComeFromTheServerAndARowWithTwoNumbersOffersAChoice() throws Exception {
        TravelMate.MLatitude = 13.75;
        TravelMate.MLongitude = 100.5;
        TravelMate main = tapMenu(0, 2);
        Intent list = shadowOf(main).getNextStartedActivity();
        assertEquals(Telephone_Number.class.getName(), list.getComponent().getClassName());
        Telephone_Number screen = Robolectric.buildActivity(Telephone_Number.class, list).setup().get();
        assertEquals("บริษัทประกันภัย", TravelMate.headtxt.getText().toString());

        ListView rows = (ListView) screen.findViewById(R.id.telephone_num);
        await(() -> rows.getAdapter() != null);
        assertEquals(3, rows.getAdapter().getCount());
        TextView name = (TextView) rows.getAdapter().getView(1, null, rows).findViewById(R.id.txt_name);
        assertEquals("กรุงเทพประกันภัย", name.getText().toString());

        // Row 1 carries two numbers, so clicking it opens the choice dialog with two radio
        // buttons.
        rows.performItemClick(null, 1, 1);
        assertEquals(2, ((RadioGroup) dialog().findViewById(R.id.radio_phone)).getChildCount());

        savePhone("0812345678");
        // tapMenu(2, 1) opens the radio list; the intent it starts builds this second
        // Telephone_Number screen.
        Telephone_Number radio = Robolectric.buildActivity(Telephone_Number.class, shadowOf(tapMenu(2, 1)).getNextStartedActivity()).setup().get();
        ListView radioRows = (ListView) radio.findViewById(R.id.telephone_num);
        await(() -> radioRows.getAdapter() != null);
        assertEquals(2, radioRows.getAdapter().getCount());
        View row = radioRows.getAdapter().getView(0, null, radioRows);
        assertEquals("จส.100", ((TextView) row.findViewById(R.id.txt_name)).getText().toString());
        assertEquals("1137", ((TextView) row.findViewById(R.id.txt_phone)).getText().toString());
        radioRows.performItemClick(null, 0, 0);
        press(dialog(), AlertDialog.BUTTON_POSITIVE);
        assertEquals("tel:1137", placedCall(radio));
    }

    @Test
    public void rescueRowsAreFixedAndTheirNumbersAreExpandedThenCalled() throws Exception {
        savePhone("0812345678");
        TravelMate.MLatitude = 13.75;
        TravelMate.MLongitude = 100.5;
        TravelMate main = tapMenu(0, 3);
        Telephone_Number screen = Robolectric.buildActivity(Telephone_Number.class, shadowOf(main).getNextStartedActivity()).setup().get();
        ListView rows = (ListView) screen.findViewById(R.id.telephone_num);
        // The six rescue rows are fixed, but the adapter is still set later, so this waits for it.
        await(() -> rows.getAdapter() != null);
        assertEquals(6, rows.getAdapter().getCount());

        rows.performItemClick(null, 0, 0);
        AlertDialog call2 = dialog();
        RadioGroup choices = (RadioGroup) call2.findViewById(R.id.radio_phone);
        // The second choice shows the number as written, with its dashes. The first choice stays
        // checked, so the call placed is tel:1137.
        assertEquals("0-2350-3410", ((RadioButton) choices.getChildAt(1)).getText().toString());
        press(call2, AlertDialog.BUTTON_POSITIVE);
        assertEquals("tel:1137", placedCall(screen));
    }

    @Test
    public void insurerReplyThatIsNotAListLeavesTheListEmpty() {
        TravelMate.getService = "GetInsurer";
        // The paused executor keeps the insurer request from running, and reset restores the
        // normal executor. processFinish is then given a reply that is not a list; the list stays
        // empty and nothing throws.
        ShadowPausedAsyncTask.overrideExecutor(new PausedExecutorService());
        Telephone_Number screen = start(Telephone_Number.class);
        ShadowPausedAsyncTask.reset();
        screen.processFinish(0, "Server Error");
        assertEquals(0, ((ListView) screen.findViewById(R.id.telephone_num)).getAdapter().getCount());
    }

    @Test
    public void unreachableServerOffersToReconnect() throws Exception {
        // Nothing is expected to listen on loopback port 1, so the post fails. The reconnect
        // dialog's positive button finishes the screen and starts it again with the same intent.
        System.setProperty("travelmate.url", "http://127.0.0.1:1");
        TravelMate main = tapMenu(0, 2);
        Intent list = shadowOf(main).getNextStartedActivity();
        Telephone_Number screen = Robolectric.buildActivity(Telephone_Number.class, list).setup().get();

        await(() -> dialog() != null && dialog().isShowing()
                && app().getString(R.string.reconnect).equals(shadowOf(dialog()).getMessage().toString()));
        press(dialog(), AlertDialog.BUTTON_POSITIVE);
        assertTrue(screen.isFinishing());
        assertEquals(list, shadowOf(screen).getNextStartedActivity());
    }

    /** Creates TravelMateCall and starts it, as Android does, before its upload can answer. */
    private static TravelMateCall startCallService() {
        // The paused executor holds the upload until create and startCommand have both returned,
        // as on a device. runAll then runs its background part; the result is delivered when await
        // idles the looper.
        PausedExecutorService upload = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(upload);
        TravelMateCall service = Robolectric.buildService(TravelMateCall.class).create().startCommand(0, 1).get();
        ShadowPausedAsyncTask.reset();
        upload.runAll();
        return service;
    }

    @Test
    public void callGoingOffHookStartsTheUploadThatRestartsTracking() throws Exception {
        savePhone("0812345678");
        start(TravelMate.class);
        Robolectric.buildService(GPSTracker.class).create();
        shadowOf(app()).clearStartedServices();
        app().sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_OFFHOOK));
        idle();
        assertEquals(TravelMateCall.class.getName(), shadowOf(app()).getNextStartedService().getComponent().getClassName());

        // checkCall is cleared first, so the later assertion shows that the upload sets it.
        TravelMate.pref_call.edit().putBoolean("checkCall", false).commit();
        TravelMateCall service = startCallService();
        awaitToast(R.string.phone_txt);
        assertTrue(shadowOf(service).isStoppedBySelf());
        // CALL_NO is "1" for this first call.
        assertEquals("1", server.uploads.get(0).getString("USER_TRAVELMATE_LOCATION_CALL_NO"));
        assertTrue(TravelMate.pref_call.getBoolean("checkCall", false));
        assertTrue(TravelMate.pref_stop.getBoolean("stop", false));

        // Advancing the clock by a day and a second runs the delayed task that clears checkCall
        // again.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofHours(24).plusSeconds(1));
        assertFalse(TravelMate.pref_call.getBoolean("checkCall", true));

        // EXTRA_STATE_IDLE makes CallStateReceiver stop TravelMateCall, which shows up as the next
        // stopped service.
        app().sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_IDLE));
        idle();
        assertEquals(TravelMateCall.class.getName(), shadowOf(app()).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void refusedCallUploadAlertsAndHangsUp() throws Exception {
        // No phone number is saved, so the upload is refused; the service stops itself and shows
        // the alert_phone_missing message.
        start(TravelMate.class);
        TravelMateCall service = startCallService();
        awaitToast(R.string.send_position);
        assertTrue(shadowOf(service).isStoppedBySelf());
        assertEquals(app().getString(R.string.alert_phone_missing),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }
}
