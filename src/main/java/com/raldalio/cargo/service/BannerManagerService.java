/*
 * Wraps four banner endpoints: listing by supplier, fetching one by id, inserting and updating.
 * Each method replaces the inherited url and params fields before calling doPost, so the last
 * call's values stay on the instance.
 */
package com.raldalio.cargo.service;

import com.raldalio.cargo.bean.Banner;
import com.raldalio.cargo.bean.GsonBean;
import com.google.gson.Gson;

import java.util.HashMap;

public class BannerManagerService extends MyService {

	public GsonBean getBannerListBySupId(int supId) {
		url = "getBannerListBySupId" + suffix;
		params = new HashMap<String, String>();
		params.put("supId", String.valueOf(supId));
		return doPost();
	}
	
	public GsonBean getBannerById(int bannerId){
		url = "getBannerById" + suffix;
		params = new HashMap<String, String>();
		params.put("bannerId", String.valueOf(bannerId));
		return doPost();		
	}
	
	public GsonBean insertBanner(int supId,Banner banner){
		// The banner travels as a JSON string under the banner parameter next to supId;
		// updateBanner sends the same two fields to a different endpoint.
		String gosn = new Gson().toJson(banner);
		url = "insertBanner" + suffix;
		params = new HashMap<String, String>();
		params.put("supId", String.valueOf(supId));
		params.put("banner", gosn);
		return doPost();		
	}
	
	public GsonBean updateBanner(int supId,Banner banner){
		String gosn = new Gson().toJson(banner);
		url = "updateBanner" + suffix;
		params = new HashMap<String, String>();
		params.put("supId", String.valueOf(supId));
		params.put("banner", gosn);
		return doPost();		
	}

}
