/*
 * Robolectric tests of location tracking in GPSTracker, the preload in TravelMateService and
 * DataMap's lookups. The services and screens share state through static fields: TravelMate's
 * position, data lists and preferences, Map's province lists and GPSTracker's timer. The tests set
 * these fields directly. DataMap answers each lookup through processFinish with a tag: 4 police, 5
 * dealers, 6 hospitals and 7 provinces, as the last test shows.
 */
package com.zenvonex.travelmate;

import android.content.Context;
import android.content.ContextWrapper;
import android.widget.ListView;

import com.zenvonex.travelmate.LocationGPS.GPSTracker;
import com.zenvonex.travelmate.MapDirection.DataMap;
import com.zenvonex.travelmate.Service.TravelMateService;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.HashMap;

import emcs.osmobile.util.AsyncResponse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ServicesTest extends AppRun {

    @Test
    public void trackingUploadsEachFixAndReachesTheCurrentScreenUntilTheWindowEnds() throws Exception {
        // With a saved phone and the rescue service chosen, the phone screen waits for a position
        // behind a dialog.
        savePhone("0812345678");
        TravelMate.getService = "GetRescue";
        Telephone_Number screen = start(Telephone_Number.class);
        ListView rows = (ListView) screen.findViewById(R.id.telephone_num);
        await(() -> rows.getAdapter() != null);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        Robolectric.buildService(GPSTracker.class).create();
        // Idling lets whatever the new service posts to the main looper run before the first fix.
        idle();
        simulateFix(13.9, 100.6);
        assertEquals(13.9, TravelMate.MLatitude, 0);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // Each fix is uploaded, and the first goes with an empty call number.
        await(() -> server.uploads.size() == 1);
        assertEquals("", server.uploads.get(0).getString("USER_TRAVELMATE_LOCATION_CALL_NO"));

        GPSTracker.timer.start();
        // Running the timer past 24 hours ends the tracking window and clears checkCall, so the
        // fix at 14.0 uploads nothing. With checkCall set again, 14.1 becomes the second upload.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofHours(24).plusSeconds(1));
        assertFalse(TravelMate.pref_call.getBoolean("checkCall", true));
        simulateFix(14.0, 100.6);
        TravelMate.pref_call.edit().putBoolean("checkCall", true).commit();
        simulateFix(14.1, 100.6);
        await(() -> server.uploads.size() >= 2);
        assertEquals(14.1, server.uploads.get(1).getDouble("USER_TRAVELMATE_LOCATION_LATITUDE"), 0);
        // Exactly two uploads confirm that the 14.0 fix was skipped.
        assertEquals(2, server.uploads.size());
    }

    @Test
    public void trackingStartsWhenLocationIsTurnedOnAndEndsWithTheService() {
        // Location starts off, so fixes can only arrive after it is turned on while the tracker
        // runs. After destroy, a new fix leaves the stored latitude at 13.9.
        setLocationProviders(false);
        ServiceController<GPSTracker> tracker = Robolectric.buildService(GPSTracker.class).create();
        idle();
        setLocationProviders(true);
        simulateFix(13.9, 100.6);
        assertEquals(13.9, TravelMate.MLatitude, 0);

        tracker.destroy();
        simulateFix(14.0, 100.6);
        assertEquals(13.9, TravelMate.MLatitude, 0);
    }

    @Test
    public void preloadFillsHospitalsAndProvincesOnceAPositionIsKnown() throws Exception {
        // The position is set first because the hospital lookup is skipped without one.
        TravelMate.MLatitude = 13.745;
        TravelMate.MLongitude = 100.53;
        TravelMateService service = Robolectric.buildService(TravelMateService.class).create().get();

        // Waits until the service's main object flags both lists as filled.
        await(() -> service.main._isHospital && service.main._isProvince);
        assertEquals("โรงพยาบาลจุฬาลงกรณ์", TravelMate.data_hospital.get(0).get("NAME"));
        assertEquals(6, TravelMate.data_hospital.size());
        assertEquals("กรุงเทพมหานคร", Map.arr_province.get(1));
        assertEquals("10", Map.arr_id.get(0));
    }

    /** A context that keeps the replies DataMap's requests bring, by tag. */
    static class Replies extends ContextWrapper implements AsyncResponse {
        /**
         * Keeps the last reply for each tag, so a repeated tag overwrites the earlier one.
         */
        final HashMap<Integer, String> byTag = new HashMap<Integer, String>();

        Replies(Context base) {
            super(base);
        }

        @Override
        public void processFinish(Integer tag, String output) {
            byTag.put(tag, output);
        }

        @Override
        public void processFails(Integer tag, String message) {
            byTag.put(tag, "failed: " + message);
        }
    }

    @Test
    public void lookupsAnswerByTagAndSkipHospitalsWithoutAPosition() throws Exception {
        Replies replies = new Replies(app());
        DataMap lookups = new DataMap();
        // Hospitals and provinces are requested before this test sets a position, and only
        // provinces answer, under tag 7.
        lookups.Data_Hostpital(replies);
        lookups.Data_Province(replies);
        await(() -> replies.byTag.containsKey(7));
        TravelMate.MLatitude = 13.87;
        TravelMate.MLongitude = 100.50;
        // With a position near Nonthaburi, police and dealers answer under tags 4 and 5. Three
        // tags are therefore awaited, and tag 6 never appears.
        lookups.Data_Police(replies);
        lookups.Data_Dealers(replies);
        await(() -> replies.byTag.size() >= 3);

        assertFalse(replies.byTag.containsKey(6));
        assertEquals("ศูนย์บริการอีซูซุ นนทบุรี", new JSONArray(replies.byTag.get(5)).getJSONObject(0).getString("NAME"));
        assertEquals(4, new JSONArray(replies.byTag.get(7)).length());
        // Passing the police reply to DataMap's own processFinish fills data_police, with the
        // Nonthaburi station first.
        lookups.processFinish(4, replies.byTag.get(4));
        assertEquals("สถานีตำรวจภูธรเมืองนนทบุรี", TravelMate.data_police.get(0).get("NAME"));
    }
}
