/*
 * Map marker that carries a supplier. Its position is a pseudo-random point near latitude 23.04,
 * longitude 113.40, not taken from the supplier. The fixed seed 47 gives the same sequence of
 * points in each process.
 */
package com.raldalio.cargo.component;

import com.raldalio.cargo.bean.Supplier;
import com.baidu.mapapi.map.OverlayItem;
import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.Random;

public class CargoOverlayItem extends OverlayItem {
	private Supplier supplier;
	private static Random r = new Random(47);

	public CargoOverlayItem(Supplier supplier) {
		// Coordinates are in microdegrees; nextInt(30) returning 10 gives 23.04 + 0.002 = 23.042,
		// stored as 23042000.
		super(new GeoPoint((int) ((23.040000d + (double) r.nextInt(30) / 5000d) * 1e6),
				(int) ((113.400000d + (double) r.nextInt(30) / 5050d) * 1e6)),
				null, null);
		this.supplier = supplier;
	}

	public Supplier getSupplier() {
		return this.supplier;
	}
}
