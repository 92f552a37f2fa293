/*
 * Read-only system message with an id, title, post time, content and an attached Picture. All are
 * exposed through getters, with no setters in this class.
 */
package com.raldalio.cargo.bean;

public class SystemMessage {
	private int messageId;
	private String title;
	private String postTime;
	private String content;
	private Picture picture;

	public int getMessageId() {
		return messageId;
	}

	public String getTitle() {
		return title;
	}

	public String getPostTime() {
		return postTime;
	}

	public String getContent() {
		return content;
	}

	public Picture getPicture() {
		return picture;
	}
}
