/*
 * Stores clothes and suppliers as JSON text in SQLite rows keyed by id, plus a stat table of
 * fromId, toId, type and time rows that link an owner to those ids. List queries first read
 * matching toId values from stat through getToId, then load each record with getCloth or
 * getSupplier, which parse the strJson column with DataUtil.gson. Paging is done in Java by
 * stepping the cursor past from rows and then reading up to size rows. Most methods catch
 * exceptions and return null, false or a partial list instead of throwing.
 */
package com.raldalio.cargo.database;

import android.content.Context;
import android.database.Cursor;

import com.raldalio.cargo.bean.Cloth;
import com.raldalio.cargo.bean.Supplier;
import com.raldalio.cargo.state.MyStateUtil;
import com.raldalio.cargo.util.DataUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 数据库操作服务
 */
public class DataService {

	private final DatabaseHelper dbHelper;

	public DataService(Context context) {
		// One helper per service instance; every query and write below opens its database through
		// it.
		dbHelper = new DatabaseHelper(context, "cargo.db", null, 3);
	}

	/**
	 * 第一个 参数， 从第几个开始获取   ，第二个参数为  获 数据的大小
	 * @param from
	 * @param size
	 * @param type
	 * @return
	 */
	public List<Cloth> getClothes(int from ,int size,int type) {
		List<Cloth> cs=new ArrayList<Cloth>();
		String  sql="select * from cloth where(type = ?)";
		// No ORDER BY, so a page holds rows in whatever order SQLite returns them.
		Cursor cursor = dbHelper.getReadableDatabase().rawQuery(sql, new String[] {String.valueOf(type) });
		if(from>0){
			// Post-decrement skips exactly from rows: with from=2 the tests see 2 and 1, advancing
			// twice, then stop at 0.
			while(from-->0&&cursor.moveToNext()){}
		}
		// moveToNext runs before the size test, so size=3 adds three rows and size<=0 adds none,
		// unlike getToId where size<=0 means all rows.
		while(cursor.moveToNext()&&size-->0){
			// Column 2 is strJson, by the cloth table's column order clothId, type, strJson,
			// userId.
			cs.add(DataUtil.gson.fromJson(cursor.getString(2), Cloth.class));
		}
		cursor.close();
		return cs;
	}

	public List<Cloth> getClothes(String fromId, int from,int size, int type) {
		try{
			// Passing size<=0 returns every matching id regardless of from.
			List<String> toIds = getToId(fromId, from, size,type);
			List<Cloth> cs=new ArrayList<Cloth>();

			for(int i=0;i<toIds.size();i++){
				// A toId with no cloth row makes getCloth return null, and that null is added to
				// the list.
				cs.add(getCloth(Integer.parseInt(toIds.get(i))));
			}
			return cs;
		}catch(Exception ex){
			ex.printStackTrace();
		}
		// Reached when parseInt meets a non-numeric toId or getToId returned null, so callers get
		// null, not a partial list.
		return null;
	}

	public List<Supplier> getSuppliers(String fromId, int from,int size,int type) {

		try{

			List<Supplier> cs=new ArrayList<Supplier>();
			// Call records use the map form of getToId so each supplier can carry the time of its
			// stat row.
			if(type==MyStateUtil.PHONE_RECORD){
				List<Supplier> CallList=new ArrayList<Supplier>();
				List<Map<String,String>> maps = getToId(fromId, from,size,type,true);
				for(int i =0;i<maps.size();i++){
					// If getSupplier finds no row it returns null, the next call throws, and the
					// catch below makes the whole method return null.
					Supplier supplier = getSupplier(Integer.parseInt(maps.get(i).get("toId")));
					String time = maps.get(i).get("time");
					supplier.setSaveTime(time.substring(0,time.length()));
					cs.add(supplier);
				}
				
			}else{
				List<String> toIds = getToId(fromId, from, size,type);

				for(int i=0;i<toIds.size();i++){
					cs.add(getSupplier(Integer.parseInt(toIds.get(i))));
				}

			}
			return cs;
		}catch(Exception ex){
			ex.printStackTrace();
		}

		return null;
	}


	/**
	 * Returns the toId column of stat rows for one fromId; COMMOM matches every type for that
	 * fromId, any other type also filters on type.
	 */
	public List<String> getToId(String userId,int from,int size,int type){
		try{
			String sql="select toId from stat ";
			List<String> ss=new ArrayList<String>();
			Cursor cursor ;
			switch(type){
			case MyStateUtil.COMMOM:
				sql+=" where(fromId = ?)";
				cursor= dbHelper.getReadableDatabase().rawQuery(sql, new String[] {String.valueOf(userId) });
				break;

			default:
				sql+=" where(fromId=? and type = ?)";
				cursor= dbHelper.getReadableDatabase().rawQuery(sql, new String[] {String.valueOf(userId) ,String.valueOf(type)});
				break;

			}
			// size<=0 means no paging: every match is returned and from is ignored.
			if(size<=0){
				while(cursor.moveToNext()){
					ss.add(cursor.getString(0));
				}
				cursor.close();
				return ss;
			}
			while(from-->0&&cursor.moveToNext()){};

			// size is positive here, so size--!=0 behaves like size>0: size=2 adds at most two
			// rows.
			while(cursor.moveToNext()&&size--!=0){
				ss.add(cursor.getString(0));
			}
			cursor.close();
			return ss;
		}catch(Exception ex){
			ex.printStackTrace();
		}
		// Null only when the query or cursor access throws.
		return null;

	}




	/**
	 * 查询数据库 
	 * @param fromId
	 * @param from
	 * @param size
	 * @param type
	 * @param isMap
	 * @return  返回的数据mapList ， map 中的key ： toId  ，time;
	 */

	public List<Map<String,String>> getToId(String fromId,int from,int size,int type,boolean isMap){
		List<Map<String,String>> mapList = new ArrayList<Map<String,String>>();
		String sql="select toId ,time from stat ";
		try{
			Cursor cursor ;
			// A null fromId selects by type alone, across every owner's rows.
			if(fromId!=null){
				switch(type){
				case MyStateUtil.COMMOM:
					sql+=" where(fromId = ?)";
					cursor= dbHelper.getReadableDatabase().rawQuery(sql, new String[] {String.valueOf(fromId) });
					break;

				default:
					sql+=" where(fromId=? and type = ?)";
					cursor= dbHelper.getReadableDatabase().rawQuery(sql, new String[] {String.valueOf(fromId) ,String.valueOf(type)});
					break;

				}

			}else{
				sql+=" where(type = ?)";
				cursor= dbHelper.getReadableDatabase().rawQuery(sql, new String[] {String.valueOf(type) });
			}
			if(size<=0){
				while(cursor.moveToNext()){
					// Keys toId and time are the ones getSuppliers reads back.
					Map<String,String> m = new HashMap<String,String>();
					m.put("toId", cursor.getString(0));
					m.put("time", cursor.getString(1));
					mapList.add(m);
				}
				cursor.close();
				return mapList;
			}
			while(from-->0&&cursor.moveToNext()){};

			while(cursor.moveToNext()&&size--!=0){
				Map<String,String> m = new HashMap<String,String>();
				m.put("toId", cursor.getString(0));
				m.put("time", cursor.getString(1));
				mapList.add(m);
			}
			cursor.close();
			return mapList;
		}catch(Exception ex){
		}
		// Exceptions are swallowed silently, so a failure shows up as a short or empty list rather
		// than null.
		return mapList;
		
	}
	
	/**
	 * 根据货源ID获取 货源
	 * @param id
	 * @return
	 */
	public Cloth getCloth(int id) {
		String sql="select * from cloth where(clothId = ?)";
		Cursor cursor=null;
			try {
				cursor = dbHelper.getReadableDatabase().rawQuery(sql, new String[] {String.valueOf(id) });
				// clothId is the primary key, so at most one row matches.
				if(cursor.moveToNext()){
					return DataUtil.gson.fromJson(cursor.getString(2), Cloth.class);
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}finally{
				if(cursor!=null)
					cursor.close();
			}

		return null;
	} 

	/**
	 * 根据供应商ID获取供应商
	 * @param id
	 * @return
	 */
	public Supplier getSupplier(int id ) {
		String sql="select * from supplier where(supId = ?)";
		Cursor cursor=null;
			try {
				cursor = dbHelper.getReadableDatabase().rawQuery(sql, new String[] {String.valueOf(id)});
				// Same lookup as getCloth, on the supplier table keyed by supId.
				if(cursor.moveToNext())
					return DataUtil.gson.fromJson(cursor.getString(2), Supplier.class);
			} catch (Exception ex) {
				ex.printStackTrace();
			}finally{
				if(cursor!=null)
					cursor.close();
			}
		return null;
	}

	/**
	 * 将信息添加到 数据库cloth表中
	 * @param cloth
	 * @return
	 */
	public boolean insertCloth(Cloth cloth,int type){
		// insert or ignore leaves an existing row with this clothId unchanged and still returns
		// true.
		String sql="insert or ignore into  cloth (clothId,type,strJson)values(?,?,?)";
		try {
			dbHelper.getWritableDatabase().execSQL(sql, new String[] { String.valueOf(cloth.getClothId()),String.valueOf(type),DataUtil.gson.toJson(cloth)});
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

	/**
	 * 将 信息  添加到数据库 supplier表中
	 * @param sup
	 * @return
	 */
	public boolean insertSupplier(Supplier sup,int type){
		// An existing supId keeps its old type and JSON; the call still reports true.
		String sql="insert or ignore into  supplier (supId,type,strJson)values(?,?,?)";
		try {
			dbHelper.getWritableDatabase().execSQL(sql, new String[] { String.valueOf(sup.getSupId()),String.valueOf(type),DataUtil.gson.toJson(sup)});
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return true;

	}

	public boolean insertStat(String fromId,int toId,int type,String time){
		// stat has no unique constraint besides _id, so repeated calls add duplicate rows.
		String sql="insert into stat (fromId,toId,type,time)values(?,?,?,?)";
		try{

			dbHelper.getWritableDatabase().execSQL(sql, new String[] {String.valueOf(fromId),String.valueOf(toId),String.valueOf(type),time});

		}catch(Exception ex){
			ex.printStackTrace();
			return false;
		}
		return true;

	}
	public boolean insertStat(String fromId,String toId,int type,String time){
		String sql="insert into stat (fromId,toId,type,time)values(?,?,?,?)";
		try{

			// Same insert as the int overload, with toId passed through as text.
			dbHelper.getWritableDatabase().execSQL(sql, new String[] {fromId,toId,String.valueOf(type),time});

		}catch(Exception ex){
			ex.printStackTrace();
			return false;
		}
		return true;

	}

	public boolean deleteCollection(String fromId,int toId,int type){
		try {
			String sql ="delete from stat ";
			// Without a fromId, matching toId and type rows of every owner are deleted.
			if(fromId==null){
				sql+=" where (toId = ? and type = ?)";
				dbHelper.getWritableDatabase().execSQL(sql, new String[] {String.valueOf(toId),String.valueOf(type)});
			}else{
				sql+=" where (fromId = ? and toId = ? and type =?)";
				dbHelper.getWritableDatabase().execSQL(sql, new String[] {String.valueOf(fromId),String.valueOf(toId),String.valueOf(type)});

			}
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * 删除通话记录
	 * @param phone
	 * @param userId
	 * @param time
	 * @return
	 */
	public boolean deleteCallRecord(String phone,int userId, String time) {
		// phone is matched against fromId and userId against toId; time must equal the stored
		// string exactly.
		String sql = "delete from stat where (fromId = ? and toId = ? and type =? and time =?)";
		try{
			dbHelper.getWritableDatabase().execSQL(sql, new String[] {String.valueOf(phone),String.valueOf(userId),String.valueOf(MyStateUtil.PHONE_RECORD),time});
		}catch(Exception ex){
			ex.printStackTrace();
			return false;
		}
		return true;
	}
}
