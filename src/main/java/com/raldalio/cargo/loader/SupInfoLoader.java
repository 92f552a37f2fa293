/*
 * Fills supplier rows with company name, address and a certification badge, fetching each supplier
 * by id off the UI thread and caching it by id string in a static map shared by every instance.
 * displayInfo records which id each row layout shows. InfoLoader fetches and parses on an executor
 * thread, then posts InfoDisplay to the UI thread. viewReused is checked before the fetch, after
 * it and again before display, so a row rebound to another id is skipped.
 */
package com.raldalio.cargo.loader;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.raldalio.cargo.activity.PurSupplierDetailsActivity;
import com.raldalio.cargo.bean.GsonBean;
import com.raldalio.cargo.bean.Supplier;
import com.raldalio.cargo.service.MyServiceFactory;
import com.raldalio.cargo.service.SupplierInformationService;
import com.raldalio.cargo.util.DataUtil;
import com.raldalio.cargo.util.ExecutorUtil;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class SupInfoLoader {

	private static final String TAG = "SupInfoLoader";

	private Activity activity;

	/**
	 * Static and keyed by supplier id as a string; each new SupInfoLoader empties it in its
	 * constructor.
	 */
	public static Map<String, Supplier> suppliers = Collections.synchronizedMap(new HashMap<String, Supplier>());

	/**
	 * Maps each row layout to the id it was last asked to show; a later displayInfo for the same
	 * layout overwrites it.
	 */
	private Map<RelativeLayout, String> layouts = Collections.synchronizedMap(new HashMap<RelativeLayout, String>());

	private SupplierInformationService supplierInformationService = (SupplierInformationService) MyServiceFactory
			.getInstance("SupplierInformationService");

	public SupInfoLoader(Activity activity) {
		super();
		this.activity = activity;
		suppliers.clear();
	}

	public void clear(boolean clearSupplirs) {
		if (clearSupplirs)
			suppliers.clear();
		layouts.clear();
	}

	/**
	 * Sets views directly on a cache hit, so it must be called on the UI thread; for example supId
	 * 42 tags the layout "42", then either fills it from the cache or submits an InfoLoader.
	 */
	public void displayInfo(int supId, TextView tvCompany, TextView tvAddress, ImageView ivSupCertification, RelativeLayout rlSupInformation) {
		SupInfoToLoad supInfoToLoad = new SupInfoToLoad(supId, tvCompany, tvAddress, ivSupCertification, rlSupInformation);
		rlSupInformation.setTag(String.valueOf(supId));
		layouts.put(rlSupInformation, String.valueOf(supId));
		if (suppliers.containsKey(String.valueOf(supId)))
			setInfo(suppliers.get(String.valueOf(supId)), supInfoToLoad);
		else {
			Log.i(TAG, "SupInfoLoader to load supId = " + supId);
			ExecutorUtil.getCachedExecutorService().submit(new InfoLoader(supInfoToLoad));
		}
	}

	private void setInfo(Supplier supplier, SupInfoToLoad supInfoToLoad) {
		supInfoToLoad.tvCompany.setText(supplier.getStoreName());
		supInfoToLoad.tvAddress.setText("地址:" + supplier.getSupCity() + supplier.getsupMarket() + supplier.getsupStall());
		if (supplier.getCerState() == 1) {
			supInfoToLoad.ivSupCertification.setVisibility(View.VISIBLE);
		} else {
			supInfoToLoad.ivSupCertification.setVisibility(View.GONE);
		}
		// The click reads the row's current tag rather than the supplier captured here, so a
		// reused row opens the supplier it now shows.
		supInfoToLoad.rlSupInfo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String tag = supInfoToLoad.rlSupInfo.getTag().toString();
				Supplier supplier = suppliers.get(tag);
				Intent intent = new Intent(activity.getBaseContext(), PurSupplierDetailsActivity.class);
				intent.putExtra("strSupplier", DataUtil.gson.toJson(supplier));
				activity.startActivityForResult(intent, 1);
			}
		});
	}

	class InfoDisplay implements Runnable {
		private Supplier supplier;
		private SupInfoToLoad supInfoToLoad;

		public InfoDisplay(Supplier supplier, SupInfoToLoad supInfoToLoad) {
			super();
			this.supplier = supplier;
			this.supInfoToLoad = supInfoToLoad;
		}

		@Override
		public void run() {
			if (viewReused(supInfoToLoad))
				return;
			if (supplier != null)
				setInfo(supplier, supInfoToLoad);
		}
	}

	class InfoLoader implements Runnable {
		private SupInfoToLoad supInfoToLoad;

		public InfoLoader(SupInfoToLoad supInfoToLoad) {
			super();
			this.supInfoToLoad = supInfoToLoad;
		}

		@Override
		public void run() {
			// Skips the network call if the row was rebound before this task started.
			if (viewReused(supInfoToLoad))
				return;
			GsonBean gsonBean = supplierInformationService.execute(supInfoToLoad.supId);
			try {
				// A null reply or unparseable JSON ends in the catch and leaves the row unchanged;
				// a parsed supplier is cached even if the row has since been rebound.
				Supplier supplier = (DataUtil.gson.fromJson(gsonBean.getStrJson(), Supplier.class));
				suppliers.put(String.valueOf(supplier.getSupId()), supplier);
				if (viewReused(supInfoToLoad))
					return;
				InfoDisplay infoDisplay = new InfoDisplay(supplier, supInfoToLoad);
				// The UI thread is reached through the layout's context, which this cast requires
				// to be an Activity.
				Activity activity = (Activity) supInfoToLoad.rlSupInfo.getContext();
				activity.runOnUiThread(infoDisplay);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * True when the layout maps to a different id or was removed by clear; e.g. a row asked for 42
	 * then 57 maps to "57", so the 42 request is dropped.
	 */
	private boolean viewReused(SupInfoToLoad supInfoToLoad) {
		String tag = layouts.get(supInfoToLoad.rlSupInfo);
		if (tag == null || !tag.equals(String.valueOf(supInfoToLoad.supId)))
			return true;
		return false;
	}

	class SupInfoToLoad {
		public int supId;
		public TextView tvAddress;
		public TextView tvCompany;
		public ImageView ivSupCertification;
		public RelativeLayout rlSupInfo;

		public SupInfoToLoad(int supId, TextView tvCompany, TextView tvAddress, ImageView ivSupCertification, RelativeLayout rlSupInfo) {
			super();
			this.supId = supId;
			this.tvAddress = tvAddress;
			this.tvCompany = tvCompany;
			this.rlSupInfo = rlSupInfo;
			this.ivSupCertification = ivSupCertification;
		}
	}
}
