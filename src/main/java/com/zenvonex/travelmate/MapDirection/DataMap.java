package com.zenvonex.travelmate.MapDirection;

import android.content.Context;
import android.os.Handler;

import com.zenvonex.travelmate.Map;
import com.zenvonex.travelmate.TravelMate;

import emcs.osmobile.util.AsyncHttpPost;
import emcs.osmobile.util.AsyncResponse;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Starts place and province lookups near the stored position. Each response returns tagged: 4
 * police, 5 dealers, 6 hospitals, 7 provinces.
 */
public class DataMap {

    private Handler handler = new Handler();

    /**
     * This is a separate TravelMate instance that belongs to this object. Lists filled here are
     * kept in this instance.
     */
    private TravelMate main = new TravelMate();

    public void Data_Police(final Context context) {


        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // The thread only posts back to the handler. The request is started on the thread
                // whose looper created this DataMap.
                handler.post(new Runnable() {
                    @Override
                    public void run() {

                        HashMap<String, String> data = new HashMap<String, String>();

                        data.put("latitude", String.valueOf(TravelMate.MLatitude));
                        // The parameter key is "longtitude" as written. Changing the spelling
                        // changes the request that is sent.
                        data.put("longtitude", String.valueOf(TravelMate.MLongitude));


                        AsyncHttpPost postConn = new AsyncHttpPost(data);
                        postConn.execute("SearchPoliceByUserLocation");
                        // The context must implement AsyncResponse, or this cast throws
                        // ClassCastException.
                        postConn.delegate = (AsyncResponse) context;
                        postConn.tag = 4;
                    }
                });
            }
        };
        new Thread(runnable).start();
    }

    public void Data_Dealers(final Context context) {


        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {


                        HashMap<String, String> data = new HashMap<String, String>();

                        data.put("latitude", String.valueOf(TravelMate.MLatitude));
                        data.put("longtitude", String.valueOf(TravelMate.MLongitude));


                        AsyncHttpPost postConn = new AsyncHttpPost(data);
                        postConn.execute("SearchDealersByUserLocation");
                        postConn.delegate = (AsyncResponse) context;
                        postConn.tag = 5;
                    }
                });
            }
        };
        new Thread(runnable).start();
    }

    public void Data_Hostpital(final Context context) {


        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {

                        // Skips the request while both coordinates are 0.0, which means no fix has
                        // arrived yet. The police and dealer lookups do not check this.
                        if (TravelMate.MLatitude != 0.0 || TravelMate.MLongitude != 0.0) {

                            HashMap<String, String> data = new HashMap<String, String>();

                            data.put("latitude", String.valueOf(TravelMate.MLatitude));
                            data.put("longtitude", String.valueOf(TravelMate.MLongitude));


                            AsyncHttpPost postConn = new AsyncHttpPost(data);
                            postConn.execute("SearchHospitalByUserLocation");
                            postConn.delegate = (AsyncResponse) context;
                            postConn.tag = 6;
                        }

                    }
                });
            }
        };
        new Thread(runnable).start();
    }

    public void Data_Province(final Context context) {


        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {


                        HashMap<String, String> data = new HashMap<String, String>();

                        // The province list is requested with no parameters.
                        AsyncHttpPost postConn = new AsyncHttpPost(data);
                        postConn.execute("GetProvince");
                        postConn.delegate = (AsyncResponse) context;
                        postConn.tag = 7;
                    }
                });
            }
        };
        new Thread(runnable).start();
    }

    /**
     * A malformed response or a missing field ends the loop. Entries added before the error stay
     * in the list.
     */
    public void processFinish(Integer tag, String output) {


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
            } catch (Exception ex) {

            }

        } else if (tag == 7) {

            try {
                JSONArray jsonArray = new JSONArray(output);
                // A fixed first entry is added before the names, so arr_province holds one more
                // item than arr_id.
                Map.arr_province.add("\u0e40\u0e18\ufffd\u0e40\u0e18\u0e03\u0e40\u0e18\u0e18\u0e40\u0e18\u201c\u0e40\u0e18\u0e12\u0e40\u0e19\u20ac\u0e40\u0e18\u0e05\u0e40\u0e18\u0e17\u0e40\u0e18\u0e0d\u0e40\u0e18\ufffd\u0e40\u0e18\ufffd\u0e40\u0e18\u0e11\u0e40\u0e18\ufffd\u0e40\u0e18\u0e0b\u0e40\u0e18\u0e07\u0e40\u0e18\u0e11\u0e40\u0e18\u201d");

                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jObj = jsonArray.getJSONObject(i);

                    HashMap<String, String> data = new HashMap<String, String>();

                    data.put("PROVINCEID", jObj.getString("PROVINCEID"));
                    data.put("PROVINCENAME", jObj.getString("PROVINCENAME"));

                    Map.arr_province.add(jObj.getString("PROVINCENAME"));
                    Map.arr_id.add(jObj.getString("PROVINCEID"));
                }
            } catch (Exception ex) {

            }
        }
    }


}
