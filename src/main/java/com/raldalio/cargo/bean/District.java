/*
 * District name, first letter and hotCity value behind getters; the class itself never assigns
 * them.
 */
package com.raldalio.cargo.bean;

public class District {
	private String district;
	private String firstLetter;
	private int hotCity;

	public String getDistrict() {
		return district;
	}

	public String getFirstLetter() {
		return firstLetter;
	}

	public int getHotCity() {
		return hotCity;
	}
}
