/*
 * Version code, description and url of a published release, exposed through getters only.
 */
package com.raldalio.cargo.bean;

public class VersionPublish {
	private int versionCode;
	private String description;
	private String url;

	public int getVersionCode() {
		return versionCode;
	}

	public String getDescription() {
		return description;
	}

	public String getUrl() {
		return url;
	}
}
