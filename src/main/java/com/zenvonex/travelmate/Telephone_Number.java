/*
 * Shows a tappable list of phone numbers for the service named in getService, which this activity
 * inherits along with the heading, action bar and call helpers. onCreate sets the heading and
 * starts an AsyncHttpPost named after the service. It also builds parallel name and phone lists
 * for the services kept in the app. When processFinish receives the reply, it parses it into
 * jsonArray and attaches CustomBaseAdapter, so the list stays empty until then. A row tap reads
 * the same source the adapter used, expands the phone text with splitTel, and hands one number to
 * Call1 or several to Call2.
 */
package com.zenvonex.travelmate;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvonex.travelmate.LocationGPS.GPSTrackerInterface;

import emcs.osmobile.util.AsyncHttpPost;
import emcs.osmobile.util.AsyncResponse;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own list click listener, as the AsyncHttpPost delegate and as the GPS callback, so
 * all three paths share the fields below.
 */
public class Telephone_Number extends TravelMate implements AdapterView.OnItemClickListener, 
AsyncResponse, GPSTrackerInterface {

	private ListView telephone_number;
	public ArrayList<HashMap<String, Object>> data = new ArrayList<HashMap<String, Object>>();
	
	/**
	 * Parallel lists: the name at index i pairs with the phone at index i. An entry added to one
	 * list needs a matching entry in the other, or a row shows and dials a mismatched number.
	 */
	private ArrayList policeName, policePhone, rescueName, rescuePhone;
	private ArrayList dealersName, dealersPhone, hosName, hosPhone;
	
	private CustomBaseAdapter custom;
	
	/**
	 * Rows for GetInsurer and GetRadio, each an object read by its NAME and PHONE keys. It stays
	 * null until processFinish or processFails assigns it.
	 */
	JSONArray jsonArray;
	
	/**
	 * Set from checkLatLong once a server reply arrives; onLocationChanged only dismisses the
	 * progress dialog while it is true.
	 */
	private Boolean checkDialog = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.telephone_number);
		
		telephone_number = (ListView) findViewById(R.id.telephone_num);
			
		actionbar.setHomeButtonEnabled(false);
		actionbar.setIcon(R.drawable.icon_blank);
		actionbar.setDisplayShowTitleEnabled(false);

		// Only five services get a heading here, so any other service keeps the getTxtHead it
		// already had.
		if (getService.equals("GetInsurer")){
			getTxtHead = "บริษัทประกันภัย";
		}else if (getService.equals("GetPolice")){
			getTxtHead = "สายด่วนตำรวจ";
		}else if (getService.equals("GetRescue")){
			getTxtHead = "ต้องการความช่วยเหลือ";
		}else if (getService.equals("GetDealers")){
			getTxtHead = "ศูนย์บริการรถยนต์";
		}else if (getService.equals("GetHospital")){
			getTxtHead = "เบอร์กลางโรงพยาบาล";
		}
		headtxt.setText(getTxtHead);
		
		// The map is empty, so each request is sent with no parameters; only the service name
		// passed to execute differs.
		HashMap<String, String> map = new HashMap<String, String>();
		
		AsyncHttpPost asyncHttpPost = new AsyncHttpPost(map);
		if (getService.equals("GetInsurer")){
			asyncHttpPost.execute("GetInsurer");
		}else if (getService.equals("GetRescue")){
			asyncHttpPost.execute("GetRescue");
		}else if (getService.equals("GetBatteryShop")){
			asyncHttpPost.execute("GetBatteryShop");
		}else if (getService.equals("GetDealers")){
			asyncHttpPost.execute("GetDealers");
		}else if (getService.equals("GetHospital")){
			asyncHttpPost.execute("GetHospital");
		}else if (getService.equals("GetHotline")){
			asyncHttpPost.execute("GetHotline");
		}else if (getService.equals("GetPolice")){
			asyncHttpPost.execute("GetPolice");
		}else if (getService.equals("GetRadio")){
			asyncHttpPost.execute("GetRadio");
		}else if (getService.equals("GetRickshaw")){
			asyncHttpPost.execute("GetRickshaw");
		}else if (getService.equals("GetTireShop")){
			asyncHttpPost.execute("GetTireShop");
		}
		asyncHttpPost.delegate = this;
		// The loading indicator stays up until processFinish dismisses it.
		ProgressLoading();
		
		policeName = new ArrayList();
		policePhone = new ArrayList();
		policeName.add("สายด่วนตำรวจ");
		policeName.add("ตำรวจท่องเที่ยว");
		policeName.add("ตำรวจทางหลวง");
		policeName.add("ตำรวจทางด่วน");
		policeName.add("จราจรกลาง");
		policePhone.add("191");
		policePhone.add("1155");
		policePhone.add("1193");
		policePhone.add("1543");
		policePhone.add("1197");
		
		rescueName = new ArrayList();
		rescuePhone = new ArrayList();
		rescueName.add("จส.100");
		rescueName.add("มูลนิธิปอเต็กตึง");
		rescueName.add("มูลนิธิร่วมกตัญญู");
		rescueName.add("3K Battery");
		rescueName.add("FB Battery");
		rescueName.add("GS Battery");
		rescuePhone.add("1137,0-2350-3410,0-2350-3411");
		rescuePhone.add("0-2225-0020,0-2225-3211,0-2623-0545");
		rescuePhone.add("0-2751-0951");
		rescuePhone.add("0-2393-3333");
		rescuePhone.add("0-2269-9009");
		rescuePhone.add("0-2323-9030,0-2710-8573,0-2710-8574");
		
		dealersName = new ArrayList();
		dealersPhone = new ArrayList();
		dealersName.add("BMW");
		dealersName.add("CHEVROLET");
		dealersName.add("FORD");
		dealersName.add("HONDA");
		dealersName.add("ISUZU");
		dealersName.add("MAZDA");
		dealersName.add("MERCEDESBENZ");
		dealersName.add("MITSUBISHI");
		dealersName.add("NISSAN");
		dealersName.add("TOYOTA");
		dealersPhone.add("0-2305-8888");
		dealersPhone.add("1734");
		dealersPhone.add("0-2686-5899");
		dealersPhone.add("0-2341-7888,0-2341-7999");
		dealersPhone.add("0-2966-2111,0-2966-2222");
		dealersPhone.add("0-2664-4888");
		dealersPhone.add("0-2205-7811");
		dealersPhone.add("0-2529-9500");
		dealersPhone.add("0-2205-7778");
		dealersPhone.add("0-2386-2000");
		
		hosName = new ArrayList();
		hosPhone = new ArrayList();
		hosName.add("เบอร์กลาง");
		hosName.add("โรงพยาบาลจุฬาลงกรณ์");
		hosName.add("โรงพยาบาลศิริราช");
		hosName.add("โรงพยาบาลรามาธิบดี");
		hosName.add("โรงพยาบาลพระมงกุฏเกล้า");
		hosName.add("โรงพยาบาลตำรวจ");
		hosPhone.add("1669");
		hosPhone.add("0-2256-4000");
		hosPhone.add("0-2419-7000");
		hosPhone.add("0-2354-7308,0-2354-7309,0-2354-7310");
		hosPhone.add("0-2354-7600");
		hosPhone.add("0-2207-6000");
		
		// Appends the first five entries of data_hospital after the six fixed hospital rows,
		// giving eleven rows in all. This needs at least five entries to be loaded already.
		if (getService.equals("GetHospital")){
			for (int i = 0; i < 5; i++){
				hosName.add(data_hospital.get(i).get("NAME"));
				hosPhone.add(data_hospital.get(i).get("PHONE"));
			}
		}
		
	}
	
	// ---------- Start: Interface GPSTrackerInterface  
	@Override
	public void onLocationChanged(Double Lat, Double Long) {
		// Reached only after processFinish has set checkDialog from checkLatLong.
		if(checkDialog){
			DismissProgress();
		}
	}	// ---------- End: Interface GPSTrackerInterface  
	
	// ---------- Start: Interface AsyncResponse 
	@Override
	public void processFinish(Integer tag, String output) {
		DismissProgressLoading();
		// A "timeout" reply triggers ReConnect on the UI thread instead of building the list.
		if (output.equals("timeout")) {
	        runOnUiThread(new Runnable() {
				@Override
				public void run() {
					ReConnect();
				}
			});
		} else {
			// Each successful reply creates a new adapter and reattaches the click listener, so a
			// repeated reply rebuilds the list from the current jsonArray.
			checkDialog = checkLatLong(this); 
			// A reply that is not a JSON array leaves the server's list empty.
			try {
				jsonArray = new JSONArray(output);
			} catch (Exception e) {
				jsonArray = new JSONArray();
			}
			CustomBaseAdapter custom = new CustomBaseAdapter(this);
			telephone_number.setAdapter(custom);
			telephone_number.setOnItemClickListener(this);
		}
		
		// Runs for tag 8 whether or not the reply timed out, dialing the callNumber held by the
		// base class.
		if (tag == 8){
			Intent callIntent2 = new Intent(Intent.ACTION_CALL);
			overridePendingTransition(0, 0); 
			callIntent2.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			callIntent2.setData(Uri.parse("tel:"+callNumber));
			overridePendingTransition(0, 0);
			startActivity(callIntent2);
		}
	}
	
	@Override
	public void processFails(Integer tag, String output) {
		try {
			// Leaves a single empty object in jsonArray, then ReConnect runs on the UI thread
			// because this callback may arrive off it.
			jsonArray = new JSONArray("[{}]");
		} catch (Exception e) {
		}
         
        runOnUiThread(new Runnable() {
			@Override
			public void run() {
				ReConnect();
			}
		});
	}	// ---------- End: Interface AsyncResponse 
	
	@Override
	protected void onActivityResult(int requestCode,int resultCode,Intent data) {
	    // Any result other than RESULT_OK closes this screen before the result is passed on.
	    if(resultCode != Activity.RESULT_OK){
	    	finish();
	    }
	    super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
    protected void onStop() {
       	super.onStop();
    }

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// get index(0) of menu item
		menu.getItem(0).setIcon(R.drawable.icon_blank).setEnabled(false);
		// Expects the menu to hold at least one item.
		return super.onPrepareOptionsMenu(menu);
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Position indexes the same source that getCount and getView used for this service. Any
		// JSON or parse failure is swallowed, so the tap does nothing.
		if (getService.equals("GetInsurer") || getService.equals("GetRadio")){
			try {
				JSONObject jObj = jsonArray.getJSONObject(position);
				String Phone = jObj.getString("PHONE").replaceAll("\\s","");
				String str_token[] = Phone.split(",");
				String str_phone[] = splitTel(str_token);
				if (str_phone.length > 1){
					Call2(str_phone,jObj.getString("NAME"));
				}else{
					Call1(str_phone[0],jObj.getString("NAME"));
				}
			}catch(Exception e) {
			}
		}else if (getService.equals("GetPolice")){
			// Police numbers are dialed as stored, without splitTel.
			Call1(policePhone.get(position).toString(),policeName.get(position).toString());
			
		}else if (getService.equals("GetRescue")){
			// Comma-separated numbers are expanded, and more than one result goes to Call2 to
			// offer a choice.
			String str_token[] = rescuePhone.get(position).toString().split(",");
			String str_phone[] = splitTel(str_token);
			if (str_phone.length > 1){
				Call2(str_phone,rescueName.get(position).toString());
			}else{
				Call1(str_phone[0],rescueName.get(position).toString());
			}	
		}else if (getService.equals("GetDealers")){
			String str_token[] = dealersPhone.get(position).toString().split(",");
			String str_phone[] = splitTel(str_token);
			if (str_phone.length > 1){
				Call2(str_phone,dealersName.get(position).toString());
			}else{
				Call1(str_phone[0],dealersName.get(position).toString());
			}	
		}else if (getService.equals("GetHospital")){
			String str_token[] = hosPhone.get(position).toString().split(",");
			String str_phone[] = splitTel(str_token);
			if (str_phone.length > 1){
				Call2(str_phone,hosName.get(position).toString());
			}else{
				Call1(str_phone[0],hosName.get(position).toString());
			}	
		}
	}
	
	/**
	 * Turns each comma-split token into one or more dashed numbers, in token order. Digit strings
	 * of ten or more are read as a nine-digit number followed by a range end. Strings of fewer
	 * than four characters become "-". Any other string is kept as written or reformatted from its
	 * first nine digits.
	 */
	public String[] splitTel(String str[]){
		String phone = null;
		String Pho = null;
		String linestart = "0";
		String re1,re2,re3,re4,subStr,subStr2,subEnd;
		int numEnd=0,numStart=0,numStart2=0;
		String telAll,telAll2;
		ArrayList<String> arrTel = new ArrayList<String>();
		for (int i = 0; i < str.length; i++) {
			phone = (str[i]);
			// Dashes and whitespace are stripped so that positions below count digits only.
			Pho = phone.replace("-", "").replaceAll("\\s","");
			// Tokens that are not purely digits (after dashes and spaces are removed) keep only
			// their leading digits, which drops an extension marker with its bracket, or any note.
			if (!Pho.matches("\\d+(?:\\.\\d+)?")) {
				if (Pho.length() > 3){ // set for check ต่อ
					Pho = Pho.replaceAll("\\D.*", "");
				}
			}
			// Digits 0-7 are the shared prefix, index 8 (or 7-8) starts the range, and the digits
			// after index 8 end it.
			if (Pho.length() >= 10) {        
				linestart = Pho.substring(8, 9);
				String linestart2 = Pho.substring(7, 8);
				// Example "0-2205-7810-5" gives 0220578105: index 8 is 0, so the start is 0 and
				// the end is 5, and numbers 0-2205-7810 through 0-2205-7815 are added.
				if (linestart.equals("0") || linestart2.equals("0")) {
					subStr = Pho.substring(8, 9);
					// An eleventh digit makes the range end two digits long.
					if (Pho.length() > 10) {
						subEnd = Pho.substring(9, 11);
					} else {
						subEnd = Pho.substring(9, 10);
					}
					numStart = Integer.valueOf(subStr);
					numEnd = Integer.valueOf(subEnd);
					
					subStr = Pho.substring(0,8);
					re1 = subStr.substring(0,1);
					re2 = subStr.substring(1,5);
					re3 = subStr.substring(5,8);
					telAll = re1+"-"+re2+"-"+re3;
					// A span over five is capped at five numbers, starting at numStart.
					if ((numEnd-numStart) > 5){
						for (int index = numStart; index < numStart+5; index++) {
							telAll = re1+"-"+re2+"-"+re3+index;
							arrTel.add(telAll);
						}
					}else{
						for (int index = numStart; index < numEnd+1; index++) {
							telAll = re1+"-"+re2+"-"+re3+index;
							arrTel.add(telAll);
						}
					}
				} else {
					// The range start is taken as two digits, indexes 7-8, with the single digit
					// at index 8 kept in numStart2.
					subStr = Pho.substring(7,9);
					subStr2 = Pho.substring(8,9);
					if (Pho.length() > 10) {
						subEnd = Pho.substring(9, 11);
					} else {
						subEnd = Pho.substring(9, 10);
					}
					numStart = Integer.valueOf(subStr);
					numStart2 = Integer.valueOf(subStr2);
					numEnd = Integer.valueOf(subEnd);
					
					subStr = Pho.substring(0,8);
					re1 = subStr.substring(0,1);
					re2 = subStr.substring(1,5);
					re3 = subStr.substring(5,7);
					telAll = re1+"-"+re2+"-"+re3;
					re4 = subStr.substring(5,8);
					telAll2 = re1+"-"+re2+"-"+re4;
					if ((numEnd-numStart) > 5){
						for (int index = numStart; index < numStart+5; index++) {
							telAll = re1+"-"+re2+"-"+re3+index;
							arrTel.add(telAll);
						}
					}else if (numEnd < 10){
						for (int index = numStart2; index < numEnd+1; index++) {
							telAll = telAll2+index;
							arrTel.add(telAll);
						}
					}else{
						for (int index = numStart; index < numEnd+1; index++) {
							telAll = re1+"-"+re2+"-"+re3+index;
							arrTel.add(telAll);
						}
					}
				}
			}else if (Pho.length() < 4){
				arrTel.add("-");
			}else{
				// check the number as it was before the extension was cut off
				if (phone.replace("-", "").replaceAll("\\s","").matches("\\d+(?:\\.\\d+)?")) {
					arrTel.add(phone);
				}else{
					// A token that had text cut off is rebuilt as 1-4-4 digits from its first nine
					// digits.
					re1 = Pho.substring(0,1);
					re2 = Pho.substring(1,5);
					re3 = Pho.substring(5,9);
					re4 = re1+"-"+re2+"-"+re3;
					arrTel.add(re4);
				}
			}
		}
		// The array is sized to the list, so its length equals the number of numbers found.
		return arrTel.toArray(new String[arrTel.size()]);
	}
	
	// Able set method in CustomBaseAdapter Class object new for Custom style. 
	public class CustomBaseAdapter extends BaseAdapter {
		/**
		 * Row source for the list, choosing its data from getService at each call, so the service
		 * must not change while the list is shown.
		 */
		private Context mContext;
	    public CustomBaseAdapter(Context context) {
	        mContext = context;
	    }
	    
	    @Override
	    public int getCount() {
	    	// Insurer and radio rows come from the server JSON; the fixed lists cover police, rescue and
	    	// dealers, and every other service falls back to the hospital list.
	    	if (getService.equals("GetInsurer") || getService.equals("GetRadio")){
	    		return jsonArray.length();
	    	}else if (getService.equals("GetPolice")){
	    		return policeName.size();
	    	}else if (getService.equals("GetRescue")){
	    		return rescueName.size();
	    	}else if (getService.equals("GetDealers")){
	    		return dealersName.size();
	    	}else{
	    		return hosName.size();
	    	}
	    }

	    @Override
	    public Object getItem(int position) {
	        // Rows are never looked up by item; onItemClick reads the backing lists by position.
	        return null;
	    }

	    @Override
	    public long getItemId(int position) {
	        return position;
	    }
	    
	    @Override
	    public View getView(int position, View convertView, ViewGroup parent) {
	        LayoutInflater inflater = (LayoutInflater) mContext
	                .getSystemService(Activity.LAYOUT_INFLATER_SERVICE);

	        // Reuses a recycled row view when the ListView passes one and inflates a new one only
	        // when it does not.
	        if (convertView == null) {
	            convertView = inflater.inflate(R.layout.number, null);
	        }
	        TextView txt_name = (TextView) convertView.findViewById(R.id.txt_name);
	        TextView txt_number = (TextView) convertView.findViewById(R.id.txt_phone);
	        
	        // Insurer and radio phones lose whitespace before display, the same cleanup
	        // onItemClick applies before dialing.
	        if (getService.equals("GetInsurer") || getService.equals("GetRadio")){
	        	try {
					JSONObject jObj = jsonArray.getJSONObject(position);
					txt_name.setText(jObj.getString("NAME"));
					String phone = jObj.getString("PHONE").replaceAll("\\s","");
					txt_number.setText(phone);
				} catch (JSONException e) {
					e.printStackTrace();
				}
	    	}else if (getService.equals("GetPolice")){
	    		txt_name.setText(policeName.get(position).toString());
	    		txt_number.setText(policePhone.get(position).toString());
	    	}else if (getService.equals("GetRescue")){
	    		txt_name.setText(rescueName.get(position).toString());
	    		txt_number.setText(rescuePhone.get(position).toString());
	    	}else if (getService.equals("GetDealers")){
	    		txt_name.setText(dealersName.get(position).toString());
	    		txt_number.setText(dealersPhone.get(position).toString());
	    	}else if (getService.equals("GetHospital")){
	    		txt_name.setText(hosName.get(position).toString());
	    		txt_number.setText(hosPhone.get(position).toString());
	    	}
	        return convertView;
	    }
	}
}
