/*
 * Declares the callbacks a widget host implements: showing the widget, its dialog and buttons,
 * showing and dismissing a progress indicator, and placing calls. It also holds shared string
 * tables. Interface fields are implicitly public static final, so every implementer sees the same
 * arrays, though their elements stay writable. Rows of topic and head have lengths 4, 3, 4, 3,
 * matching the child counts from ExpandListChild.getChildData, and several cells pack
 * comma-separated label:number pairs into one string.
 */
package com.zenvonex.travelmate.widget;

public interface TravelMateWidget{
	//-----------------------Main function
	public void onWidget();
	public void onWidetDialog();
	public void onWidgetButton();
	public void ProgressLoading();
	public void DismissProgressLoading();
	/**
	 * Call1 receives a single number and Call2 an array of numbers, each paired with a title
	 * string.
	 */
	public void Call1(String number, String title);
	public void Call2(String[] numbers, String title);
	//----------------------------------------
	public static final int resultActivity = 1;
	//---------Array string widgetButton
	String topic[][] = {{"191","1669","ประกันภัย","กู้ภัย"},
			{"0-2612-9999","BMW:1-401-999-000,CHEVROLET:1734,FORD:1401-222-000,HONDA:0-2305-8444,"+
				"ISUZU:0-2966-2111,MAZDA:0-2305-8445,MERCEDES BENZ:0-2205-7811,MITSUBISHI:0-2203-9711,"+
				"NISSAN:0-2205-7778,TOYOTA:0-2386-2000","3K:02-393-3333,FB:02-269-9009,GS:02-3239030"},
			{"191","แจ้งเหตุวิทยุ","1669","กู้ภัย"},
			{"map","map","map"}};
	//---------Array string widgetButtonDetail[0]
	String head[][] = {{"สายด่วนตำรวจ","เบอร์กลางโรงพยาบาล","ประกันภัย","กู้ภัย"},
			{"CarworldClub","ศุนย์บริการกลางรถแต่ละยี่ห้อ","Battery"},
			{"สายด่วนตำรวจ","แจ้งเหตุวิทยุ","เบอร์กลางโรงพยาบาล","กู้ภัย"},
			{"สถานีตำรวจ","ศุนย์บริการกลางรถแต่ละยี่ห้อ","โรงพยาบาล"}};
	//---------Array string call dialog for widgetButtonDetail
	String tel[] = {"191","1669","0-2612-9999","1137","map"};
	//----------Array string call dialog for widgetDialog [0]
	String tel_main[][] = {{"สายด่วนตำรวจ:191,ตำรวจท่องเที่ยว:1155,ตำรวจทางหลวง:1193,ตำรวจทางด่วน:1543,"+
							"จราจรกลาง:1197"},{"เบอร์กลาง:1669,Main:0"},
			{"BMW:1-401-999-000,CHEVROLET:1734,FORD:1401-222-000,HONDA:0-2305-8444,"+
			"ISUZU:0-2966-2111,MAZDA:0-2305-8445,MERCEDES BENZ:0-2205-7811,MITSUBISHI:0-2203-9711,"+
			"NISSAN:0-2205-7778,TOYOTA:0-2386-2000","3K:02-393-3333,FB:02-269-9009,GS:02-3239030"},
			{"จส 100 :1137,มูลนิธีปอเต็กตึง:0-2225-0020,มูลนิธิร่วมกตัญญ:0-2751-0951,"+
			"Battery3K:02-393-3333,BatteryFB:02-269-9009,BatteryGS:02-3239030"}};
	//-------------show listmenu
	String menu_txt[] = {"สายด่วนตำรวจ","เบอร์กลางโรงพยาบาล","ศูนย์บริการกลางรถแต่ละยี่ห้อ",
			"ต้องการความช่วยเหลือ","map"};
	//------------show listmenu
	String menu_map[] = {"SearchPoliceByUserLocation","SearchDealersByUserLocation",
			"SearchHospitalByUserLocation"};
}
