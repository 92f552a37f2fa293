/*
 * Single-method callback that receives a string, such as a picked dialog item.
 */
package com.raldalio.cargo.component;

public interface MyCallBack{
	public void callback(String str);
}
