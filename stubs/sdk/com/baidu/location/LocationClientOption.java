/* Stand-in for the Baidu location SDK (not served by any registry): only the members that the app calls. */
package com.baidu.location;

public class LocationClientOption {
	public enum LocationMode {
		Hight_Accuracy
	}

	public void setOpenGps(boolean open) {
	}

	public void setCoorType(String type) {
	}

	public void setLocationMode(LocationMode mode) {
	}

	public void setAddrType(String type) {
	}

	public void setProdName(String name) {
	}

	/**
	 * Ignored here, and the client reports only once per start(); the Baidu SDK repeats location
	 * requests at this interval.
	 */
	public void setScanSpan(int span) {
	}

	public void disableCache(boolean disable) {
	}

	public void setPoiExtraInfo(boolean extra) {
	}
}
