/* Stand-in for the Baidu map SDK (not served by any registry): only the members that the app calls. */
package com.baidu.mapapi.map;

import android.graphics.drawable.Drawable;

import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;
import java.util.List;

public class ItemizedOverlay<Item extends OverlayItem> extends Overlay {
	private final List<Item> items = new ArrayList<Item>();

	public ItemizedOverlay(Drawable marker, MapView mapView) {
	}

	public void addItem(Item item) {
		items.add(item);
	}

	public Item getItem(int index) {
		return items.get(index);
	}

	public boolean removeAll() {
		items.clear();
		return true;
	}

	/** Called when the marker at index is tapped. */
	protected boolean onTap(int index) {
		return false;
	}

	/** Called when the map is tapped elsewhere. */
	public boolean onTap(GeoPoint point, MapView mapView) {
		return false;
	}
}
