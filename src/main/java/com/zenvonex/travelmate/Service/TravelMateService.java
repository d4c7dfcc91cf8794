package com.zenvonex.travelmate.Service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

import com.zenvonex.travelmate.Map;
import com.zenvonex.travelmate.MapDirection.DataMap;
import com.zenvonex.travelmate.TravelMate;

import emcs.osmobile.util.AsyncResponse;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * On creation it requests hospitals and provinces, fills the lists and records which lookups
 * succeeded in the _is flags.
 */
public class TravelMateService extends Service implements AsyncResponse {


    public TravelMate main = new TravelMate();
    public Map map = new Map();
    private Handler handler = new Handler();

    private DataMap data = new DataMap();

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {

        // The hospital request is skipped when no fix has been stored yet. In that case tag 6
        // never returns and _isHospital is not set.
        data.Data_Hostpital(this);
        data.Data_Province(this);


        super.onCreate();
    }

    @Override
    public void processFinish(Integer tag, String output) {


        // Tags 4 and 5 are handled here even though onCreate does not request them.
        if (tag == 4) {

            try {
                JSONArray jsonArray = new JSONArray(output);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jObj = jsonArray.getJSONObject(i);

                    HashMap<String, String> data = new HashMap<String, String>();

                    data.put("ID", jObj.getString("ID"));
                    data.put("NAME", jObj.getString("NAME"));
                    data.put("PHONE", jObj.getString("PHONE"));
                    data.put("LATITUDE", jObj.getString("LATITUDE"));
                    data.put("LONGITUDE", jObj.getString("LONGITUDE"));

                    main.data_police.add(data);
                }
                // The flag is set only after the whole array parses. A parse error leaves the flag
                // unchanged while keeping the partial list.
                main._isPolice = true;
            } catch (Exception ex) {

            }

        } else if (tag == 5) {

            try {
                JSONArray jsonArray = new JSONArray(output);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jObj = jsonArray.getJSONObject(i);


                    HashMap<String, String> data = new HashMap<String, String>();

                    data.put("ID", jObj.getString("ID"));
                    data.put("NAME", jObj.getString("NAME"));
                    data.put("PHONE", jObj.getString("PHONE"));
                    data.put("LATITUDE", jObj.getString("LATITUDE"));
                    data.put("LONGITUDE", jObj.getString("LONGITUDE"));

                    main.data_dealers.add(data);
                }
                main._isDealers = true;
            } catch (Exception ex) {

            }

        } else if (tag == 6) {


            try {
                JSONArray jsonArray = new JSONArray(output);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jObj = jsonArray.getJSONObject(i);

                    HashMap<String, String> data = new HashMap<String, String>();

                    data.put("ID", jObj.getString("ID"));
                    data.put("NAME", jObj.getString("NAME"));
                    data.put("PHONE", jObj.getString("PHONE"));
                    data.put("LATITUDE", jObj.getString("LATITUDE"));
                    data.put("LONGITUDE", jObj.getString("LONGITUDE"));

                    main.data_hospital.add(data);
                }

                main._isHospital = true;
            } catch (Exception ex) {

            }

        } else if (tag == 7) {

            try {
                JSONArray jsonArray = new JSONArray(output);
                // A fixed first entry, so province index i in arr_id corresponds to index i + 1 in
                // arr_province.
                map.arr_province.add("กรุณาเลือกจังหวัด");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jObj = jsonArray.getJSONObject(i);

                    HashMap<String, String> data = new HashMap<String, String>();

                    data.put("PROVINCEID", jObj.getString("PROVINCEID"));
                    data.put("PROVINCENAME", jObj.getString("PROVINCENAME"));

                    map.arr_province.add(jObj.getString("PROVINCENAME"));
                    map.arr_id.add(jObj.getString("PROVINCEID"));
                }
                main._isProvince = true;
            } catch (Exception ex) {

            }
        }

    }

    /**
     * A failed request clears only the flag matching its tag. Lists that are already filled are
     * kept.
     */
    @Override
    public void processFails(Integer tag, String output) {

        if (tag == 4) {
            main._isPolice = false;
        } else if (tag == 5) {
            main._isDealers = false;
        } else if (tag == 6) {
            main._isHospital = false;
        } else if (tag == 7) {
            main._isProvince = false;
        }

    }
}
