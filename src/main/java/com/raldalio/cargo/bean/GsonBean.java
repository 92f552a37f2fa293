package com.raldalio.cargo.bean;

/**
 * Pairs an int state, 0 by default, with JSON held as unparsed text in strJson, which is null
 * until set.
 */
public class GsonBean {
	private int state;
	private String strJson;

	/**
	 * @return state
	 */
	public int getState() {
		return state;
	}

	/**
	 * @param state 要设置的 state
	 */
	public void setState(int state) {
		this.state = state;
	}

	/**
	 * @return strJson
	 */
	public String getStrJson() {
		return strJson;
	}

	/**
	 * @param strJson 要设置的 strJson
	 */
	public void setStrJson(String strJson) {
		this.strJson = strJson;
	}
}
