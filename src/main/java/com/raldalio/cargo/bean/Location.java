/*
 * Latitude and longitude stored as ints and set only through the constructor; the no-arg
 * constructor leaves both at 0.
 */
package com.raldalio.cargo.bean;

public class Location {
	private int latitude;
	private int longitude;

	public Location() {
	}

	public Location(int latitude, int longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}

	public int getLatitude() {
		return latitude;
	}

	public int getLongitude() {
		return longitude;
	}
}
