/* Stand-in for the AVOSCloud analytics SDK (not served by any registry): does nothing, sends nothing. */
package com.avos.avoscloud;

import android.content.Context;

public class AVOSCloud {
	public static void initialize(Context context, String applicationId, String clientKey) {
	}
}
