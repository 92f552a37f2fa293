/*
 * Integer result codes for network replies: 0 to 4 cover success and errors, 7 to 12 cover change
 * states, and 13 to 17 are type tags. Every value is distinct, so a switch can tell any two of
 * them apart.
 */
package com.raldalio.cargo.state;

public class MyReturnState {
	//网络请求返回状态
	public final static int ERROR = 0;
	public final static int SUCCESS = 1;
	public final static int COUNT_ERROR = 2;
	public final static int PASSWORD_ERROR = 3;
	public final static int EMAIL_ERROR = 4;
	
	public final static int REPEAT = 7;
	public final static int DELETE = 8;
	public final static int UPDATE = 9;
	public final static int NOT_UPDATE = 10;
	public final static int ORIGINAL = 11;
	public final static int IS_NULL = 12;
	public final static int LOGO_TYPE = 13;
	public final static int STALL_TYPE = 14;
	public final static int CER_TYPE = 15;
	public final static int CLOTH_TYPE = 16;
	public final static int BANNER_TYPE = 17;
}
