/* Stand-in for the Baidu map SDK (not served by any registry): only the members that the app calls. */
package com.baidu.mapapi.map;

public class MyLocationOverlay extends Overlay {
	public MyLocationOverlay(MapView mapView) {
	}

	public boolean enableCompass() {
		return true;
	}

	public void setData(LocationData data) {
	}

	/** Called when the my-location marker is tapped. */
	protected boolean dispatchTap() {
		return true;
	}
}
