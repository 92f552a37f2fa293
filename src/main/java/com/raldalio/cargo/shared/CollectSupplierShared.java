/*
 * Keeps collected suppliers as a JSON list under the "SupplierCollection" preference key. Saving
 * one supplier reads the whole list, drops an entry with the same supplier id, stamps the save
 * time and writes the list back.
 */
package com.raldalio.cargo.shared;

import com.raldalio.cargo.bean.Supplier;
import com.raldalio.cargo.util.CurrentTimeUtil;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class CollectSupplierShared extends MyShared {
	
	public static List<Supplier> getColSupplierList(){
		List<Supplier> suppliers = new ArrayList<Supplier>();
		String strColSuppliers = sp.getString("SupplierCollection", "");
		System.out.println(strColSuppliers);
		if(!strColSuppliers.equals("")){
			suppliers = gson.fromJson(strColSuppliers,new TypeToken<List<Supplier>>() {}.getType());
		}
		return suppliers;
	}
	
	public static void saveColSupplier(Supplier s){
		List<Supplier> suppliers = getColSupplierList();
		// Removing the matching id first means the re-added supplier replaces its old entry and
		// ends up last in the list.
		for(int i = 0;i < suppliers.size();i++){
			if(suppliers.get(i).getSupId() == s.getSupId()){
				suppliers.remove(i);
			}
		}
		s.setSaveTime(CurrentTimeUtil.getCurrentTimeString());
		suppliers.add(s);
		saveDate("SupplierCollection", gson.toJson(suppliers));
	}
	
	public static void saveColSupplierList(List<Supplier> suppliers){
		saveDate("SupplierCollection", gson.toJson(suppliers));
	}
}
