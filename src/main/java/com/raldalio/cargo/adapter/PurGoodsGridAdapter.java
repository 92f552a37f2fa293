/*
 * Supplies grid cells for a list of Cloth items, each with an image whose height is half the
 * screen width, the first price, a collected count and, if enabled, a checkbox. Ticked items are
 * kept in the state map, keyed by Cloth. deleteCheck removes each ticked item from storage through
 * DataService, using the device ID, and drops it from the shared list. Images go through one
 * FileLoader, and the flag set by setBusy is handed to every displayImage call. resetList swaps in
 * new data and clears the selection.
 */
package com.raldalio.cargo.adapter;

import android.app.Activity;
import android.content.Context;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.raldalio.cargo.bean.Cloth;
import com.raldalio.cargo.database.DataService;
import com.raldalio.cargo.jinbao.R;
import com.raldalio.cargo.loader.FileLoader;
import com.raldalio.cargo.state.MyStateUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class PurGoodsGridAdapter extends BaseAdapter implements MyAdapter{


	/**
	 * 控制异步加载的判断标识
	 */
	private boolean isBusy = false;

	/**
	 * Holds only ticked items: unticking removes the entry, so presence marks a selection and the
	 * stored Boolean is never read.
	 */
	private HashMap<Cloth, Boolean> state = new HashMap<Cloth, Boolean>();

	/** 是否显示复选框 */
	private boolean isShowCheck = false;

	/**
	 * The same list object the caller passed in, so removals in deleteCheck and the clear in
	 * resetList also change the caller's list.
	 */
	private List<Cloth> cloths;
	/** 图片asyn加载器 */
	private FileLoader myImageLoader = new FileLoader(300, 300, true);
	/** DB业务对象 */
	DataService dataService;
	/** 设备ID */
	private String deviceId = null;
	/** 屏幕宽度 */
	private int width;
	/** 布局解析*/
	private LayoutInflater layoutInflater;
	/**
	 * constructor with Activity & list of obj & whether to show check boxes
	 */
	public PurGoodsGridAdapter(Activity activity,List<Cloth> cloths,boolean isShowCheck) {
		this.cloths = cloths;
		this.isShowCheck = isShowCheck;
		dataService = new DataService(activity);
		layoutInflater = LayoutInflater.from(activity.getBaseContext());
		// If there is no telephony service, deviceId stays null and is passed as null to
		// deleteCollection.
		TelephonyManager telMgr = (TelephonyManager)activity.getSystemService(Context.TELEPHONY_SERVICE);
		if(telMgr != null) {
			deviceId = telMgr.getDeviceId();
		}
		DisplayMetrics metric = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metric);
		// Read once here; each new cell's image height is derived from this width.
		width = metric.widthPixels;
	}

	public boolean deleteCheck() {

		boolean ischange = false;


		// The loop only reads entries and never removes them through the iterator, so the map can
		// be cleared after it. For example, two ticked items give two deleteCollection calls, two
		// list removals and a result of true. With no ticked items the result is false, but the
		// grid is still refreshed.
		for (Iterator<Map.Entry<Cloth, Boolean>> iter = state.entrySet().iterator(); iter.hasNext();) {
	        Map.Entry<Cloth, Boolean> entry = iter.next();
	        Cloth key = entry.getKey();
	        dataService.deleteCollection(deviceId,key.getClothId(),
	        		MyStateUtil.COLLECTION_CLOTH);

	        cloths.remove(key);
	        ischange = true;
	    }
		state.clear();// 已删除的不再算作勾选
		this.notifyDataSetChanged();
		return ischange;
	}

	@SuppressWarnings("unchecked")
	public void resetList(List<?> list) {
		if (null != list) {
			cloths.clear();
			// The old list is emptied before the field is replaced. A null argument keeps the
			// current data and selection but still refreshes the grid.
			cloths = (List<Cloth>) list;
			state.clear();
		}
		this.notifyDataSetChanged();
	}

	public void setBusy(boolean isBusy) {
		this.isBusy = isBusy;
	}

	public void clearCache() {
		if (myImageLoader != null) {
			myImageLoader.clearCache();
		}
	}



	class ViewHolder {
		ImageView view;
		ProgressBar pBar;
		// 是否勾选
		CheckBox cbChoose;

		TextView tvGoodsPrice;
		TextView tvGoodsCollectNum;
	}

	@Override
	public int getCount() {
		return cloths.size();
	}

	@Override
	public Object getItem(int position) {
		return cloths.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;

		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = layoutInflater.inflate(R.layout.pur_grid_goods_item, null);
			viewHolder.view = (ImageView) convertView
					.findViewById(R.id.ivPurGoodsGridItem);
			viewHolder.pBar = (ProgressBar) convertView
					.findViewById(R.id.pbPurGoodsGridItem);
			viewHolder.cbChoose = (CheckBox) convertView
					.findViewById(R.id.cbPurGoodsGridItem);
			viewHolder.tvGoodsPrice = (TextView) convertView
					.findViewById(R.id.tvGoodsPrice);
			viewHolder.tvGoodsCollectNum =  (TextView) convertView
					.findViewById(R.id.tvGoodsCollectNum);
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) viewHolder.view.getLayoutParams();
			// Applied only when a cell is first inflated, and reused cells keep it. For example, a
			// 1080 px wide screen gives a 540 px image.
			params.height = width / 2;
			viewHolder.view.setLayoutParams(params);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		try {
			final Cloth cloth = cloths.get(position);
			String path = null;

			// 没有价格的商品也要往下设好勾选，否则复用的格子勾的是上一件商品
			viewHolder.tvGoodsPrice.setText(cloth.getPrices() != null && cloth.getPrices().size() > 0 ? "¥" + cloth.getPrices().get(0).getPrice() : "");
			viewHolder.tvGoodsCollectNum.setText("" + cloth.getCollectedNum());
			// When checkboxes are off, visibility is never set here, so the checkbox keeps its
			// layout default.
			if(isShowCheck) {
				viewHolder.cbChoose.setVisibility(View.VISIBLE);
				// 先移除旧监听，避免复用视图时误改其他商品的勾选状态
				viewHolder.cbChoose.setOnCheckedChangeListener(null);
				viewHolder.cbChoose.setChecked(state.get(cloth) != null);
				viewHolder.cbChoose.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton arg0, boolean isCheck) {

						// The listener captures this position's Cloth, so a tick follows the item,
						// not the reused cell.
						if (isCheck) state.put(cloth, isCheck);
						else state.remove(cloth);
					}
				});


			}


			viewHolder.view.setImageResource(R.drawable.loading);// 没有图片的商品在下面出错，不留上一件商品的图片
			// Both branches build the same path from the first picture plus "m.png". An empty
			// picture list throws here, and the catch hides the progress bar while the loading
			// image stays shown.
			if (cloth.getPictures().size() <= 1) {
				path = cloth.getPictures().get(0).getPictureUrl()+"m.png";
			} else {
				path =cloth.getPictures().get(0).getPictureUrl()+"m.png";
			}

			if (!isBusy) {
				myImageLoader.displayImage(path, viewHolder.view,
						viewHolder.pBar, false);
			} else {
				myImageLoader.displayImage(path, viewHolder.view,
						viewHolder.pBar, true);
			}
		} catch (Exception e) {
			// Any failure while binding the row, such as an out-of-range position, ends up here
			// and leaves the cell partly filled.
			viewHolder.pBar.setVisibility(View.GONE);
			e.printStackTrace();
		}

		return convertView;
	}
}
