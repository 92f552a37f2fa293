/*
 * Loads city and market names on a background executor and lets the user pick them through a
 * MyListDialog that writes into two text views. Results land in static arrays shared by all
 * instances. Each load posts a Message to the caller's handler with a MyStateUtil code; what stays
 * 0 when show is false and the load succeeds. Choosing a different city clears the market text and
 * list, then loads that city's markets. isLoading allows one city load at a time, and loadingCity
 * drops repeat requests for a city already loading.
 */
package com.raldalio.cargo.component;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

import com.raldalio.cargo.bean.GsonBean;
import com.raldalio.cargo.service.SupGetPlaceListService;
import com.raldalio.cargo.state.MyStateUtil;
import com.raldalio.cargo.util.CheckStateUtil;
import com.raldalio.cargo.util.EnvironmentUtil;
import com.raldalio.cargo.util.ExecutorUtil;
import com.raldalio.cargo.util.ToastUtil;
import com.google.gson.Gson;

public class CityAndMarketDialog {
	private Activity activity;

	private MyListDialog myListDialog;

	private TextView tvCity;

	private TextView tvMarket;

	private Handler handler;

	/**
	 * Page size sent with every city and market request.
	 */
	private int length = 20;

	/**
	 * Each start index advances by the count received, so the next load asks for the following
	 * page. That page replaces the array rather than adding to it; with 20 cities received, the
	 * next request starts at 20.
	 */
	private int startIndex_1 = 0;
	private int startIndex_2 = 0;
	/**
	 * Set on the calling thread before submit and cleared by the worker after the message is sent.
	 */
	public volatile boolean isLoading = false;// 城市列表加载中

	/**
	 * Null means no market load is pending.
	 */
	private volatile String loadingCity;// 正在加载其市场的城市

	public static String[] strCitys;

	public static String[] strMarkets;

	private Gson gson = new Gson();

	public CityAndMarketDialog(Activity activity, Handler handler, TextView textCiry, TextView textMarket) {
		this.activity = activity;
		this.handler = handler;
		tvCity = textCiry;
		tvMarket = textMarket;
		myListDialog = new MyListDialog(activity);
		loadCityData(false);
		// Preloads markets only when the city view already has text.
		if (textCiry.getText().toString() != null && !textCiry.getText().toString().equals("")) {
			loadMarketData(textCiry.getText().toString(), false);
		}
	}
	MyCallBack chooseCityCallBack = new MyCallBack() {
		@Override
		public void callback(String str) {
			// Picking the same city again keeps the chosen market.
			if (!tvCity.getText().toString().equals(str)) {// 城市改变了 才觉得要去改动 和清理 市场
				tvCity.setText(str);
				tvMarket.setText("");
				strMarkets = null;
				startIndex_2 = 0;
				loadMarketData(str, false);// 此处为false 不在handler里展现
			}
		}
	};

	public void showCity() {
		if (strCitys != null) {
			myListDialog.show("选择城市", strCitys, chooseCityCallBack);
		} else {
			// Without a list, this only starts a load with show true; the handler receives
			// GET_CITY_RESULT and must reopen the dialog.
			loadCityData(true);
		}
	}

	public void showMarket() {
		if (tvCity.getText().toString() == null || tvCity.getText().toString().equals("")) {
			ToastUtil.show(activity.getBaseContext(), "请先选择城市");
			showCity();
		} else {
			if (strMarkets != null) {
				myListDialog.show("选择市场", strMarkets, tvMarket);
			} else {
				// While a market load is pending nothing is shown; the toast appears only when no
				// list exists and none is loading.
				if (loadingCity == null) {
					ToastUtil.show(activity.getBaseContext(), "无相应数据");
				}
			}
		}
	}

	public void loadCityData(final boolean show) {
		if (isLoading) {
			return;
		} else {
			isLoading = true;// 在主线程上检查并置位
			ExecutorUtil.getCachedExecutorService().submit(new Runnable() {

				@Override
				public void run() {
					Message msg = new Message();
					if (EnvironmentUtil.checkNetState(activity.getBaseContext())) {
						try {
							GsonBean bean = new SupGetPlaceListService().getCity(startIndex_1, length);
							if (CheckStateUtil.check(bean)) {
								strCitys = gson.fromJson(bean.getStrJson(), String[].class);
								startIndex_1 += strCitys.length;// 向下一index进
								if (show)
									msg.what = MyStateUtil.GET_CITY_RESULT;// 展示城市
							} else {
								if (show)
									msg.what = MyStateUtil.RETURN_FAIL;
							}
						} catch (Exception e) {
							e.printStackTrace();
							// Failure codes are sent whatever the value of show.
							msg.what = MyStateUtil.ERROR_NET_CONNECTION;
						}
					} else {
						msg.what = MyStateUtil.NOT_NET_CONNECTION;
					}
					handler.sendMessage(msg);
					isLoading = false;
				}
			});
		}
	}

	public void loadMarketData(final String strCity, final boolean show) {
		// A second request for the city already loading is dropped even if it asks for show true;
		// a null city throws here.
		if (strCity.equals(loadingCity)) {// 该城市的市场已在加载
			return;
		} else {
			loadingCity = strCity;
			ExecutorUtil.getCachedExecutorService().submit(new Runnable() {
				@Override
				public void run() {
					Message msg = new Message();
					if (EnvironmentUtil.checkNetState(activity.getBaseContext())) {
						try {
							GsonBean bean = new SupGetPlaceListService().getMarket(startIndex_2, length, strCity);
							if (CheckStateUtil.check(bean)) {
								String[] markets = gson.fromJson(bean.getStrJson(), String[].class);
								// If another city was picked meanwhile, loadingCity differs, the
								// result is discarded and the message goes out with what 0.
								if (strCity.equals(loadingCity)) {// 加载期间换了城市则丢弃
									strMarkets = markets;
									startIndex_2 += strMarkets.length;
									if (show)
										msg.what = MyStateUtil.GET_MARKET_RESULT;// 正确执行
								}
							} else {
								if (show)
									msg.what = MyStateUtil.RETURN_FAIL;
							}
						} catch (Exception e) {
							e.printStackTrace();
							msg.what = MyStateUtil.ERROR_NET_CONNECTION;
						}
					} else {
						msg.what = MyStateUtil.NOT_NET_CONNECTION;
					}
					handler.sendMessage(msg);
					// Cleared only if no newer city has taken over, so a newer load's marker is
					// kept.
					if (strCity.equals(loadingCity))
						loadingCity = null;
				}
			});
		}
	}
}
