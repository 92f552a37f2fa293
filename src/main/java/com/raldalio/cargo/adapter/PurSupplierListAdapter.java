/*
 * Fills list rows for Supplier items. Each row shows the store name, the full company name, an
 * address joined from city, market and stall, a certification icon, a logo and an optional
 * checkbox. Ticked suppliers are kept in the state map. deleteCheck removes each one from storage
 * through DataService with the device ID and COLLECTION_SUPPLIER, then drops it from the shared
 * list. The logo loads through one FileLoader that is given the busy flag from setBusy. resetList
 * swaps in new data and clears the selection.
 */
package com.raldalio.cargo.adapter;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.raldalio.cargo.bean.Supplier;
import com.raldalio.cargo.database.DataService;
import com.raldalio.cargo.jinbao.R;
import com.raldalio.cargo.loader.FileLoader;
import com.raldalio.cargo.state.MyStateUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 采购者商家列表适配器
 */
public class PurSupplierListAdapter extends BaseAdapter implements MyAdapter {
	/**
	 * 控制异步加载的判断标识
	 */
	private boolean isBusy = false;

	/**
	 * Shared with the caller, so deleteCheck and resetList change the caller's list too.
	 */
	private List<Supplier> suppliers;
	/**是否显示复选框*/
	private boolean showCheckBox = false;
	/**
	 * An entry exists only while its supplier is ticked; the Boolean value is never read.
	 */
	private HashMap<Supplier, Boolean> state = new HashMap<Supplier, Boolean>();

	/** 图片asyn加载器 */
	private FileLoader myImageLoader = new FileLoader(100, 100, false);

	private LayoutInflater layoutInflater;
	/** DB业务对象 */
	private DataService dataService;
	/** 设备ID */
	private String deviceId = null;

	/**
	 * construct with Context & list of obj
	 */
	public PurSupplierListAdapter(Context context,List<Supplier> suppliers,boolean showCheckBox) {
		this.suppliers = suppliers ;
		this.showCheckBox = showCheckBox;
		layoutInflater = LayoutInflater.from(context);
		dataService = new DataService(context);
		// deviceId stays null when there is no telephony service, and is passed on as null.
		TelephonyManager telMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		if (telMgr != null) {
			deviceId = telMgr.getDeviceId();
		}
	}
	public boolean deleteCheck() {

		boolean ischange = false;

		// Entries are only read in the loop, and the map is cleared afterwards. The result is true
		// if at least one supplier was ticked. The list is refreshed even when nothing was ticked.
		for (Iterator<Map.Entry<Supplier, Boolean>> iter = state.entrySet().iterator(); iter.hasNext();) {
	        Map.Entry<Supplier, Boolean> entry = iter.next();
	        Supplier key = entry.getKey();
	        dataService.deleteCollection(deviceId, key.getSupId(), MyStateUtil.COLLECTION_SUPPLIER);
	        suppliers.remove(key);
	        ischange = true;
	    }
		state.clear();// 已删除的不再算作勾选

		this.notifyDataSetChanged();
		return ischange;
	}

	/** 重置商家集合 */
	@SuppressWarnings("unchecked")
	public void resetList(List<?> list) {
		if (null != list) {
			suppliers.clear();
			// The old list is emptied before replacement. A null argument leaves the data and
			// selection as they are but still refreshes.
			suppliers = (List<Supplier>) list;
			state.clear();
		}
		notifyDataSetChanged();
	}

	/** 判断滚动时不要加载图片 */
	public void setBusy(boolean isBusy) {
		this.isBusy = isBusy;
	}

	/** 清理图片缓存 */
	public void clearCache() {
		if (myImageLoader != null) {
			myImageLoader.clearCache();
		}
	}

	/** 内布局 */
	class ViewHolder {
		// 商家LOGO
		ImageView ivSupplierLogo;
		// 商家认证图标
		ImageView ivCertificate;
		// 商家档口名字
		TextView tvStoreName;
		// 商家公司名字
		TextView tvCompanyName;

		// 商家档口地址
		TextView tvAdress;
		// 商家LOGO加载的ProgressBar
		ProgressBar progressBar;
		// 复选框
		CheckBox cbChoose;
	}

	public int getCount() {
		return suppliers.size();
	}

	public Object getItem(int position) {
		return suppliers.get(position);
	}

	public long getItemId(int position) {
		return position;
	}
	public View getView(final int position, View converView, ViewGroup parent) {
		ViewHolder viewHolder = null;

		if (converView == null) {
			viewHolder = new ViewHolder();
			// The holder caches every child view so reused rows skip the findViewById lookups.
			converView = layoutInflater.inflate(R.layout.pub_supplier_information,null);

			viewHolder.cbChoose = (CheckBox) converView.findViewById(R.id.cbSupplierCheck);
			viewHolder.ivSupplierLogo = (ImageView) converView.findViewById(R.id.ivSupplierLogo);
			viewHolder.ivCertificate = (ImageView) converView.findViewById(R.id.ivSupplierCertification);
			viewHolder.tvStoreName = (TextView) converView.findViewById(R.id.tvSupplierStoreName);
			viewHolder.tvCompanyName = (TextView) converView
					.findViewById(R.id.tvSupplierCompanyName);
			viewHolder.tvAdress = (TextView) converView.findViewById(R.id.tvSupplierStoreAddress);
			viewHolder.progressBar = (ProgressBar) converView
					.findViewById(R.id.pbSupplierLogoLoading);
			converView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) converView.getTag();
		}

		try {

			final Supplier supplier = suppliers.get(position);
			// Plain string concatenation, so a null part shows as the text "null".
			String adress = supplier.getSupCity() + supplier.getsupMarket() + supplier.getsupStall();

			viewHolder.tvStoreName.setText(supplier.getStoreName());
			viewHolder.tvCompanyName.setText(supplier.getSupCompanyFullName());
			viewHolder.tvAdress.setText(adress);

			viewHolder.ivSupplierLogo.setImageResource(R.drawable.loading);

			// With checkboxes off, visibility is left at the layout default, since the code never
			// hides the box.
			if(showCheckBox) {
				// 先移除旧监听，避免复用视图时误改其他商家的勾选状态
				viewHolder.cbChoose.setOnCheckedChangeListener(null);
				viewHolder.cbChoose.setChecked((state.get(supplier) != null));
				viewHolder.cbChoose.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton arg0, boolean isCheck) {
						// Captures this row's Supplier, so a tick stays with the supplier when the
						// view is reused.
						if (isCheck) state.put(supplier, isCheck);
						else state.remove(supplier);
					}
				});
				viewHolder.cbChoose.setVisibility(View.VISIBLE);
			}


			// Only a state of 1 shows the icon. Every other value hides it, which also resets
			// reused rows.
			if (supplier.getCerState() == 1) {
				// 商家认证状态为1
				viewHolder.ivCertificate.setVisibility(View.VISIBLE);
			} else {
				viewHolder.ivCertificate.setVisibility(View.GONE);
			}




			viewHolder.ivSupplierLogo.setImageResource(R.drawable.loading);
			// The load runs only for a non-empty logo list whose first entry is not null.
			// Otherwise the failure image is shown and the progress bar hidden.
			if(supplier.getSupLogo() != null && supplier.getSupLogo().size() > 0 && supplier.getSupLogo().get(0)!=null) {
				String path = supplier.getSupLogo().get(0).getPictureUrl() + "s.png";
				if (!isBusy) {
					myImageLoader.displayImage(path, viewHolder.ivSupplierLogo,
							viewHolder.progressBar, false);
				} else {
					myImageLoader.displayImage(path, viewHolder.ivSupplierLogo,
							viewHolder.progressBar, true);
				}
			} else {
				viewHolder.ivSupplierLogo.setImageResource(R.drawable.loading_fail);
				viewHolder.progressBar.setVisibility(View.GONE);
			}

		} catch (Exception e) {
			// Any failure in binding, such as an out-of-range position, leaves the row partly
			// filled with the progress bar hidden.
			e.printStackTrace();
			viewHolder.progressBar.setVisibility(View.GONE);
		}
		return converView;
	}
}
