/* Stand-in for the Tencent XG push SDK (not served by any registry): registers nothing, sends nothing. */
package com.tencent.android.tpush.service.b;

class b {
	Object c_3;
	Object a_3;
	Object b;
}
