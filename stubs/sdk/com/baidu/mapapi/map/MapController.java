/* Stand-in for the Baidu map SDK (not served by any registry): only the members that the app calls. */
package com.baidu.mapapi.map;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class MapController {
	private float zoom;
	private GeoPoint center;

	public void setZoom(float zoom) {
		this.zoom = zoom;
	}

	public float getZoomLevel() {
		return zoom;
	}

	public void setCenter(GeoPoint center) {
		this.center = center;
	}

	public void animateTo(GeoPoint center) {
		this.center = center;
	}

	public GeoPoint getMapCenter() {
		return center;
	}
}
