/*
 * Computes a latitude/longitude bounding box around a location and stores it as integer
 * micro-degrees.
 */
package com.raldalio.cargo.util;

import com.baidu.mapapi.map.LocationData;
import com.raldalio.cargo.bean.ClosePoint;

public class BMapUtil {
	/** 位置周围 meters 米的经纬度范围(微度) */
	public static ClosePoint getAround(LocationData location, int meters) {
		double latitude = meters / 111320.0;// 每度纬度约 111.32 公里
		// A degree of longitude shrinks by cos(latitude). For example, 1000 m at latitude 60°
		// gives about 0.00898° of latitude and 0.01797° of longitude.
		double longitude = latitude / Math.cos(Math.toRadians(location.latitude));
		ClosePoint cp = new ClosePoint();
		cp.setMax_latitude((int) ((location.latitude + latitude) * 1e6));
		cp.setMin_latitude((int) ((location.latitude - latitude) * 1e6));
		cp.setMax_longitude((int) ((location.longitude + longitude) * 1e6));
		cp.setMin_longitude((int) ((location.longitude - longitude) * 1e6));
		return cp;
	}
}
