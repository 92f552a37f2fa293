/* Stand-in for the Tencent XG push SDK (not served by any registry): registers nothing, sends nothing. */
package com.tencent.android.tpush;

import android.content.Context;

public class XGPushManager {
	public static void registerPush(Context context) {
	}
}
