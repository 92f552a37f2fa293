/*
 * Base for the preference stores: holds one static SharedPreferences file named "MyShared" and a
 * shared Gson, and writes single string entries with a blocking commit.
 */
package com.raldalio.cargo.shared;

import android.content.Context;
import android.content.SharedPreferences;

import com.raldalio.cargo.util.DataUtil;
import com.google.gson.Gson;

public abstract class MyShared {
	protected static SharedPreferences sp = null;
	protected static SharedPreferences.Editor editor = null;
	protected static Gson gson = DataUtil.gson;
	
	/**
	 * Must run before any read or write, since sp stays null until then.
	 */
	public static final void setSharedPreferences(Context context){
		sp = context.getSharedPreferences("MyShared", Context.MODE_PRIVATE);
	}
	
	public static final void saveDate(String where,String strData){
		editor = sp.edit();
		editor.putString(where, strData);
		editor.commit();
	}
	
	/**
	 * Removes every key in the file, so it empties all the lists and values the subclasses store.
	 */
	public static void clear(){
		editor = sp.edit();
		editor.clear();
		editor.commit();
	}
	


}
