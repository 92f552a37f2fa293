/*
 * Holds one supplier and one cloth in static fields shared process-wide.
 */
package com.raldalio.cargo.cache;

import com.raldalio.cargo.bean.Cloth;
import com.raldalio.cargo.bean.Supplier;

public class PurCache {

	public static Supplier supplier;

	public static Cloth cloth;

}
