/*
 * Serializable banner record. id and picUrl can be both read and written, while state, managerId
 * and pictureId have only setters in this class.
 */
package com.raldalio.cargo.bean;

import java.io.Serializable;

public class Banner implements Serializable {
	private static final long serialVersionUID = 1L;
	private int id;
	private String picUrl;
	private int state;
	private int managerId;
	private int pictureId;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getPicUrl() {
		return picUrl;
	}

	public void setPicUrl(String picUrl) {
		this.picUrl = picUrl;
	}

	public void setState(int state) {
		this.state = state;
	}

	public void setManagerId(int managerId) {
		this.managerId = managerId;
	}

	public void setPictureId(int pictureId) {
		this.pictureId = pictureId;
	}
}
