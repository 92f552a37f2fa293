/* Stand-in for the Baidu map SDK (not served by any registry): only the members that the app calls. */
package com.baidu.mapapi.map;

public class LocationData {
	public double latitude;
	public double longitude;
	public float accuracy;
	public float direction;
}
