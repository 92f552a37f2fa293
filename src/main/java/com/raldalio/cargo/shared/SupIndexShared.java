/*
 * Holds one supplier's data under separate preference keys: the raw supplier JSON, a key made from
 * it by MD5.toKey, and a whole Index object. Storage and the static fields of keyCache are kept in
 * step.
 */
package com.raldalio.cargo.shared;

import com.raldalio.cargo.bean.Index;
import com.raldalio.cargo.bean.Supplier;
import com.raldalio.cargo.cache.keyCache;
import com.raldalio.cargo.util.MD5;

public class SupIndexShared extends MyShared {
	
	public static void saveSupplier(String strSupplier){
		saveDate("Supplier", strSupplier);
	}
	
	public static Supplier getSupplier(){
		Supplier s = null;
		try {
			String strSupplier = sp.getString("Supplier", "");
			// Any parse failure is printed and gives null instead of throwing.
			s =  gson.fromJson(strSupplier, Supplier.class);	
		} catch (Exception e) {
			e.printStackTrace();
		}
		return s;
	}
	
	public static void saveKey(String key){
		saveDate("Key", key);
	}
	
	public static String getKey(){
		return sp.getString("Key", "");
	}
	
	/**
	 * 保存获得的supplier的key值
	 */
	public static void saveSupplierAndKey(String strSupplier){
		Supplier supplier  = gson.fromJson(strSupplier, Supplier.class);
		String key = MD5.toKey(supplier);
		// The key is computed from the parsed supplier, then both strings are stored, then
		// keyCache gets the same id and key, so the values in memory match those in storage.
		saveSupplier(strSupplier);
		saveKey(key);
		keyCache.supId = supplier.getSupId();
		keyCache.key = key;
	}
	
	
	public static void saveSupplierIndex(Index index){
		editor = sp.edit();		
		saveDate("IndexData", gson.toJson(index));
		// Also overwrites the "Supplier" entry with the index's supplier, so getSupplier returns
		// the same supplier as the index.
		saveSupplier(gson.toJson(index.getSupplier()));
	}
	
	public static Index getIndex(){
		Index index = null;
		String strIndex = sp.getString("IndexData", "");
		if(strIndex != null && !strIndex.equals("none")){
			index = gson.fromJson(strIndex, Index.class);
		}
		return index;
	}
	
	

}
