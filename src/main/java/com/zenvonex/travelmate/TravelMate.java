/*
 * Runs the main hotline screen: it sets up a custom action bar, watches connectivity and asks the
 * user to turn on location when no provider is enabled. Taps in the expandable menu look up an
 * entry in topic and head. Service entries open Telephone_Number, "map" entries open Map, and
 * phone-number text goes to Call1 or Call2. Pressing Call stores the chosen number in static
 * callNumber, shows a progress dialog and posts the saved phone number and MLatitude/MLongitude
 * with tag 8. Only a non-"timeout" reply in processFinish dials callNumber. A two-step dialog flow
 * saves the user's own phone number only when both entries match.
 */
package com.zenvonex.travelmate;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvonex.travelmate.LocationGPS.GPSTracker;
import com.zenvonex.travelmate.LocationGPS.GPSTrackerInterface;
import com.zenvonex.travelmate.Service.TravelMateService;
import com.zenvonex.travelmate.permission.TravelMatePermission;
import com.zenvonex.travelmate.widget.ExpandListChild;
import com.zenvonex.travelmate.widget.ExpandableListExpand;
import com.zenvonex.travelmate.widget.TravelMateWidget;

import emcs.osmobile.util.AsyncHttpPost;
import emcs.osmobile.util.AsyncResponse;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class TravelMate extends ActionBarActivity implements TravelMateWidget,RadioGroup.OnCheckedChangeListener, View.OnClickListener,ExpandableListView.OnChildClickListener, ExpandableListView.OnGroupExpandListener,AsyncResponse,GPSTrackerInterface {
	// true while some network is connected
	public static boolean isConnected = false;
	
	/**
	 * Set in onStart to the instance that most recently became visible; static so other classes
	 * can reach a live Context.
	 */
	public static Context serviceContext;
	
	public ActionBar actionbar;
	/**
	 * Created by ProgressLoading and dismissed by DismissProgressLoading from processFinish or
	 * processFails, so ProgressLoading must run before a post is sent.
	 */
	ProgressDialog progress;
	public String home;
	private TravelMatePermission  permission = new TravelMatePermission();
	
	//Variable (Adapter,ExandableList,DrawerLayout)
	ExpandableListExpand adapter;
	ExpandableListView menuView;
	DrawerLayout mDrawerLayout;

	public Boolean _isPolice = false,_isDealers = false, _isHospital = false,_isProvince = false;
	// get GPS Location Latitude & Longitude
	public static double MLatitude, MLongitude;
	// get EditText Telephone Number
	public static String getNumber;
	/**
	 * The number actually dialed. Call1, Call2 and onCheckedChanged derive it from getNumber, and
	 * processFinish reads it only when the location upload answers.
	 */
	public static String callNumber;

	
	/**
	 * Spinner created by checkLatLong; DismissProgress assumes checkLatLong already assigned it.
	 */
	ProgressDialog pro;
	
	
	/**
	 * Opened in onCreate together with pref_call; static so they can be read from outside this
	 * activity.
	 */
	public static SharedPreferences pref_stop;
	public static SharedPreferences pref_call;

	/**
	 * Filled from topic in onChildClick and, for some fixed menu positions, replaced with a
	 * service name before Telephone_Number is started.
	 */
	public static String getService;
	public static String getTxtHead;
	/**
	 * The TextView inside the custom action bar layout, looked up in onCreate.
	 */
	public static TextView headtxt;
	/**
	 * Backs the "Phone" preferences: "SIM" marks the dual-SIM notice as shown, "GetPhone" and
	 * "Phone" hold the confirmed user number.
	 */
	SharedPreferences pref_phone;
	/**
	 * First and second entries of the phone-number confirmation flow; they are compared in
	 * onMyphoneReCheck.
	 */
	static String phoneNum1,phoneNum2;
	public static String getMap_Service;
	/**
	 * Registered in onCreate and unregistered in onDestroy; the two calls must stay paired,
	 * because unregistering a receiver that was never registered throws IllegalArgumentException.
	 */
	private NetworkChangeReceiver receiver;
	private static final String LOG_TAG = "CheckNetworkStatus"; // for Log for Check NetworkInfo
	private ArrayList<String> arr_number; // numbers listed in the Call2 radio group
	public static ArrayList< HashMap<String, String> > data_police		= new ArrayList<HashMap<String,String>>();
	public static ArrayList< HashMap<String, String> > data_hospital	= new ArrayList<HashMap<String,String>>();
	public static ArrayList< HashMap<String, String> > data_dealers		= new ArrayList<HashMap<String,String>>();
	public static ArrayList< HashMap<String, String> > data_province	= new ArrayList<HashMap<String,String>>();	
	public static ArrayList< HashMap<String, String> > data_district	= new ArrayList<HashMap<String,String>>();

	
	public static String  phoneIncome	= null;	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		//Custom ActionBar
		actionbar = getSupportActionBar();
		// Custom display must be enabled, or the top_action_bar layout set below is not shown.
		actionbar.setDisplayShowCustomEnabled(true); 
		actionbar.setDisplayShowTitleEnabled(true);//Customize Title ActionBar
		actionbar.setHomeButtonEnabled(false);
		actionbar.setIcon(R.drawable.ic_launcher);
		actionbar.setDisplayUseLogoEnabled(true); 		
		actionbar.setTitle("สายด่วน");
		actionbar.setCustomView(R.layout.top_action_bar);		
		actionbar.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_theme));
		permission.StrictModePermitAll();
		
		// Preferences for the saved phone number, call check and stop state
		pref_phone 	= getSharedPreferences("Phone", MODE_PRIVATE);	
		pref_call	= getSharedPreferences("checkCall", MODE_PRIVATE);
		pref_stop	= getSharedPreferences("stop", MODE_PRIVATE);
		CheckDualSIM(this);
		// getCustomView returns the layout set above, so this lookup must come after
		// setCustomView.
		headtxt = (TextView)actionbar.getCustomView().findViewById(R.id.top_bar);
		
		// CONNECTIVITY_ACTION is a sticky broadcast, so the receiver usually fires soon after
		// registering and sets isConnected without waiting for a change.
		IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
		receiver = new NetworkChangeReceiver();
		// Register
		registerReceiver(receiver, filter);

		setContentView(R.layout.main);
		mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		menuView = (ExpandableListView) findViewById(R.id.menu);
		adapter = new ExpandableListExpand(this, ExpandListChild.getGroupData(), ExpandListChild.getChildData());
		menuView.setAdapter(adapter);
		menuView.setOnChildClickListener(this);
		menuView.setOnGroupExpandListener(this);
		startService(new Intent(this, GPSTracker.class));
		startService(new Intent(this, TravelMateService.class));
	}//Oncreate

	@Override
	public void onLocationChanged(Double latitude, Double longitude) {
	}
	
	@Override
	protected void onStart() {		
		super.onStart();
		// onStart runs each time the screen becomes visible, so the location check repeats after
		// the user comes back from system settings.
		serviceContext=this;
		checkTurnonLocation();
	}

	
	
	/**
	 * Uses reflection to call a static getDefault(int) on the runtime class of the telephony
	 * manager, for slots 0 and 1. If that method does not exist, the exception is caught below and
	 * no dialog appears. The notice is therefore shown only on devices that expose it, and only
	 * once.
	 */
	public void CheckDualSIM(Context context){
		TelephonyManager telephony = (TelephonyManager) 
                context.getSystemService(Context.TELEPHONY_SERVICE); 

		try {
			Class<?> telephonyClass;
			Class<?>[] parameter;
			
			  telephonyClass = Class.forName(telephony.getClass().getName());
		 	  parameter =  new Class[1];
			  parameter[0] = int.class;
		      // getMethod throws NoSuchMethodException when the method is absent, which jumps
		      // straight to the catch block.
		      Method getFirst = telephonyClass.getMethod("getDefault", parameter);
		      Object[] obparameter = new Object[1];
		      obparameter[0] = 0;
		      // The first argument to invoke is null because getDefault is looked up as a static
		      // method.
		      TelephonyManager first = (TelephonyManager) getFirst.invoke(null, obparameter);		      
		      obparameter[0] = 1;
		      TelephonyManager second = (TelephonyManager) getFirst.invoke(null, obparameter);
		 	// The notice is shown until the "SIM" key is written at the end of this block; after
		 	// that, later calls skip it.
		 	if(pref_phone.getString("SIM", "") == ""){
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				builder.setTitle(R.string.lal_alert);
				builder.setMessage(R.string.lal_dual_sim);
				builder.setIcon(R.drawable.ic_dual_sim);
				builder.setPositiveButton(R.string.close,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int id) {
								dialog.cancel();
							}
						});
				AlertDialog alert = builder.create();
				alert.show();			 		
				
				pref_phone.edit().putString("SIM", "true").commit();
			}
		      
		      
		} catch (Exception e) {
		      e.printStackTrace();
		}
		
	}
	
	public void onMyphone(){
		// First step of the number setup. The dialog cannot be cancelled, so the only way out is
		// Save, which stores the raw text in phoneNum1 and opens the confirmation step.
		View viewPhone			= LayoutInflater.from(TravelMate.this).inflate(R.layout.setting_phone, null);
		final EditText edit_phone 	= (EditText)viewPhone.findViewById(R.id.edit_phone);
		AlertDialog.Builder builder = new AlertDialog.Builder(TravelMate.this);
		builder.setCancelable(false);
		builder.setTitle(R.string.txt_setting_phone2);
		builder.setIcon(R.drawable.icon_phone);
		builder.setView(viewPhone);
		builder.setPositiveButton(getResources().getString(R.string.txt_record),
				new DialogInterface.OnClickListener() {					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						phoneNum1 = edit_phone.getText().toString();
						onMyphoneReCheck();
						dialog.dismiss();
					}
				});
		final AlertDialog dialog = builder.create();
		dialog.show();
		
		 // When the field starts blank, Save is disabled and the watcher enables it only at
		 // exactly 10 trimmed characters. For example, 9 characters keep it off, 10 turn it on and
		 // 11 turn it off again. If the field is not blank at first, no watcher is added.
		 if(edit_phone.getText().toString().trim().length()==0)
         {
               // getButton returns the button only after show(), which is why this comes after
               // dialog.show().
               dialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);
               edit_phone.addTextChangedListener(new TextWatcher() {


                     @Override
                     public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
                           // Save is enabled only for a 10-digit number
                           if(edit_phone.getText().toString().trim().length()==10)
                           {
                                  dialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(true);
                           }
                           else
                           {
                                  dialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);
                           }
                     }

                     @Override
                     public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

                     }

                     @Override
                     public void afterTextChanged(Editable arg0) {

                     }
               });
         }
	}// OnMyPhone
	
	
	/**
	 * Second step. It compares its text with phoneNum1 using the untrimmed strings. On a match it
	 * saves GetPhone=true and the trimmed number; otherwise an alert sends the user back to
	 * onMyphone, so both entries are asked for again.
	 */
	public void onMyphoneReCheck(){
		View viewPhone			= LayoutInflater.from(TravelMate.this).inflate(R.layout.setting_phone, null);
		final EditText edit_phone 	= (EditText)viewPhone.findViewById(R.id.edit_phone);		
		AlertDialog.Builder builder = new AlertDialog.Builder(TravelMate.this);
		builder.setCancelable(false);
		builder.setIcon(R.drawable.icon_phone);
		builder.setTitle("ยืนยันหมายเลขโทรศัพท์");
		builder.setView(viewPhone);
		builder.setPositiveButton(getResources().getString(R.string.txt_record),
				new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						phoneNum2 = edit_phone.getText().toString();
						if(phoneNum1.equals(phoneNum2)){
							// Two separate edits, each written synchronously by commit; the flag
							// and the number are stored one after the other.
							pref_phone.edit().putBoolean("GetPhone", true).commit();
							pref_phone.edit().putString("Phone", edit_phone.getText().toString().trim()).commit();
							dialog.dismiss();	
						}else{

							AlertDialog.Builder builder = new AlertDialog.Builder(TravelMate.this);
							builder.setCancelable(false);
							builder.setTitle("แจ้งเตือน");
							builder.setMessage("หมายเลขโทรศัพท์ไม่ถูกต้อง กรุณากรอกใหม่อีกครั้ง");
							builder.setPositiveButton(getResources().getString(R.string.txt_edit),
									new DialogInterface.OnClickListener() {
										
										@Override
										public void onClick(DialogInterface dialog, int which) {
											onMyphone();
											dialog.dismiss();											
										}
									});
							AlertDialog dialog2 = builder.create();
							dialog2.show();
							
						}						
					}
				});
		final AlertDialog dialog = builder.create();
		dialog.show();
		
		
		 if(edit_phone.getText().toString().trim().length()==0)
         {
               dialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);
               edit_phone.addTextChangedListener(new TextWatcher() {


                     @Override
                     public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
                           // Save is enabled only for a 10-digit number
                           if(edit_phone.getText().toString().trim().length()==10)
                           {
                                  dialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(true);
                           }
                           else
                           {
                                  dialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);
                           }
                     }

                     @Override
                     public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

                     }

                     @Override
                     public void afterTextChanged(Editable arg0) {

                     }
               });
         }
	}// OnMyPhone ReCheck

	

	@Override
	public void onGroupExpand(int groupPosition) {	
		// Keeps at most one group open by collapsing all others. This assumes the list has as many
		// groups as topic has rows.
		for (int i = 0; i < topic.length; i++) {

			if (i != groupPosition) {
				menuView.collapseGroup(i);
			}else if(groupPosition == 3){ //  Case MAP
				menuView.collapseGroup(i);
				Intent map = new Intent(this,Map.class);
				startActivityForResult(map,resultActivity);
			}

		}

	}

	@Override
	public boolean onChildClick(ExpandableListView parent, View v,
			int groupPosition, int childPosition, long id) {

		  		// topic and head are indexed as [group][child]. topic holds a service name, "map"
		  		// or phone-number text; head holds the title shown in dialogs.
		  		getService = topic[groupPosition][childPosition];
		  		getTxtHead = head[groupPosition][childPosition];
				Intent intent = new Intent(this, Telephone_Number.class);
				Intent map = new Intent(this,Map.class);

					// The "map" check runs first. The fixed positions then override getService,
					// and any other entry is treated as phone numbers.
					if(topic[groupPosition][childPosition].equals("map")){
						// menu_map is indexed by child position only, whatever the group.
						getMap_Service = menu_map[childPosition];
						startActivityForResult(map,resultActivity);
					}else if (groupPosition == 0 && childPosition == 2){
						getService = "GetInsurer";
						startActivityForResult(intent,resultActivity);
					}  else if (groupPosition == 0 && childPosition == 3){
						getService = "GetRescue";
						startActivityForResult(intent,resultActivity);
					}else if (groupPosition == 2 && childPosition == 1){
						getService = "GetRadio";
						startActivityForResult(intent, resultActivity);
					}else if (groupPosition == 2 && childPosition == 3) {
						getService = "GetRescue";
						startActivityForResult(intent, resultActivity);
					}else {// comma-separated numbers
						// Removes all whitespace, then splits on commas. For example, "1111, 2222"
						// becomes ["1111","2222"] and goes to Call2 as two choices. Text without a
						// comma goes to Call1 unchanged, whitespace included.
						String get = topic[groupPosition][childPosition].replaceAll("\\s", "");
						String[] result = get.split(",");
						if(result.length>1){
							Call2(result,head[groupPosition][childPosition]);
						}else {
							Call1(topic[groupPosition][childPosition],head[groupPosition][childPosition]);
						}
						
					}
	
		// Returning false leaves the click unconsumed, so the list still runs its default
		// handling.
		return false;
	}


		@Override
		public boolean onCreateOptionsMenu(Menu menu) {
			// Inflate the menu; this adds items to the action bar if it is present.
			getMenuInflater().inflate(R.menu.main, menu);
			return super.onCreateOptionsMenu(menu);
		}

		@Override
		public boolean onOptionsItemSelected(MenuItem item) {
			
			switch (item.getItemId()) {
			// Toggles the drawer and collapses every group in both branches, so the menu always
			// appears fully collapsed.
			case android.R.id.home: // DrawerLayout
				
				if (mDrawerLayout.isDrawerOpen(Gravity.LEFT)) {
					mDrawerLayout.closeDrawer(Gravity.LEFT);
					int getCount = adapter.getGroupCount();
					for (int i = 0; i < getCount; i++) {
						menuView.collapseGroup(i);

					}
				} else {
					mDrawerLayout.openDrawer(Gravity.LEFT);
					int getCount = adapter.getGroupCount();
					for (int i = 0; i < getCount; i++) {
						menuView.collapseGroup(i);

					}
				}
				break;
			case R.id.setting:
				Intent intent_setting = new Intent(this,Setting.class);
				startActivity(intent_setting);
				break;
			default:
				break;
			}//Switch
			 // The parent is called for every item, including the ones handled above.
			 return super.onOptionsItemSelected(item);
		}


		@Override
		public void Call1(String activity,String name) {
			  
			// "-" marks an entry with no number, so a toast is shown instead of a dialog.
			if(activity.equals("-")){
				Toast.makeText(this, "ไม่มีข้อมูล", Toast.LENGTH_SHORT).show();
			}else {
				// Keeps digits only. Numbers starting with "02" are cut to their first 9 digits:
				// "02-123-4567 ext 89" gives "02123456789", then "021234567". Any other prefix is
				// dialed whole.
				getNumber = activity.replaceAll("-", "").replaceAll("[^0-9]", ""); // Case Split Number
				
				  if(getNumber.substring(0, 2).equals("02")){
					  callNumber = getNumber.substring(0, 9);
				  }else{
					  callNumber = getNumber;
				  }
					  
				  LayoutInflater inflater = LayoutInflater.from(this);
				  View view				  = inflater.inflate(R.layout.dialog_call, null);
				  AlertDialog.Builder builder = new AlertDialog.Builder(this);
	    			  builder.setTitle(name.toString());
	    			  builder.setIcon(R.drawable.icon_phone);
	    			  builder.setView(view);
	    			  TextView txt = (TextView)view.findViewById(R.id.txt_one_num);
	    			  // The dialog shows the original text, while callNumber holds the cleaned
	    			  // digits.
	    			  txt.setText(activity.toString());
	    			  System.out.println("NUMBER : "+callNumber);
	    			  builder.setPositiveButton("Call",
	    					  new DialogInterface.OnClickListener() {
	    						  		public void onClick(DialogInterface dialog, int id) {
	    						  			dialog.dismiss();
	    						  			// Shown before the post; processFinish or processFails
	    						  			// dismisses it when the upload answers.
	    						  			ProgressLoading();
	    						  			JSONObject json = new JSONObject();
	    						  			JSONObject data_json = new JSONObject();
	    						  			try {
												// The payload has the form
												// {"sp_save_txn_user_travelmate_location": {phone,
												// latitude, longitude}}. The phone comes from the
												// number saved by onMyphoneReCheck, with an empty
												// default. A JSON error here is swallowed and the
												// rest is still sent.
												json.put("USER_TRAVELMATE_LOCATION_PHONE", pref_phone.getString("Phone", ""));
												json.put("USER_TRAVELMATE_LOCATION_LATITUDE", MLatitude);
												json.put("USER_TRAVELMATE_LOCATION_LONGITUDE", MLongitude);
												data_json.put("sp_save_txn_user_travelmate_location", json);
											} catch (Exception e) {
											}
	    						  			// Data POST
	    						  			HashMap<String, String> data    = new HashMap<String, String>();   						  		
	    						  			// The whole JSON text is sent as the single form field
	    						  			// strJson, to the service named in execute.
	    						  			data.put("strJson",data_json.toString()); 
	    						  			AsyncHttpPost asyncHttpPost = new  AsyncHttpPost(data);
	    						  			asyncHttpPost.execute("UploadTxnUserTravelmateLocation");
	    						  			asyncHttpPost.delegate=TravelMate.this;
	    						  			// Tag 8 is the value processFinish and processFails
	    						  			// switch on to decide whether to dial.
	    						  			asyncHttpPost.tag=8;

	    					  		}
	    			  		})
	    			  .setNegativeButton("Cancel",
	    					  new DialogInterface.OnClickListener() {
	    						  		public void onClick(DialogInterface dialog, int id) {
	    						  			dialog.dismiss();
	    					  		}
	    			  		});
	    			  AlertDialog alert = builder.create();
	    				alert.show();			
				}				
			
		}


		@Override
		public void Call2(String[] activity,String name) {
			
			// Rebuilt on every call. onCheckedChanged indexes it by radio id, so its order must
			// match the button ids.
			arr_number = new ArrayList<String>();
			LayoutInflater inflater	= LayoutInflater.from(this);
			View view				= inflater.inflate(R.layout.dialog_telephone, null);
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle(name.toString());
				builder.setIcon(R.drawable.icon_phone);
				builder.setView(view);
			
				RadioGroup group	= (RadioGroup)view.findViewById(R.id.radio_phone);		

				
		//RadioGroup Group		
			for (int i = 0; i < activity.length; i++) {
					RadioButton listcall = new RadioButton(this);
							// Ids run 0..n-1 in the same order as arr_number, which lets checkedId
							// double as a list index.
							listcall.setId(i);
							listcall.setEms(16);
							listcall.setText(activity[i]);
							group.addView(listcall);
							arr_number.add(activity[i]);

						// Only the first entry is preselected, and its number is computed here, so
						// Call works even if the user never touches the group.
						if (listcall.getId() == 0) {
							listcall.setChecked(true);
								// For labelled entries the part after the first colon is used.
								// "Office:021234567" gives "021234567", which the "02" rule below
								// keeps whole at 9 digits.
								if(arr_number.get(0).toString().contains(":")){
									String[] splitNum = arr_number.get(0).split(":");
									getNumber =splitNum[1].replaceAll("-", "").replaceAll("\\s", "").replaceAll("[^0-9]", "").toString();
								} else{
									getNumber = arr_number.get(0).replaceAll("-", "").replaceAll("\\s", "").replaceAll("[^0-9]", "").toString();
								}
								
								  if(getNumber.substring(0, 2).equals("02")){
									  callNumber = getNumber.substring(0, 9);
								  }else{
									  callNumber = getNumber;
								  }
						}					
			
			}
				System.out.println(callNumber);
	
				builder.setPositiveButton("Call",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.dismiss();
								ProgressLoading();
								JSONObject json = new JSONObject();
					  			JSONObject data_json = new JSONObject();
					  			try {
									json.put("USER_TRAVELMATE_LOCATION_PHONE", pref_phone.getString("Phone", ""));
									json.put("USER_TRAVELMATE_LOCATION_LATITUDE", MLatitude);
									json.put("USER_TRAVELMATE_LOCATION_LONGITUDE", MLongitude);
									data_json.put("sp_save_txn_user_travelmate_location", json);
								} catch (Exception e) {
								}
								// Data POST
					  			HashMap<String, String> data    = new HashMap<String, String>();   						  		
					  			data.put("strJson",data_json.toString()); 
					  			AsyncHttpPost asyncHttpPost = new  AsyncHttpPost(data);
					  			asyncHttpPost.execute("UploadTxnUserTravelmateLocation");
					  			asyncHttpPost.delegate=TravelMate.this;
					  			asyncHttpPost.tag=8;
					  			
					  		}
					})
				.setNegativeButton("Cancel",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
									
									dialog.dismiss();
								
							}
						});
				AlertDialog alert = builder.create();
				alert.show();					

				// The listener is attached after the first button was checked, so that
				// preselection does not trigger onCheckedChanged; callNumber was already set
				// directly above.
				group.setOnCheckedChangeListener(this);			
		

			

		}


	    //Check Number Telephone on Call2()	
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {

				// Repeats Call2's parsing for the newly checked entry, so the number dialed later
				// in processFinish follows the last choice.
				if(arr_number.get(checkedId).toString().contains(":")){

					getNumber =arr_number.get(checkedId).split(":")[1].replaceAll("-", "").replaceAll("\\s", "").replaceAll("[^0-9]", "").toString();
				} else{
					getNumber = arr_number.get(checkedId).replaceAll("-", "").replaceAll("\\s", "").replaceAll("[^0-9]", "").toString();
				}
				  if(getNumber.substring(0, 2).equals("02")){
					  callNumber = getNumber.substring(0, 9);
				  }else{
					  callNumber = getNumber;
				  }
					
			}

			
			@Override
			protected void onRestart() {
				// Clears getNumber when the activity comes back to the foreground; callNumber
				// keeps its last value.
				getNumber = null;
				super.onRestart();
			}

			@Override
			protected void onStop() {		
				super.onStop();
			}
				

			@Override
			public void onClick(View v) {
					// Neither case does anything, so clicks on these views have no effect here.
					switch (v.getId()) {
					case R.id.location:	
						break;
					case R.id.ativity: 
						break;
					}
			}
			


			public void ReConnect(){
					  // The only button finishes this activity and restarts it with its own
					  // intent. overridePendingTransition(0, 0) around finish and
					  // FLAG_ACTIVITY_NO_ANIMATION suppress the transition, so the restart looks
					  // like a refresh.
					  new AlertDialog.Builder(this)
					  .setCancelable(false)
			          .setMessage(R.string.reconnect)
					  .setPositiveButton("Connect",
					  new DialogInterface.OnClickListener() {
					  public void onClick(DialogInterface dialog, int arg0) {
						  Intent intent = getIntent();//Get Intent
						  overridePendingTransition(0, 0);
						  intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
						  finish();
						  overridePendingTransition(0, 0);
						  dialog.dismiss();
						  startActivity(intent);				    
					  		}
					  		}).show();
				
			}
			
			public void BackHome(){
				  // Uses the same message as ReConnect, but Accept just finishes the activity
				  // instead of restarting it.
				  new AlertDialog.Builder(this)
				  		  .setCancelable(false)				  
				          .setMessage(R.string.reconnect)
						  .setPositiveButton("Accept",
						  new DialogInterface.OnClickListener() {
						  public void onClick(DialogInterface dialog, int arg0) {
							  dialog.dismiss();				
						      dialog.cancel();
						      finish();	
						      
						  		}
						  		}).show();
			
		}
			
		public void ProgressLoading(){
			// Each call replaces the reference, so DismissProgressLoading closes only the most
			// recent dialog.
			progress = ProgressDialog.show(this, "", getResources().getString(R.string.loading));
		}
		
		public void DismissProgressLoading(){
			progress.dismiss();
		}


		@Override
		public void onWidgetButton() {
			
			
		}


		@Override
		public void onWidetDialog() {
			
		}


		@Override
		public void onWidget() {
			

		}
		


		@Override
		public void processFinish(Integer tag, String output) {
			DismissProgressLoading();
				// A "timeout" reply only shows a toast and never dials; any other reply is handled
				// by tag.
				if(output.equals("timeout")){
					Toast.makeText(getApplicationContext(), getResources().getString(R.string.send_position), Toast.LENGTH_SHORT).show();

				}else{
				
					switch (tag){
					case 8:
						  // ACTION_CALL places the call directly, without the dialer confirmation
						  // that ACTION_DIAL gives, and needs the CALL_PHONE permission.
						  Intent callIntent2 = new Intent(Intent.ACTION_CALL);
						  overridePendingTransition(0, 0);
						  callIntent2.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
						   // callNumber is read when the reply arrives, so it reflects the choice
						   // made in Call1 or Call2.
						   callIntent2.setData(Uri.parse("tel:"+callNumber));
						   overridePendingTransition(0, 0);
						   startActivity(callIntent2);
					break;
					
					}//switch
			}//else
		}


		@Override
		public void processFails(Integer tag, String output) {
			DismissProgressLoading();
			
			// Failure with tag 8 shows the same message as a timeout, so both failure paths look
			// the same to the user.
			switch (tag){
			
			case 8:
					Toast.makeText(getApplicationContext(), getResources().getString(R.string.send_position), Toast.LENGTH_LONG).show();

			default:
				break;}
		}

	/*
	 * Broadcast Receiverclass to receive network status Get NetWork Status
	 */
	public class NetworkChangeReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(final Context context, final Intent intent) {
			Log.v(LOG_TAG, "Receieved notification about network status");
			// The boolean result is ignored; only the side effects on isConnected, the log and the
			// toast matter.
			isNetworkAvailable(context);
		}

		/**
		 * Returns true at the first network in the CONNECTED state. The "connected" log appears
		 * only on a change from false to true, while the no-connection branch sets false and shows
		 * a toast on every broadcast that finds no connection.
		 */
		private boolean isNetworkAvailable(Context context) {
			ConnectivityManager connectivity = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (connectivity != null) {
				NetworkInfo[] info = connectivity.getAllNetworkInfo();
				if (info != null) {
					for (int i = 0; i < info.length; i++) {
						if (info[i].getState() == NetworkInfo.State.CONNECTED) {
							
							if(!isConnected){
								Log.v(LOG_TAG, "Now you are connected to Internet!");
								isConnected = true;
							}
							
							return true;

						}
					}
				}
			}
			Log.v(LOG_TAG, "You are not connected to Internet!");
			isConnected = false;
			
			Toast.makeText(TravelMate.this, "โปรดเชื่อมต่ออินเตอร์เน็ตของคุณ!", Toast.LENGTH_SHORT).show();
			
			
			return false;
		}
	}
	  // end NetWorkStatus
	  
	  
	@Override
	protected void onDestroy() {
		  // Pairs with registerReceiver in onCreate, so the receiver does not outlive the
		  // activity.
		  unregisterReceiver(receiver);
		super.onDestroy();
	}	 
		  
	  /**
	   * Returns true while the location is still unknown and shows a non-cancelable spinner, which
	   * the caller closes with DismissProgress. A coordinate of exactly 0 counts as missing, so
	   * (13.7, 0) also shows the spinner.
	   */
	  public Boolean checkLatLong(Context context){
		  boolean isStatus;
		  if(MLatitude != 0 && MLongitude != 0){
			  isStatus = false;
		  }else{
			
			  pro = new ProgressDialog(context);
			  	pro.setTitle("แจ้งเตือน");
			  	pro.setMessage("กรุณารอซักครู่ กำลังค้นหาตำแหน่งที่ตั้งของคุณ");
			  	pro.setProgressStyle(ProgressDialog.STYLE_SPINNER);			  	
				pro.setCancelable(false);

			pro.show();
			  isStatus = true;
		  }
		  return isStatus;
	  }
	  
	  public void DismissProgress(){
		  pro.dismiss();
	  }
	  
	  // Ask the user to turn on location services when both providers are off
	  public void checkTurnonLocation() {
			
			// Each provider is queried in its own try block, so a failure for one leaves only that
			// flag false.
			LocationManager lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
			boolean gps_enabled = false;
			boolean network_enabled = false;
			try {
				gps_enabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
			 } catch(Exception ex) {}
		 
			try {
				network_enabled = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
			 } catch(Exception ex) {}
		 
			// The prompt appears only when both providers are off; either one being enabled is
			// enough.
			if(!gps_enabled && !network_enabled) {
			 // notify user
				AlertDialog.Builder	dialog = new AlertDialog.Builder(TravelMate.this);
					dialog.setTitle("Location Services disabled");
					dialog.setMessage(R.string.txt_gps);
					dialog.setCancelable(false);
					dialog.setPositiveButton("Setting", new DialogInterface.OnClickListener() {			 
						@Override
						public void onClick(DialogInterface dialogInterface, int i) {
							// Opens the system location settings. Because onStart runs this check
							// again on return, the prompt comes back if location is still off.
							Intent myIntent=new Intent( Settings.ACTION_LOCATION_SOURCE_SETTINGS);
							startActivity(myIntent);
			         }
					});
				dialog.show();
		  }
			
	  }
}
