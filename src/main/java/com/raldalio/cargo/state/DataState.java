/*
 * Integer codes for an item's data state, from -2 for the camera's initial state up to 3.
 */
package com.raldalio.cargo.state;

public class DataState {
	public final static int CAMERE_INITIAL = -2;
	public final static int INITIAL = -1;
	public final static int DELETE = 0;
	public final static int SUCCESS = 1;
	public final static int ADD = 2;
	public final static int HAVE_BUT_DELETE = 3;

}
