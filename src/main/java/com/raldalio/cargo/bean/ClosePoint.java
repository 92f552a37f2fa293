package com.raldalio.cargo.bean;

/**
 * Bounds given as integer min/max pairs. Setters store values as given, so callers must keep each
 * max at or above its min. All four read 0 until set.
 */
public class ClosePoint{
	private int max_latitude;
	private int max_longitude;
	private int min_latitude;
	private int min_longitude;
	
	/**
	 * @return max_latitude
	 */
	public int getMax_latitude() {
		return max_latitude;
	}
	/**
	 * @param max_latitude 要设置的 max_latitude
	 */
	public void setMax_latitude(int max_latitude) {
		this.max_latitude = max_latitude;
	}
	/**
	 * @return max_longitude
	 */
	public int getMax_longitude() {
		return max_longitude;
	}
	/**
	 * @param max_longitude 要设置的 max_longitude
	 */
	public void setMax_longitude(int max_longitude) {
		this.max_longitude = max_longitude;
	}
	/**
	 * @return min_latitude
	 */
	public int getMin_latitude() {
		return min_latitude;
	}
	/**
	 * @param min_latitude 要设置的 min_latitude
	 */
	public void setMin_latitude(int min_latitude) {
		this.min_latitude = min_latitude;
	}
	/**
	 * @return min_longitude
	 */
	public int getMin_longitude() {
		return min_longitude;
	}
	/**
	 * @param min_longitude 要设置的 min_longitude
	 */
	public void setMin_longitude(int min_longitude) {
		this.min_longitude = min_longitude;
	}
}
