/*
 * Mutable note record whose id, title, content and time are all strings, each with a getter and a
 * setter. Nothing here validates or formats them.
 */
package com.raldalio.cargo.bean;

public class Note {
	private String id;
	private String title;
	private String content;
	private String time;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}
}
