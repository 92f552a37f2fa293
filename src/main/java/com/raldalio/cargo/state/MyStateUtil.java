/*
 * Groups the int codes used across the app as message, request and result identifiers. They are
 * plain constants compared by value, so two codes with equal values cannot be told apart by
 * whoever receives them.
 */
package com.raldalio.cargo.state;

public class MyStateUtil {
	/**
	 * 常用状态
	 */
	public static final int COMMOM = 0;	
	public static final int COLLECTION_SUPPLIER = 2; //供应商集合
	public static final int PHONE_RECORD = 3;
	public static final int COLLECTION_CLOTH = 4; //产品集合
	public static final int HOME_PAGE_NEW = 5;
	/**
	 * With HOT at 1, the six page and list codes COMMOM, HOME_PAGE_HOT, COLLECTION_SUPPLIER,
	 * PHONE_RECORD, COLLECTION_CLOTH and HOME_PAGE_NEW take the distinct values 0 to 5.
	 */
	public static final int HOME_PAGE_HOT = 1;
	
	/**
	 * 网络连接未连接状态
	 */
	public static final int NOT_NET_CONNECTION = 100;

	/**
	 * Refresh工具类
	 */
	public static final int LIST_CHANGE = 1000;
	public static final int LIST_IS_REACH_LAST = 1001;
	public static final int REQUEST_LIST_REVAMP = 1002;
	public static final int SEARCH_TIP_SHOW = 1003;
	public static final int SEARCH__FILTERSORT_SHOW = 1004;
	public static final int SEARCH_CITY_SHOW = 1005;
	public static final int SEARCH_MARKET_SHOW = 1006;

	/**
	 * 查询返回的结果码
	 */
	public static final int GET_CLASSONE_RETURN = 1013;
	public static final int GET_CLASSTWO_RETURN = 1014;
	public static final int OPEN_FLODE_RRETURN = 104;
	public static final int RETURN_FAIL = 105;
	
	public static final int SYSTEM_CAMERA_RETURN = 102;
	public static final int SYSTEM_FOLDER_RETURN = 103;
	public static final int SUCCESS_RESULT = 99;
	/**
	 * NOT_NET_CONNECTION at 100 and ERROR_NET_CONNECTION at 101 are separate codes, so a handler
	 * has to test each one on its own.
	 */
	public static final int ERROR_NET_CONNECTION = 101;
	
	public static final int CAMERA_TO_ADD = 1039;
	public static final int GALLERY_RETURN = 1038;
	public static final int UPLOAD_RESULT = 1036;
	public static final int UPLOAD_ERROR = 1037;
	
	/**
	 * The six photo-source codes 1030 to 1035 give each pairing of a source (camera or folder)
	 * with a target picture its own code.
	 */
	public static final int CAMERA_for_LICENSE = 1030;
	public static final int CAMERA_for_FECADE = 1031;
	public static final int CAMERA_for_LOGO = 1032;
	public static final int FOLDER_for_LICENSE = 1033;
	public static final int FOLDER_for_FECADE = 1034;
	public static final int FOLDER_for_LOGO = 1035;
	
	
	
	public static final int CAMERA_HANDLE_PICTURE = 1050;///拍照后经过处理
	public static final int ALBUM_CODE = 1060;
	

	public static final int LOGIN_RESULT = 1020;
	public static final int REVAMP_RESULT = 1021;
	public static final int REGIEST_RESULT = 1022;
	public static final int INDEX_RESULT = 1023;
	public static final int GET_CITY_RESULT = 1024;
	public static final int GET_MARKET_RESULT = 1025;
	

	public static final int GOODS_RESULT_CODE_ADD = 1010; // 添加新货物
	public static final int GOODS_RESULT_CODE_DELETE = 1011; // 删除
	public static final int GOODS_RESULT_CODE_REVAMP = 1012; // 修改
	
	/**
	 * OPEN_INDEX, OPEN_SUPPLIER and OPEN_COLLECTED share the values 1040 to 1042 with the three
	 * CAMERA_OR_FOLDER codes below, so a handler that receives 1041 cannot tell from the value
	 * alone which group it came from.
	 */
	public static final int OPEN_INDEX = 1040;
	public static final int OPEN_SUPPLIER = 1041;
	public static final int OPEN_COLLECTED = 1042;
	public static final int OPEN_MORE = 1043;
	
	
	public static final int CAMERA_OR_FOLDER_for_LICENSE = 1040;
	public static final int CAMERA_OR_FOLDER_for_FECADE = 1041;
	public static final int CAMERA_OR_FOLDER_for_LOGO = 1042;
}
