/* Stand-in for the Baidu map SDK (not served by any registry): only the members that the app calls. */
package com.baidu.mapapi.map;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class MapController {
	public void setZoom(float zoom) {
	}

	public void setCenter(GeoPoint center) {
	}

	public void animateTo(GeoPoint center) {
	}
}
