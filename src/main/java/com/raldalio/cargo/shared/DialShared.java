/*
 * Keeps a call history of suppliers as JSON under the "DialRecord" key, newest first. Saving a
 * record reads the list, drops an entry with the same supplier id, stamps the save time, inserts
 * at the head and writes the list back.
 */
package com.raldalio.cargo.shared;

import com.raldalio.cargo.bean.Supplier;
import com.raldalio.cargo.util.CurrentTimeUtil;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class DialShared extends MyShared{
	

	public static List<Supplier> getDialList(){
		List<Supplier> list = new ArrayList<Supplier>();
		String strDialRecord = sp.getString("DialRecord", "");
		if(!strDialRecord.equals("")){
			list = gson.fromJson(strDialRecord, new TypeToken<List<Supplier>>() {}.getType());
		}
		return list;
	}
	
	public static void saveDialRecord(Supplier s){
		List<Supplier> suppliers = getDialList();
		for(int i = 0;i < suppliers.size();i++){
			if(suppliers.get(i).getSupId() == s.getSupId()){
				suppliers.remove(i);
			}
		}
		s.setSaveTime(CurrentTimeUtil.getCurrentTimeString());
		// Index 0 puts the latest dialed supplier first, so calling the same supplier again moves
		// it to the front instead of adding a second entry.
		suppliers.add(0, s);
		saveDate("DialRecord", gson.toJson(suppliers));
	}
	
	public static void saveDialList(List<Supplier> suppliers){
		saveDate("DialRecord", gson.toJson(suppliers));
	}

	
}
