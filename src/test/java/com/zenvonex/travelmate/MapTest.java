/*
 * Robolectric tests of the Map activity, reached as a user reaches it. openMap starts TravelMate,
 * expands menu group 3 and builds Map from the intent that this starts. policeOnMap then adds a
 * first fix and a tap on the police button. The tests drive Map through its click, menu and reply
 * methods, then read the results from static fields of Map and TravelMate such as googleMap, info
 * and data_police. The place helper finds markers by their snippet.
 */
package com.zenvonex.travelmate;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gms.maps.model.Marker;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MapTest extends AppRun {

    /**
     * Expanding group 3 is what opens the map here, so the next started activity must be Map.
     * Building Map with that same intent passes on whatever TravelMate put in it, and setup takes
     * the activity through create, start and resume.
     */
    private static Map openMap() {
        TravelMate main = start(TravelMate.class);
        ((ExpandableListView) main.findViewById(R.id.menu)).expandGroup(3);
        Intent map = shadowOf(main).getNextStartedActivity();
        assertEquals(Map.class.getName(), map.getComponent().getClassName());
        return Robolectric.buildActivity(Map.class, map).setup().get();
    }

    /** The map at a first fix near Pathumwan, with the police places shown. */
    private static Map policeOnMap() throws InterruptedException {
        Map map = openMap();
        simulateFix(13.745, 100.53);
        map.findViewById(R.id.btn_police).performClick();
        // The places come from a request, so this waits until exactly the five police markers are
        // on the map.
        await(() -> Map.googleMap.getMarkers().size() == 5);
        return map;
    }

    /**
     * Returns the first marker whose snippet is the index as text, so place(0) matches snippet
     * "0". No match fails the test instead of giving null.
     */
    private static Marker place(int index) {
        for (Marker marker : Map.googleMap.getMarkers()) {
            if (String.valueOf(index).equals(marker.getSnippet())) {
                return marker;
            }
        }
        throw new AssertionError("no marker " + index);
    }

    @Test
    public void mapWaitsForTheFirstPosition() {
        Map map = openMap();
        // Before any fix the latest dialog is showing, and the police button already carries its
        // label.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("ตำรวจ", ((Button) map.findViewById(R.id.btn_police)).getText().toString());

        simulateFix(13.745, 100.53);
        // The fix is stored as given, so no tolerance is allowed.
        assertEquals(13.745, TravelMate.MLatitude, 0);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void categoryButtonShowsItsPlacesNearestFirstThenFromTheCache() throws Exception {
        Map map = policeOnMap();
        // The first police place is the Pathumwan station, and the first marker carries the info
        // title.
        assertEquals("สถานีตำรวจนครบาลปทุมวัน", TravelMate.data_police.get(0).get("NAME"));
        assertEquals(map.getString(R.string.txt_titleinfo), Map.googleMap.getMarkers().get(0).getTitle());
        assertEquals("สถานีตำรวจ", TravelMate.headtxt.getText().toString());
        // The chosen category's button turns orange while the others stay black.
        assertEquals(map.getResources().getColor(R.color.Organge), Map.btn_police.getCurrentTextColor());
        assertEquals(map.getResources().getColor(R.color.Black), Map.btn_hospital.getCurrentTextColor());

        map.findViewById(R.id.btn_hospital).performClick();
        // The first hospital tap has to wait for its reply, which gives seven markers.
        await(() -> Map.googleMap.getMarkers().size() == 7);
        map.findViewById(R.id.btn_dealers).performClick();
        map.findViewById(R.id.btn_hospital).performClick();
        // There is no wait here: after another category, hospitals come back at once from the
        // cache with the same seven markers, and police likewise with five.
        assertEquals(7, Map.googleMap.getMarkers().size());
        map.findViewById(R.id.btn_police).performClick();
        assertEquals(5, Map.googleMap.getMarkers().size());
    }

    @Test
    public void tappedPlaceShowsItsDetailsAndTheRouteToIt() throws Exception {
        Map map = policeOnMap();
        // The connectivity broadcast is sent and the looper idled before the tap, so whatever Map
        // does on that broadcast is done first.
        map.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle();

        // onMarkerClick returns true, so the tap counts as handled. The route is ready once
        // polylines exist and the info text ends in a distance in metres.
        assertTrue(map.onMarkerClick(place(0)));
        await(() -> Map.polylines != null && Map.info.getText().toString().endsWith(" m"));
        View window = (View) Map.info.getParent();
        // Name and phone are read from the window that holds the info text. The phone shows its
        // range text unsplit, and the route starts at the fix.
        assertEquals("สถานีตำรวจนครบาลปทุมวัน", ((TextView) window.findViewById(R.id.txt_name)).getText().toString());
        assertEquals("0-2252-5685-9", ((TextView) window.findViewById(R.id.txt_phone)).getText().toString());
        assertEquals(13.745, Map.points.get(0).latitude, 0);
        assertTrue(place(0).isInfoWindowShown());
    }

    @Test
    public void tappedWindowCallsThePlace() throws Exception {
        // The phone is saved before the map opens.
        savePhone("0812345678");
        Map map = policeOnMap();
        map.onInfoWindowClick(place(0));

        AlertDialog call2 = dialog();
        // The place's phone 0-2252-5685-9 expands to five numbers, 5685 to 5689, with one radio
        // button each.
        assertEquals(5, ((RadioGroup) call2.findViewById(R.id.radio_phone)).getChildCount());
        press(call2, AlertDialog.BUTTON_POSITIVE);
        // The call starts after the press, not within it, so the test waits for it. It goes to the
        // first number, 02-252-5685 in Map's form, with the dashes dropped.
        await(() -> shadowOf(map).peekNextStartedActivity() != null);
        assertEquals("tel:022525685", shadowOf(map).getNextStartedActivity().getData().toString());
    }

    @Test
    public void searchFindsPlacesByProvinceAndDistrict() throws Exception {
        Map map = openMap();
        simulateFix(13.745, 100.53);
        // Searching before any category is chosen only shows a toast asking for a place first,
        // though the five province entries still load.
        map.onOptionsItemSelected(new RoboMenuItem(R.id.icon_search));
        await(() -> Map.arr_province.size() == 5);
        assertEquals("กรุณาเลือกสถานที่ก่อนทำการค้นหา", ShadowToast.getTextOfLatestToast());

        map.findViewById(R.id.btn_police).performClick();
        await(() -> Map.googleMap.getMarkers().size() == 5);
        map.onOptionsItemSelected(new RoboMenuItem(R.id.icon_search));
        AlertDialog search = dialog();
        Spinner province = (Spinner) search.findViewById(R.id.list_province);
        Spinner district = (Spinner) search.findViewById(R.id.list_district);
        // The district spinner stays hidden until a province is picked. The listeners are called
        // by hand with position and id as a selection would pass them: province 1, then district
        // 2, Pathumwan.
        assertEquals(View.GONE, district.getVisibility());
        province.getOnItemSelectedListener().onItemSelected(province, null, 1, 1);
        await(() -> district.getVisibility() == View.VISIBLE);
        assertEquals("ปทุมวัน", district.getAdapter().getItem(2));
        district.getOnItemSelectedListener().onItemSelected(district, null, 2, 2);
        press(search, AlertDialog.BUTTON_POSITIVE);

        // Searching that district leaves two police markers, the first near 13.7445. The police
        // button then brings back all five at once.
        await(() -> Map.googleMap.getMarkers().size() == 2);
        assertEquals(13.7445, place(0).getPosition().latitude, 0.0001);
        map.findViewById(R.id.btn_police).performClick();
        assertEquals(5, Map.googleMap.getMarkers().size());

        map.onOptionsItemSelected(new RoboMenuItem(R.id.icon_search));
        ((EditText) dialog().findViewById(R.id.input_txt)).setText("ไม่มีสถานีนี้");
        // A search text that matches nothing ends in a dialog with the no-result message.
        press(dialog(), AlertDialog.BUTTON_POSITIVE);
        await(() -> map.getString(R.string.no_result).equals(String.valueOf(shadowOf(dialog()).getMessage())));
    }

    @Test
    public void timeoutSendsTheUserBackHome() {
        Map map = openMap();
        map.ProgressLoading();
        // A "timeout" reply on tag 7, the province lookup, arriving while loading shows the
        // reconnect dialog, and its positive button finishes Map.
        map.processFinish(7, "timeout");
        idle();
        assertEquals(map.getString(R.string.reconnect), shadowOf(dialog()).getMessage().toString());
        press(dialog(), AlertDialog.BUTTON_POSITIVE);
        assertTrue(map.isFinishing());
    }
}
