/*
 * Caches a Cloth list as JSON under "IndexList", together with a time kept as a string under
 * "IndexLoadTime".
 */
package com.raldalio.cargo.shared;

import com.raldalio.cargo.bean.Cloth;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class PurIndexShared extends MyShared {
	
	
	public static void saveLoadTime(String strTime){
		saveDate("IndexLoadTime", strTime);
	}
	
	public static long getLoadTime(){
		String strTime = sp.getString("IndexLoadTime", "");
		// The stored string is parsed as a JSON number, so "12345" gives 12345; with nothing
		// stored the result is 0.
		return strTime.equals("") ? 0 : gson.fromJson(strTime, Long.class);
	}
	
	/**
	 * 热门或者新品
	 */
	public static void saveClothList(List<Cloth> cloths){
		saveDate("IndexList", gson.toJson(cloths));
	}
	
	public static List<Cloth> getClothList(){
		List<Cloth> cloths = new ArrayList<Cloth>();
		String strCloths = sp.getString("IndexList", "");
		System.out.println(strCloths);
		if(!strCloths.equals("")){
			cloths = gson.fromJson(strCloths, new TypeToken<List<Cloth>>() {}.getType());
		}
		return cloths;
	}
	
}
