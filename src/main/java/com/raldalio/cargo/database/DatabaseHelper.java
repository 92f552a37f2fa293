/*
 * Creates the SQLite schema: cloth and supplier tables holding one JSON record per id, and a stat
 * table linking fromId to toId with a type and time. On upgrade it rebuilds stat with text fromId
 * and toId columns, copies the existing rows, and sets every fromId to the device id from
 * TelephonyManager, or "0" when none is available. Database files are resolved through the stored
 * context.
 */
package com.raldalio.cargo.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.telephony.TelephonyManager;

import java.io.File;

public class DatabaseHelper extends MySQLiteOpenHelper {
	/**
	 * Kept for reading the telephony service in onUpgrade and for resolving the database path.
	 */
	private Context context;

	public DatabaseHelper(Context context, String name,
			SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
		this.context = context;
	}
	
	private final String createClothTable =
            "CREATE TABLE [cloth] ([clothId] INTEGER  NOT NULL PRIMARY KEY,[type] INTEGER DEFAULT '1' NOT NULL"
                + ",[strJson] TEXT  NULL,[userId] INTEGER DEFAULT '0' NOT NULL"
                +")"; 
            
	private final String createSupTable =
            "CREATE TABLE [supplier] ([supId] INTEGER  NOT NULL PRIMARY KEY,[type] INTEGER DEFAULT '1' NOT NULL"
                + ",[strJson] TEXT  NULL,[userId] INTEGER DEFAULT '0' NOT NULL"
                + ")"; 
  
	/**
	 * A fresh install gets INTEGER fromId and toId; only a database that passes through onUpgrade
	 * gets the VARCHAR(20) columns.
	 */
	private final String createStat=  "CREATE TABLE [stat] ([_id] INTEGER  NOT NULL PRIMARY KEY AUTOINCREMENT,[fromId] INTEGER DEFAULT '0' NOT NULL"
			+ ",[toId] INTEGER DEFAULT '0' NOT NULL,[type] INTEGER DEFAULT '0' NOT NULL,[time] VARCHAR(20) DEFAULT '0' NOT NULL"
			+ ",[gps] VARCHAR(20) DEFAULT '0' NOT NULL"
			+ ")"; //浏览记录表
	
	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(createClothTable);// 创建一个货源表
		db.execSQL(createSupTable);// 创建一个供应商表
		db.execSQL(createStat);// 创建一个行为表

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		String deviceId = "0";
		try{
			// getDeviceId can throw, for example a SecurityException without phone-state
			// permission; deviceId then stays "0".
			TelephonyManager telMgr = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
			deviceId=telMgr.getDeviceId();
		}catch (Exception e) {
			e.printStackTrace();
		}
		// fromId is NOT NULL, devices without telephony return no id
		if (deviceId == null) {
			deviceId = "0";
		}

		String creatTable = "CREATE TABLE [new_stat] ([_id] INTEGER  NOT NULL PRIMARY KEY AUTOINCREMENT,[fromId] VARCHAR(20) DEFAULT '0' NOT NULL"
				+ ",[toId] VARCHAR(20) DEFAULT '0' NOT NULL,[type] INTEGER DEFAULT '0' NOT NULL,[time] VARCHAR(20) DEFAULT '0' NOT NULL"
				+ ",[gps] VARCHAR(20) DEFAULT '0' NOT NULL"
				+ ")"; //浏览记录表
		
		// gps is not copied, so copied rows take its default '0', and _id values are assigned
		// anew.
		String sql ="insert into new_stat (fromId , toId,type,time) select fromId,toId,type,time from stat";
		
		// where (1) matches every row, so all owners collapse onto this one device id.
		String updateFromId = "update new_stat set fromId = ? where (1)";
		String deleteTable = "DROP TABLE stat";
		String changeTable = "ALTER TABLE new_stat RENAME TO stat";
		db.execSQL(creatTable);
		db.execSQL(sql);
		db.execSQL(updateFromId, new String[]{deviceId});
		// The old table is dropped only after its rows are copied, and the rename comes last so
		// stat keeps its name with the new columns.
		db.execSQL(deleteTable);
		db.execSQL(changeTable);
		db.setVersion(newVersion);
	}

	@Override
	public void onOpen(SQLiteDatabase db) {

		super.onOpen(db);
	}

	@Override
	/**
	 * 数据库文件在应用的私有目录下，也就是data/data目录下，其他应用不能读写
	 */
	public File getDatabasePath(String name) {
		// Returns the context's own database path for the name.
		return context.getDatabasePath(name);
	}
}
