/* Stand-in for the Tencent XG push SDK (not served by any registry): registers nothing, sends nothing. */
package com.tencent.android.tpush.service.b;

class a {
	static void access$1800(Object c, Object a, Object b) {
	}
}
