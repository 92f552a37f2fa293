/* Stand-in for the Baidu map SDK (not served by any registry): only the members that the app calls. */
package com.baidu.mapapi.map;

import android.view.View;
import android.view.ViewGroup;

import com.baidu.platform.comapi.basestruct.GeoPoint;

/** Shows the popup view as a child of the map view. */
public class PopupOverlay extends Overlay {
	private final MapView mapView;
	private View shown;

	public PopupOverlay(MapView mapView, PopupClickListener listener) {
		this.mapView = mapView;
	}

	public void showPopup(View view, GeoPoint point, int offsetY) {
		hidePop();
		if (view.getParent() != null)
			((ViewGroup) view.getParent()).removeView(view);
		mapView.addView(view);
		shown = view;
	}

	public void hidePop() {
		if (shown != null)
			mapView.removeView(shown);
		shown = null;
	}
}
