/*
 * Shows police stations, service dealers or hospitals on a map around the user's current location,
 * picked with three buttons, and lets the user search them by name, province and district. Place
 * lists come either from already loaded lists or from a server request. Every asynchronous reply
 * comes back through processFinish, which uses the reply's integer tag to fill lists, redraw
 * markers or place a phone call. Each place marker carries its index into data as both title and
 * snippet, and the info window adapter and click handlers use that index to look up the name and
 * phone. The user's own marker is recognised by its txt_titleinfo title and skipped by those
 * handlers, and location updates keep the inherited MLatitude and MLongitude current for every
 * camera fit and directions request.
 */
package com.zenvonex.travelmate;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvonex.travelmate.LocationGPS.GPSTrackerInterface;
import com.zenvonex.travelmate.MapDirection.DataMap;
import com.zenvonex.travelmate.MapDirection.MapUtils;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import emcs.osmobile.util.AsyncHttpPost;
import emcs.osmobile.util.AsyncResponse;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class Map extends TravelMate implements View.OnClickListener,AsyncResponse, AdapterView.OnItemSelectedListener, 
GoogleMap.OnCameraChangeListener,GoogleMap.OnMarkerClickListener,GoogleMap.OnInfoWindowClickListener,GPSTrackerInterface,GoogleMap.OnMyLocationChangeListener{

	/**
	 * Static and set in onCreate from the map fragment; every marker and camera call in this class
	 * goes through it, and a newer instance overwrites it.
	 */
	public static GoogleMap googleMap;
	public static Button btn_police,btn_dealers,btn_hospital;
	public static PolylineOptions lineOptions;
	public static Polyline polylines;
	public static MarkerOptions myMark;
	/**
	 * marker is the place marker whose info contents were built last, kept so getInfoWindow can
	 * redraw its window; currentMark is the user's own marker.
	 */
	public static Marker marker,currentMark;
	public static Context ctx;
	private ArrayAdapter adapter_district;
	/**
	 * Province names and ids, aligned with an offset of one: arr_province holds a prompt at index
	 * 0, so the id for spinner position p is arr_id.get(p-1). They are static, so a loaded list
	 * outlives this instance, and a size above 1 means provinces are already loaded.
	 */
	public static ArrayList<String> arr_province = new ArrayList<String>(),arr_id = new ArrayList<String>();
	/**
	 * Districts use the same layout: a prompt at index 0 of arr_district, with ids in
	 * arr_id_district shifted by one. adapter_district wraps arr_district itself, so the list is
	 * refilled in place rather than replaced.
	 */
	public ArrayList<String> arr_district = new ArrayList<String>(),arr_id_district = new ArrayList<String>();

	/**
	 * Rows with ID, NAME, PHONE, LATITUDE and LONGITUDE for the markers on screen; a marker's
	 * snippet is its index here. LoadInserMap fills it with a copy of a cached category list.
	 */
	private ArrayList<HashMap<String, String>> data = new ArrayList<HashMap<String, String>>();

	private Spinner spinner_district;
	public static ProgressDialog progress;
	private View view2;
	private EditText input_txt;
	/**
	 * Result of checkLatLong in onCreate; while it is true, each location update also dismisses
	 * the progress dialog.
	 */
	Boolean checkDialog;
	public static Activity activity;
	public static ArrayList<LatLng> points;
	public TravelMate main = new TravelMate();
	public DataMap data_map = new DataMap();
	public static MapUtils.DownloadTask downloadTask;
	
	LatLngBounds bounds;
	LatLngBounds.Builder builder;
	/**
	 * Distance text view of the info window, stored statically when the contents are built and
	 * before a directions download starts.
	 */
	public static TextView info;
	int size;
	/**
	 * Stays true until one of the three category buttons is pressed; while it is true the search
	 * dialog is not shown, and a toast asks the user to pick a category first.
	 */
	private Boolean checkInPage = true;
	/**
	 * Ids chosen in the search dialog; both are reset to empty each time the dialog opens, so a
	 * search made without a selection sends empty ids.
	 */
	private String getIDProvince,getIDDistrict;
	
	
	/**
	 * Order matters: the layout is set before the buttons and map fragment are looked up, and all
	 * listeners are registered before the first location update or camera change arrives.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.map);
		ctx = this;
		activity = this;

		/*
		 * Bind ActionBar
		 */
		 actionbar.setHomeButtonEnabled(false);
		 actionbar.setIcon(R.drawable.icon_blank);
		 actionbar.setDisplayShowTitleEnabled(false);
		 headtxt.setText("");
		 onWidgetButton();
		/*
		  * GoogleMap API
		 */
		 SupportMapFragment fm = ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.mapView));
		 googleMap= fm.getMap();

		 googleMap.getUiSettings().setZoomControlsEnabled(false);
		 googleMap.clear();  
		 googleMap.setOnMarkerClickListener(this);
		 googleMap.setOnInfoWindowClickListener(this);
		 googleMap.setInfoWindowAdapter(new CustomInfoWindowAdapter());
		 googleMap.setOnCameraChangeListener(this);
		 googleMap.setMyLocationEnabled(true);
		 googleMap.setOnMyLocationChangeListener(this);
		 

		/*
		  * Check GPS LatLong 
		  */
		 checkDialog = checkLatLong(this);
	}

	@Override
	public void onLocationChanged(Double Lat, Double Long) {

	}


	/**
	 * Each update overwrites the shared coordinates that marker drawing, camera fits and direction
	 * requests read; there is no distance threshold, so every update counts.
	 */
	@Override
	public void onMyLocationChange(Location  location) {
		MLatitude 		= location.getLatitude();
		MLongitude 		= location.getLongitude();
		if(checkDialog) {
			DismissProgress();
		}
	}
	
	/**
	 * Builds place info windows from one inflated title_info view that is reused for every marker,
	 * so each call overwrites the texts left by the previous one.
	 */
	public class CustomInfoWindowAdapter implements GoogleMap.InfoWindowAdapter {

		private final View view;

		public CustomInfoWindowAdapter() {
			view = getLayoutInflater().inflate(R.layout.title_info, null);
		}
		
		/**
		 * Returning null makes the map keep its default frame and ask getInfoContents for the
		 * inner view.
		 */
		@Override
		public View getInfoWindow(Marker marker) {
				// Refresh the last shown marker's info window
				if(Map.marker!=null && Map.marker.isInfoWindowShown()){
	                Map.marker.hideInfoWindow();
	                Map.marker.showInfoWindow();
				}
			return null;
		}

		/**
		 * Remembers the marker for getInfoWindow and returns null for the user's own marker, so
		 * that marker gets the default contents. For other markers it fills name and phone from
		 * data, using the snippet as the index, and when online it first starts a directions
		 * download from the current position to the marker.
		 */
		@Override
		public View getInfoContents(Marker marker) {
			Map.marker = marker;
			if(marker.getTitle().equals(getResources().getString(R.string.txt_titleinfo))){
				return null;
			}
			
			info = (TextView) view.findViewById(R.id.txt_distance);
			
			if(isConnected){
				// Getting URL to the Google Directions API
				String url = MapUtils.getDirectionsUrl(new LatLng(MLatitude,MLongitude), marker.getPosition());
				// Start downloading json data from Google Directions API
				downloadTask = new MapUtils.DownloadTask();
				downloadTask.execute(url);
			}

			TextView name   = (TextView) view.findViewById(R.id.txt_name);
			TextView phone  = (TextView) view.findViewById(R.id.txt_phone);

			// A snippet of "3" selects data.get(3); markers drawn from the cache and from search
			// results both index the current data, so data must match the markers on screen.
			name.setText(data.get(Integer.parseInt(marker.getSnippet())).get("NAME"));
			phone.setText(data.get(Integer.parseInt(marker.getSnippet())).get("PHONE"));
			return view;
		}
	}

	/**
	 * Each button records its service name, loads that category onto the map, sets the header text
	 * and highlights its own button while the other two turn black. The assignment inside the
	 * argument sets getMap_Service before LoadInserMap runs, and clearing checkInPage unlocks the
	 * search dialog.
	 */
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.btn_police:
			LoadInserMap(getMap_Service = "SearchPoliceByNameProvinceDistrict");
			getTxtHead = "\u0e2a\u0e16\u0e32\u0e19\u0e35\u0e15\u0e33\u0e23\u0e27\u0e08";
			headtxt.setText(getTxtHead);
			btn_police.setTextColor(getResources().getColor(R.color.Organge));
			btn_dealers.setTextColor(getResources().getColor(R.color.Black));
			btn_hospital.setTextColor(getResources().getColor(R.color.Black));
			checkInPage = false;
			break;
		case R.id.btn_dealers:
			LoadInserMap(getMap_Service = "SearchDealersByNameProvinceDistrict");
			getTxtHead = "ศูนย์บริการ";
			headtxt.setText(getTxtHead);
			btn_dealers.setTextColor(getResources().getColor(R.color.Organge));
			btn_police.setTextColor(getResources().getColor(R.color.Black));
			btn_hospital.setTextColor(getResources().getColor(R.color.Black));
			checkInPage = false;
			break;
		case R.id.btn_hospital:
			LoadInserMap(getMap_Service = "SearchHospitalByNameProvinceDistrict");
			getTxtHead = "โรงพยาบาล";
			headtxt.setText(getTxtHead);
			btn_hospital.setTextColor(getResources().getColor(R.color.Organge));
			btn_police.setTextColor(getResources().getColor(R.color.Black));
			btn_dealers.setTextColor(getResources().getColor(R.color.Black));
			checkInPage = false;
			break;
		}
		super.onClick(v);
	}

	/**
	 * Returning false for the user's own marker keeps the default click behaviour. For a place
	 * marker the window is shown here and true is returned, so the default centering does not
	 * override the fit that follows, which frames user and marker with 100 pixels of padding.
	 */
	@Override
	public boolean onMarkerClick(Marker marker) {
		if(marker.getTitle().equals(getResources().getString(R.string.txt_titleinfo))){
			return false;
		}
		marker.showInfoWindow();
		
		LatLngBounds.Builder camera_path_builder = new LatLngBounds.Builder();
		camera_path_builder.include(new LatLng(MLatitude,MLongitude));
		camera_path_builder.include(new LatLng(marker.getPosition().latitude,marker.getPosition().longitude));
		LatLngBounds tmbounds =	 camera_path_builder.build();
		googleMap.animateCamera(CameraUpdateFactory.newLatLngBounds(tmbounds, 100));
		return true;
	}

	/**
	 * Clicking a place's window offers to call it: whitespace is stripped from PHONE, the entries
	 * are split on commas and expanded by splitTel. If more than one number results, Call2 gets
	 * the list; otherwise Call1 gets the raw PHONE text. Any exception from parsing or expansion
	 * is dropped and nothing happens, and clicks on the user's own window are ignored.
	 */
	@Override
	public void onInfoWindowClick(final Marker marker) {
		if(marker.getTitle().equals(getResources().getString(R.string.txt_titleinfo))){
		}else{
			String s = data.get(Integer.parseInt(marker.getSnippet())).get("PHONE").replaceAll("\\s","");
			try {
				String[] tel = splitTel(s.split(","));
				if(tel.length >1){
					Call2(tel, data.get(Integer.parseInt(marker.getSnippet())).get("NAME"));
				}else{
					Call1(data.get(Integer.parseInt(marker.getSnippet())).get("PHONE"), data.get(Integer.parseInt(marker.getSnippet())).get("NAME"));
				}
			} catch (Exception e) {
			}
		}

	}
	
	// Expands phone entries (number ranges, extensions) into a list of numbers
	public String[] splitTel(String[] tel_in) {

		// Each entry loses its dashes first. An all-digit entry is kept as it is. A longer entry
		// that is not all digits keeps only its leading digits, which drops an extension marker
		// with its bracket, or any other note. Results of 10 or more characters are read as a base
		// plus a range in the last digits; shorter results become "-" below 4 characters, the
		// original entry when all digits, or a 2-3-4 dashed number otherwise.
		ArrayList<String> answer = new ArrayList<String>();
			for(int i=0;i<tel_in.length;i++){
				String tel_sub = "";
				String tmp = tel_in[i].replace("-", "");
				if(tmp.matches("\\d+(?:\\.\\d+)?")) {
				   tel_sub= tel_in[i].replace("-", "");
				} else {
				    if(tmp.length() >3){
					    tel_sub = tmp.replaceAll("\\D.*", "");
				    }else{
				    	tel_sub= tel_in[i].replace("-", "");
				    }
				}
				
				// Characters 7 and 8 decide the layout: if either is '0', the range starts at the
				// single digit at index 8; otherwise it starts at the two digits at indices 7 and
				// 8.
				if(tel_sub.length()>=10){
				String checkStart= tel_sub.substring(8,9);
				String checkStrar2= tel_sub.substring(7,8);
					// Example: "02-123-4560-9" gives tel_sub "0212345609", with char 8 equal to
					// '0'; start is 0, last is 9 and the base is "02-123-456". Since 9-0 is more
					// than 5, only five numbers are added, "02-123-4560" through "02-123-4564".
					if(checkStart.equals("0")||checkStrar2.equals("0")){
						String start,last;
							start = tel_sub.substring(8,9);
						if(tel_sub.length() > 10){
							last = tel_sub.substring(9,11);
						}else{
							last = tel_sub.substring(9,10);
						}
							int n_s = Integer.valueOf(start);
							int n_l = Integer.valueOf(last);
						String non = tel_sub.substring(0, 8);
						String f = non.substring(0, 2);
						String	s = non.substring(2, 5);
						String		t = non.substring(5,8);
						String	all = f + "-" + s + "-" + t;
			
						// A gap above 5 is capped at five numbers; otherwise every number from
						// start to last inclusive is produced.
						if(n_l-n_s>5){
							for(int j=n_s;j<n_s+5;j++){
								answer.add(all+j);
							}
						}else{
							for(int j=n_s;j<n_l+1;j++){
								answer.add(all+j);
							}
						}
					}else{
					// Example: "0212345613" gives start 61, start2 1, last 3 and base "02-123-45",
					// whose third group has two digits. Since 3-61 is not above 5 and last has one
					// digit, the middle loop adds "02-123-4561" through "02-123-4563" on all2.
					String	start = tel_sub.substring(7,9);
					String	start2 = tel_sub.substring(8,9);
					String	last;
					if(tel_sub.length() > 10){
						last = tel_sub.substring(9,11);
					}else{
						last = tel_sub.substring(9,10);
					}
					
					int n_s = Integer.valueOf(start);
					int n_s2 = Integer.valueOf(start2);
					int n_l = Integer.valueOf(last);
					String non = tel_sub.substring(0, 8);
					String f = non.substring(0, 2);
					String	s = non.substring(2, 5);
					String		t = non.substring(5,7);
					String	all = f + "-" + s + "-" + t;
					String		t2 = non.substring(5,8);
					String	all2 = f + "-" + s + "-" + t2;
					if(n_l-n_s>5){
						for(int j=n_s;j<n_s+5;j++){
							answer.add(all+j);
						}
					}else if(n_l<10){
						for(int j=n_s2;j<n_l+1;j++){
							answer.add(all2+j);
						}
					}else{
						// A two-digit last ends the range that the two-digit start begins.
						for(int j=n_s;j<n_l+1;j++){
							answer.add(all+j);
						}
					}
					}

				}else{
					// Fewer than 4 characters counts as no number and shows as "-".
					if(tel_sub.length() < 4){
						answer.add("-");
					}else{
						if(tmp.matches("\\d+(?:\\.\\d+)?")) {
							answer.add(tel_in[i]);
						}else{
						// For example, a cut extension entry "021234567" becomes "02-123-4567";
						// these substrings need at least 9 characters.
						String	f = tel_sub.substring(0, 2);
						String	s = tel_sub.substring(2, 5);
						String		t = tel_sub.substring(5,9);
						String	all = f + "-" + s + "-" + t;
						answer.add(all);
						}
					}
				}
				
			}
			// toArray fills the presized array and returns it; an empty input gives an empty
			// array.
			return answer.toArray(new String[answer.size()]);
	} 

	/**
	 * Search opens the dialog at once if provinces are loaded, meaning more than the prompt entry.
	 * Otherwise it shows progress and requests them, and the tag 7 reply opens the dialog after
	 * filling the lists.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch(item.getItemId()){
		case android.R.id.home:
			home="1";
			break;
		case R.id.icon_search:
			if(arr_province.size() > 1){
				onWidetDialog();
			}else{
				ProgressLoading();
				data_map.Data_Province(this);
			}
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Builds the search dialog and wires its spinners. The dialog is shown only once a category is
	 * chosen, but the spinners and text field are bound to view2 either way, so input_txt always
	 * points into the latest inflated view.
	 */
	@Override
	public void onWidetDialog() {
		getIDDistrict = "";
		getIDProvince = "";
		view2 = LayoutInflater.from(Map.this).inflate(R.layout.dialog_search_map, null);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("ค้นหาพิกัด");
		builder.setView(view2);
		builder.setPositiveButton("ค้นหา", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// The chosen category picks the service and the key for the typed name; if
				// getMap_Service matches none of them, both stay empty.
				String service = "";
				String IDservice = "";
				if(getMap_Service.equals("SearchPoliceByNameProvinceDistrict")){
					service = "SearchPoliceByNameProvinceDistrict";
					IDservice = "policeName";
				}else if(getMap_Service.equals("SearchDealersByNameProvinceDistrict")){
					service = "SearchDealersByNameProvinceDistrict";
					IDservice = "dealersName";
				
				}else if(getMap_Service.equals("SearchHospitalByNameProvinceDistrict")){
					service = "SearchHospitalByNameProvinceDistrict";
					IDservice = "hospitalName";
	
				}
				HashMap<String, String> getNav = new HashMap<String, String>();
				getNav.put(IDservice, input_txt.getText().toString());
				getNav.put("provinceID", getIDProvince);
				getNav.put("districtID", getIDDistrict);

				// Tag 2 routes the reply to the search-result branch of processFinish, which
				// replaces markers and data.
				AsyncHttpPost asyncHttpPost = new AsyncHttpPost(getNav);
				asyncHttpPost.execute(service);
				asyncHttpPost.delegate = Map.this;
				asyncHttpPost.tag = 2;
				ProgressLoading();
			}
		})
		.setNegativeButton("ยกเลิก", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		if(checkInPage){
			Toast.makeText(Map.this, "กรุณาเลือกสถานที่ก่อนทำการค้นหา", Toast.LENGTH_LONG).show();
		}else{
		AlertDialog alert = builder.create();
		alert.show();
		}
		Spinner spinner_province = (Spinner) view2.findViewById(R.id.list_province);
		input_txt = (EditText) view2.findViewById(R.id.input_txt);
		// A fresh adapter over the static province list is created each time the dialog opens.
		ArrayAdapter adapter = new ArrayAdapter(Map.this,android.R.layout.simple_spinner_item, arr_province);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner_province.setAdapter(adapter);
		spinner_province.setOnItemSelectedListener(this);
	
	
		spinner_district = (Spinner) view2.findViewById(R.id.list_district);
		adapter_district = new ArrayAdapter(Map.this,android.R.layout.simple_spinner_item, arr_district);
		adapter_district.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner_district.setAdapter(adapter_district);
		spinner_district.setOnItemSelectedListener(this);
		super.onWidetDialog();
	}

	/**
	 * Position 0 is the prompt in both spinners, so only later positions map to an id, at index
	 * position-1. Picking a province records its id and requests its districts under tag 1;
	 * picking a district only records its id.
	 */
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		switch(parent.getId()) {
		case R.id.list_province:
			if(position == 0){
				Toast.makeText(Map.this, getResources().getString(R.string.select_spinner), Toast.LENGTH_SHORT).show();
			}else{
			   ProgressLoading();
			   HashMap<String, String> getNavDis = new HashMap<String, String>();
			   getNavDis.put("accProvinceId",arr_id.get(position-1));
			   AsyncHttpPost asyncHttpPost = new AsyncHttpPost(getNavDis);
			   asyncHttpPost.execute("GetDistrictByProvinceId");
			   asyncHttpPost.delegate = this;
			   asyncHttpPost.tag = 1;
			   getIDProvince = arr_id.get(position-1);
			   System.out.println(getIDProvince);
		   }
		   break;
		case R.id.list_district:
			if(position == 0){
				Toast.makeText(Map.this, getResources().getString(R.string.select_spinner2), Toast.LENGTH_SHORT).show();
			}else{
				getIDDistrict = arr_id_district.get(position-1);
				System.out.println(getIDDistrict);
			}
			break;

		default :

			break;
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}

	/**
	 * Runs on the first camera change after onCreate: it jumps to the user at zoom 14 and removes
	 * itself, so later camera moves stay as set. Nothing in this class registers it again.
	 */
	@Override
	public void onCameraChange(CameraPosition position) {
		googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(MLatitude, MLongitude), 14));
		googleMap.setOnCameraChangeListener(null);

	}

	/**
	 * Redraws the map for one category: clears it, adds the user's azure marker titled
	 * txt_titleinfo, then uses the cached list. If the cache is empty it shows progress, asks
	 * data_map to load the list and draws nothing more; the tag 4, 5 or 6 reply later fills the
	 * list and calls this method again.
	 */
	private void LoadInserMap(final String string) {
		
		
		googleMap.clear();  
		myMark = new MarkerOptions().position(new LatLng(MLatitude, MLongitude))
				.icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_AZURE))
				.title(getResources().getString(R.string.txt_titleinfo));
		currentMark=googleMap.addMarker(myMark);
		currentMark.showInfoWindow();

		getMap_Service = string;
		size = 0;
		if(getMap_Service.equals("SearchPoliceByNameProvinceDistrict")){
			if(data_police.isEmpty()){
				ProgressLoading();
				data_map.Data_Police(this);
			}else{
				size = data_police.size();
				// data gets a copy, so the clear in a later tag 2, 4, 5 or 6 reply leaves the
				// cached list as it is.
				data = new ArrayList<HashMap<String, String>>(data_police);
			}

		}else if(getMap_Service.equals("SearchDealersByNameProvinceDistrict")){
			if(data_dealers.isEmpty()){
				ProgressLoading();
				data_map.Data_Dealers(this);
			}else{
				size = data_dealers.size();
				data = new ArrayList<HashMap<String, String>>(data_dealers);
			}
		}else if(getMap_Service.equals("SearchHospitalByNameProvinceDistrict")){
			if(data_hospital.isEmpty()){
				ProgressLoading();
				data_map.Data_Hostpital(this);
			}else{
				size = data_hospital.size();
				data = new ArrayList<HashMap<String, String>>(data_hospital);
			}
		}
		
		// Each row adds a marker whose title and snippet are its index (row 0 gets "0") and
		// extends the bounds; build needs at least one point, which size != 0 ensures.
		builder = new LatLngBounds.Builder();
		if(size != 0){
			for(int i=0;i<size;i++){
				builder.include(new LatLng(Float.parseFloat(data.get(i).get("LATITUDE")) , Float.parseFloat(data.get(i).get("LONGITUDE"))));
	    		googleMap.addMarker(new MarkerOptions().position(new LatLng(Float.parseFloat(data.get(i).get("LATITUDE")) , Float.parseFloat(data.get(i).get("LONGITUDE"))))
	    				.snippet(String.valueOf(i))
	    				.title(String.valueOf(i)));
			}
			bounds = builder.build();
			// Fits all places with 13 pixels of padding, then animates to the user at zoom 13, so
			// the final view is centered on the user rather than on the fitted bounds.
			googleMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 13));
			googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(MLatitude, MLongitude), 13));
			/*
			 *  Set Listener
			 */
			googleMap.setOnMarkerClickListener(this);
			googleMap.setOnInfoWindowClickListener(this);
			googleMap.setInfoWindowAdapter(new CustomInfoWindowAdapter());
		}
	}

	/**
	 * Shows a no-result dialog with an OK button before handing on to the inherited onWidget.
	 */
	@Override
	public void onWidget() {
		new AlertDialog.Builder(this)
		.setMessage(R.string.no_result)
		.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		}).show(); 
		super.onWidget();
	}


	@Override
	public void onWidgetButton() {
		btn_police   =  (Button) findViewById(R.id.btn_police);
		btn_dealers  =  (Button) findViewById(R.id.btn_dealers);
		btn_hospital =  (Button) findViewById(R.id.btn_hospital);
		btn_police.setOnClickListener(this);
		btn_dealers.setOnClickListener(this);
		btn_hospital.setOnClickListener(this);
		super.onWidgetButton();
	}

	@Override
	protected void onDestroy() {
		googleMap.clear();
		System.out.println("Clear");
		super.onDestroy();
	}
	@Override
	protected void onStop() {
		super.onStop();
	}

	/**
	 * Clears all markers on low memory; the shown category has to be loaded again by pressing its
	 * button.
	 */
	@Override
	public void onLowMemory() {
		System.gc();
		googleMap.clear();
		super.onLowMemory();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Any result other than RESULT_OK closes this screen, whatever the request code.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(resultCode != RESULT_OK){
			finish();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Every asynchronous reply for this screen arrives here with its tag, and progress is always
	 * dismissed first. The text "timeout" sends the user home on the UI thread and the no_result
	 * text shows a dialog. Anything else is parsed as a JSON array according to its tag, and parse
	 * errors are dropped, leaving lists filled only as far as parsing got.
	 */
	@Override
	public void processFinish(Integer tag,String output) {
		DismissProgressLoading();
		if(output.equals("timeout")){
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					BackHome();
				}
			});
		}else if(output.equals(getResources().getString(R.string.no_result))){
			onWidget();
		}else{

			// Tag 1 holds the districts of the chosen province. The prompt goes in first so
			// spinner positions stay one ahead of arr_id_district, and the spinner is made
			// visible.
			if(tag == 1){
				arr_district.clear();
				arr_id_district.clear();
				try {
						JSONArray arr = new JSONArray(output);
						arr_district.add("กรุณาเลือกเขต / อำเภอ");

						for (int i = 0; i < arr.length(); i++) {
							JSONObject jObj = arr.getJSONObject(i);
							arr_district.add(jObj.getString("DISTRICT_NAME"));
							arr_id_district.add(jObj.getString("DISTRICTID"));
						}
						spinner_district.setVisibility(View.VISIBLE);
						adapter_district.notifyDataSetChanged();
				}catch(Exception ex){
				}
			}else if(tag == 2){
				// Tag 2 holds search results. The map and data are cleared and rebuilt together so
				// each new marker's index matches its row, and the camera fits the user and all
				// results with 120 pixels of padding. An empty array leaves only the user's
				// marker.
				try {
					JSONArray arr = new JSONArray(output);
					googleMap.clear();
					
					data.clear();

					 LatLngBounds.Builder camera_path_builder = new LatLngBounds.Builder();
					 camera_path_builder.include(new LatLng(MLatitude,MLongitude));

					 myMark = new MarkerOptions().position(new LatLng(MLatitude, MLongitude))
								.icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_AZURE))
								.title(getResources().getString(R.string.txt_titleinfo));
						currentMark=googleMap.addMarker(myMark);
						currentMark.showInfoWindow();
					 
					for (int i = 0; i < arr.length(); i++) {
						JSONObject jObj = arr.getJSONObject(i);
						googleMap.addMarker(new MarkerOptions().position(new LatLng(Float.parseFloat(jObj.getString("LATITUDE")) , Float.parseFloat(jObj.getString("LONGITUDE"))))
								.snippet(String.valueOf(i))
								.title(String.valueOf(i)));
						camera_path_builder.include(new LatLng(Float.parseFloat(jObj.getString("LATITUDE")) , Float.parseFloat(jObj.getString("LONGITUDE"))));
						HashMap<String, String> data_info = new HashMap<String, String>();
						data_info.put("ID",jObj.getString("ID"));
						data_info.put("NAME",jObj.getString("NAME"));
						data_info.put("PHONE",jObj.getString("PHONE"));
						data_info.put("LATITUDE",jObj.getString("LATITUDE"));
						data_info.put("LONGITUDE",jObj.getString("LONGITUDE"));
						data.add(data_info);

					}
					System.out.println("Location : "+data.toString());
					LatLngBounds tmbounds =	 camera_path_builder.build();
					googleMap.animateCamera(CameraUpdateFactory.newLatLngBounds(tmbounds, 120));
				}catch(Exception ex){
				}
			}else if(tag == 4){
				// Tags 4, 5 and 6 carry the full lists for police, dealers and hospitals, which
				// are appended to main's lists before the loaded flag is set and the category
				// redrawn. The inner HashMap named data hides the field, which was cleared just
				// before.
				try {
					data.clear();
					JSONArray arr = new JSONArray(output);
					for (int i = 0; i < arr.length(); i++) {
						JSONObject jObj = arr.getJSONObject(i);
						HashMap<String, String> data = new HashMap<String, String>();
						data.put("ID",jObj.getString("ID"));
						data.put("NAME",jObj.getString("NAME"));
						data.put("PHONE",jObj.getString("PHONE"));
						data.put("LATITUDE",jObj.getString("LATITUDE"));
						data.put("LONGITUDE",jObj.getString("LONGITUDE"));
						main.data_police.add(data);
					}
					main._isPolice = true;
					LoadInserMap("SearchPoliceByNameProvinceDistrict");
				}catch(Exception ex){
				}
			}else if(tag == 5){
				try {
					data.clear();
					JSONArray arr = new JSONArray(output);
					for (int i = 0; i < arr.length(); i++) {
						JSONObject jObj = arr.getJSONObject(i);
						HashMap<String, String> data = new HashMap<String, String>();
						data.put("ID",jObj.getString("ID"));
						data.put("NAME",jObj.getString("NAME"));
						data.put("PHONE",jObj.getString("PHONE"));
						data.put("LATITUDE",jObj.getString("LATITUDE"));
						data.put("LONGITUDE",jObj.getString("LONGITUDE"));
						main.data_dealers.add(data);
					}
					main._isDealers = true;
					LoadInserMap("SearchDealersByNameProvinceDistrict");
				}catch(Exception ex){
				}
			}else if(tag == 6){
				try {
					data.clear();
					JSONArray arr = new JSONArray(output);
					for (int i = 0; i < arr.length(); i++) {
						JSONObject jObj = arr.getJSONObject(i);
						HashMap<String, String> data = new HashMap<String, String>();
						data.put("ID",jObj.getString("ID"));
						data.put("NAME",jObj.getString("NAME"));
						data.put("PHONE",jObj.getString("PHONE"));
						data.put("LATITUDE",jObj.getString("LATITUDE"));
						data.put("LONGITUDE",jObj.getString("LONGITUDE"));
						main.data_hospital.add(data);
					}
					main._isHospital = true;
					LoadInserMap("SearchHospitalByNameProvinceDistrict");
				}catch(Exception ex){
				}
			}else if(tag == 7){
				// Tag 7 rebuilds the provinces with the prompt at index 0, then opens the dialog.
				arr_province.clear();
				arr_id.clear();
				try {
					JSONArray arr = new JSONArray(output);
					arr_province.add("กรุณาเลือกจังหวัด");

					for (int i = 0; i < arr.length(); i++) {
						JSONObject jObj = arr.getJSONObject(i);
						HashMap<String, String> data_province = new HashMap<String, String>();
						data_province.put("PROVINCEID",jObj.getString("PROVINCEID"));
						data_province.put("PROVINCENAME",jObj.getString("PROVINCENAME"));
						arr_province.add(jObj.getString("PROVINCENAME"));
						arr_id.add(jObj.getString("PROVINCEID"));
					}
					main._isProvince = true;
					onWidetDialog();
				}catch(Exception ex){

				}
			}else if(tag == 8){
			    // Tag 8 calls callNumber directly; overridePendingTransition and the no-animation
			    // flag turn off the transition animation.
			    Intent callIntent = new Intent(Intent.ACTION_CALL);
			    overridePendingTransition(0, 0);
			    callIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			    callIntent.setData(Uri.parse("tel:"+callNumber));
			    overridePendingTransition(0, 0);
			    startActivity(callIntent);
			}
		}
	}

	/**
	 * A failure only dismisses progress and, for every tag except 20, shows a short toast.
	 */
	@Override
	public void processFails(Integer tag,String output) {
		DismissProgressLoading();
		if(tag != 20){
			Toast.makeText(getApplicationContext(), getResources().getString(R.string.send_position), Toast.LENGTH_SHORT).show();
		}

	}

}
