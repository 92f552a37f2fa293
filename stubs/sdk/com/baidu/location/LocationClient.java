/* Stand-in for the Baidu location SDK (not served by any registry): only the members that the app calls. */
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * After start() it hands one location to its listeners on the main thread. The
 * position is the setting cargo.location ("latitude,longitude,radius"), the
 * address the setting cargo.address; with no position set it reports
 * TypeServerError.
 */
public class LocationClient {
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private final Handler handler = new Handler(Looper.getMainLooper());
	private boolean started;

	public LocationClient(Context context, LocationClientOption option) {
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void start() {
		started = true;
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (!started)
					return;
				BDLocation location = read();
				for (BDLocationListener l : new ArrayList<BDLocationListener>(listeners))
					l.onReceiveLocation(location);
			}
		});
	}

	public void stop() {
		started = false;
	}

	private static BDLocation read() {
		String value = System.getProperty("cargo.location");
		if (value == null)
			return new BDLocation(BDLocation.TypeServerError, 0, 0, 0, null);
		String[] p = value.split(",");
		return new BDLocation(61, Double.parseDouble(p[0]), Double.parseDouble(p[1]),
				p.length > 2 ? Float.parseFloat(p[2]) : 0, System.getProperty("cargo.address", ""));
	}
}
