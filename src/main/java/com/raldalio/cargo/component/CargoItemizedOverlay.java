/*
 * Baidu map overlay with one marker per supplier. Tapping a marker shows a popup with the store
 * name, city plus market, and phone. Tapping the popup's detail view opens
 * PurSupplierDetailsActivity, passing the supplier as JSON under "strSupplier". A tap elsewhere on
 * the map hides the popup. The popup's views are held in fields and rewritten on every marker tap.
 */
package com.raldalio.cargo.component;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.raldalio.cargo.activity.PurSupplierDetailsActivity;
import com.raldalio.cargo.bean.Supplier;
import com.raldalio.cargo.jinbao.R;
import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.PopupOverlay;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.google.gson.Gson;

import java.util.List;

public class CargoItemizedOverlay extends ItemizedOverlay<CargoOverlayItem> {
	// 用MapView构造ItemizedOverlay
	private MapView mapView;
	private  TextView store_name;
	private  TextView address;
	private  TextView telephone;
	private  View sup_detail;
	private boolean initialize = false;
	private PopupOverlay mPopupOverlay ;
	private LayoutInflater inflater;
	
	private View popView;

	public CargoItemizedOverlay(MapView mapView, PopupOverlay mPopupOverlay) {
		super(mapView.getContext().getResources()
				.getDrawable(R.drawable.icon_gcoding), mapView);
		this.inflater =  LayoutInflater.from(mapView.getContext());
		this.mPopupOverlay = mPopupOverlay ;
		this.mapView = mapView ;
	}

	@Override
	protected boolean onTap(int index) {
		// 在此处理item点击事件
		final CargoOverlayItem item = getItem(index);
		final Supplier supplier =  item.getSupplier();
		// initialize is never set true, so a fresh popup is inflated on every tap.
		if(!initialize){
			popView = inflater.inflate(R.layout.pub_map_pop, null);
			store_name = (TextView)popView.findViewById(R.id.store_name);
			telephone = (TextView)popView.findViewById(R.id.telephone);
			address = (TextView)popView.findViewById(R.id.address);
			sup_detail = popView.findViewById(R.id.sup_detail);
		}
		// The listener captures this tap's item, so the detail view always opens the supplier last
		// shown.
		sup_detail.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mapView.getContext(), PurSupplierDetailsActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("strSupplier", new Gson().toJson(item.getSupplier()));
				intent.putExtras(bundle);
				// The context is cast to Activity, so the MapView must have been created with an
				// Activity context.
				Activity activity = (Activity) mapView.getContext();
				activity.startActivity(intent);
			}
		});
		store_name.setText(supplier.getStoreName());
		// City and market are joined with no separator.
		address.setText(supplier.getSupCity()+supplier.getsupMarket());
		telephone.setText(supplier.getSupPhone());

		// 更新气泡位置,并使之显示
		mPopupOverlay.showPopup(popView, item.getPoint(), 20);

		// Returning true reports the marker tap as handled.
		return true;
	}

	@Override
	public boolean onTap(GeoPoint pt, MapView mMapView) {
		// 在此处理MapView的点击事件，隐藏气泡
		if (mPopupOverlay != null) {
			mPopupOverlay.hidePop();
		}
		// Returning false reports the map tap as not consumed.
		return false;
	}

	/**
	 * Adds one marker per supplier on top of any existing markers; a null list throws.
	 */
	public void setItems(List<Supplier> sups) {
		for (int i = 0; i < sups.size(); i++) {
			this.addItem(new CargoOverlayItem(sups.get(i)));
		}
	}

	public void setItem(Supplier sup) {
		this.addItem(new CargoOverlayItem(sup));
	}

}
