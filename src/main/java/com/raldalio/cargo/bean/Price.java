/*
 * Serializable price entry. price is a double with a getter and a setter, while wantNumberFrom and
 * wantNumberTo are strings with only setters here.
 */
package com.raldalio.cargo.bean;

import java.io.Serializable;

public class Price implements Serializable {
	private static final long serialVersionUID = 1L;
	private double price;
	private String wantNumberFrom;
	private String wantNumberTo;

	public double getPrice() {
		return price;
	}

	public void setPrice(double price) {
		this.price = price;
	}

	public void setWantNumberFrom(String wantNumberFrom) {
		this.wantNumberFrom = wantNumberFrom;
	}

	public void setWantNumberTo(String wantNumberTo) {
		this.wantNumberTo = wantNumberTo;
	}
}
