/*
 * Persists one map position as a JSON Location under the "GeoPoint" key and builds a Baidu
 * GeoPoint from it on read.
 */
package com.raldalio.cargo.shared;

import android.util.Log;

import com.raldalio.cargo.bean.Location;
import com.raldalio.cargo.util.DataUtil;
import com.baidu.platform.comapi.basestruct.GeoPoint;

public class LocationShared extends MyShared{
	
	public static GeoPoint getLastLocation(){
		GeoPoint geoPoint = null;
		String location = sp.getString("GeoPoint", "");
		// Returns null when no position has been saved, so callers must check before use.
		if(!location.equals("")){
			Log.e("STRING_GEOPOINT", location);
			Location loc = DataUtil.gson.fromJson(location, Location.class);
			Log.e("STRING_GEOPOINT", location);
			geoPoint = new GeoPoint(loc.getLatitude(),loc.getLongitude());
		}
		return geoPoint;
	}
	
	public static void saveLostLocatioin(GeoPoint geoPint){
		// A null point is skipped, so the last saved position stays in place.
		if(geoPint != null){
			Location location = new Location(geoPint.getLatitudeE6(),geoPint.getLongitudeE6());
			saveDate("GeoPoint", gson.toJson(location));
		}
	}
}
