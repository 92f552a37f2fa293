/*
 * Sends a paged goods request to one of five services, picked by a load-type code. It also hands
 * list state to PurGoodsPagerActivity through static fields and Intent extras. setExtra stores the
 * list and start item statically and puts the paging arguments into the intent. loadCloths reads
 * sup_id and search_text from static fields, so these must be set before supplier or search loads.
 */
package com.raldalio.cargo.component;

import android.content.Intent;

import com.raldalio.cargo.activity.PurGoodsPagerActivity;
import com.raldalio.cargo.bean.GsonBean;
import com.raldalio.cargo.service.GoodsFromSupplierService;
import com.raldalio.cargo.service.HotGoodsService;
import com.raldalio.cargo.service.MyServiceFactory;
import com.raldalio.cargo.service.NewGoodsService;
import com.raldalio.cargo.service.SearchHotGoodsFromTextService;
import com.raldalio.cargo.service.SearchNewGoodsFromTextService;

import java.util.List;

public class MyLoadCloth {
	
	public static WaterFallGoodsView waterFallGoodsView;
	
	/**
	 * Set by setExtra; the list is kept in a static field and does not travel in the Intent.
	 */
	public static List<?> clothList;
	
	public static final int INDEX_NEW = 0;
	
	public static final int INDEX_HOT = 1;
	
	public static final int SUP_CLOTH = 2;
	
	public static final int SEARCH_NEW = 3;
	
	public static final int SEARCH_HOT = 4;
	
	public static final int COLLECT = 5;
	
	/**
	 * Read by loadCloths for SEARCH_NEW and SEARCH_HOT.
	 */
	public static String search_text = "";
	
	/**
	 * Read by loadCloths for SUP_CLOTH.
	 */
	public static int sup_id = 0;
	
	private HotGoodsService hotGoodsService;
	
	private NewGoodsService newGoodsService;
	
	private SearchHotGoodsFromTextService searchHotGoodsService;
	
	private SearchNewGoodsFromTextService searchNewGoodsService;
	
	private GoodsFromSupplierService goodsFromSupplierService;
	
	public MyLoadCloth() {
		// Each cast expects the factory to return that concrete type for the name; any other type
		// throws ClassCastException.
		newGoodsService = (NewGoodsService) MyServiceFactory.getInstance("NewGoodsService");
		hotGoodsService = (HotGoodsService) MyServiceFactory.getInstance("HotGoodsService");
		searchHotGoodsService = (SearchHotGoodsFromTextService) MyServiceFactory.getInstance("SearchHotGoodsFromTextService");
		searchNewGoodsService = (SearchNewGoodsFromTextService) MyServiceFactory.getInstance("SearchNewGoodsFromTextService");
		goodsFromSupplierService = (GoodsFromSupplierService) MyServiceFactory.getInstance("GoodsFromSupplierService");
	}
	
	public GsonBean loadCloths(int startIndex, int length, int loadType) {
		GsonBean gsonBean = null;
		switch (loadType) {
		case INDEX_NEW:
			gsonBean = newGoodsService.execute(startIndex, length);
			break;
		case INDEX_HOT:
			gsonBean = hotGoodsService.execute(startIndex, length);
			break;
		case SUP_CLOTH:
			gsonBean = goodsFromSupplierService.execute(startIndex, length, sup_id);
			break;
		case SEARCH_NEW:
			gsonBean = searchNewGoodsService.execute(startIndex, length, search_text);
			break;
		case SEARCH_HOT:
			gsonBean = searchHotGoodsService.execute(startIndex, length, search_text);
			break;
		}
		// A code with no case, COLLECT included, returns null.
		return gsonBean;
	}
	
	public static void setExtra(Intent intent, int startIndex, int length, int loadType, int start_item, List<?> list) {
		clothList = list;
		// START_ITEM is set as a static field on the activity and not as an extra.
		PurGoodsPagerActivity.START_ITEM = start_item;
		intent.putExtra("startIndex", startIndex);
		intent.putExtra("length", length);
		intent.putExtra("loadType", loadType);
	}
	
}
