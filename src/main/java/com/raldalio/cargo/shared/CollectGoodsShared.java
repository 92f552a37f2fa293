/*
 * Stores collected Cloth items as one JSON array under the "GoodsCollection" preference key, using
 * the preferences and Gson held by MyShared.
 */
package com.raldalio.cargo.shared;

import com.raldalio.cargo.bean.Cloth;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class CollectGoodsShared extends MyShared {
	
	
	public static List<Cloth> getColGoodsList(){
		List<Cloth> cloths = new ArrayList<Cloth>();
		String strCollection = sp.getString("GoodsCollection", "");
		// With no stored string, the fresh empty list is returned as it is.
		if (!strCollection.equals("")) {
			cloths = gson.fromJson(strCollection, new TypeToken<ArrayList<Cloth>>() {}.getType());
		}
		return cloths;
	}
	
	public static void saveColGoodsList(List<Cloth> cloths){
		saveDate("GoodsCollection", gson.toJson(cloths));
	}
	
	/**
	 * Reads the whole list, appends and writes it all back; there is no duplicate check, so saving
	 * one item twice keeps two copies.
	 */
	public static void saveColGoods(Cloth cloth){
		List<Cloth> clothList = getColGoodsList();
		clothList.add(cloth);
		saveDate("GoodsCollection", gson.toJson(clothList));
	}
}
