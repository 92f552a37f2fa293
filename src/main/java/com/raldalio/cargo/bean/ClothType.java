/*
 * Pairs a garment type name with its pictures; the picture list has a getter but no setter here.
 */
package com.raldalio.cargo.bean;

import java.util.List;

public class ClothType {
	private String clothType;
	private List<Picture> pictures;

	public String getClothType() {
		return clothType;
	}

	public void setClothType(String clothType) {
		this.clothType = clothType;
	}

	public List<Picture> getPictures() {
		return pictures;
	}
}
