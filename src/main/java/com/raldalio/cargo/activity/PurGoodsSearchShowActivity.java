/*
 * Shows goods that match a search text in a waterfall view and switches between newest and hottest
 * with MyRadioButton. The text comes from the "searchText" extra. Each ToLoad callback queries its
 * service with the view's startIndex and length, appends the results to the shared cloths list and
 * moves startIndex forward. checkOne and checkTwo clear the view, swap the loader, reload and
 * record the mode. An item click passes the paging state, mode and list to PurGoodsPagerActivity.
 */
package com.raldalio.cargo.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.raldalio.cargo.bean.Cloth;
import com.raldalio.cargo.bean.GsonBean;
import com.raldalio.cargo.cache.PurCache;
import com.raldalio.cargo.component.MyLoadCloth;
import com.raldalio.cargo.component.MyRadioButton;
import com.raldalio.cargo.component.WaterFallGoodsView;
import com.raldalio.cargo.jinbao.R;
import com.raldalio.cargo.service.ClickGoodsService;
import com.raldalio.cargo.service.MyServiceFactory;
import com.raldalio.cargo.service.SearchHotGoodsFromTextService;
import com.raldalio.cargo.service.SearchNewGoodsFromTextService;
import com.raldalio.cargo.util.CheckStateUtil;
import com.raldalio.cargo.util.DataUtil;
import com.raldalio.cargo.util.ExecutorUtil;
import com.avos.avoscloud.AVAnalytics;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class PurGoodsSearchShowActivity extends Activity implements
		MyRadioButton.OnCheckedListener {

	private SearchHotGoodsFromTextService searchHotGoodsService = (SearchHotGoodsFromTextService) MyServiceFactory
			.getInstance("SearchHotGoodsFromTextService");
	private SearchNewGoodsFromTextService searchNewGoodsService = (SearchNewGoodsFromTextService) MyServiceFactory
			.getInstance("SearchNewGoodsFromTextService");
	private ClickGoodsService clickGoodsService = (ClickGoodsService) MyServiceFactory
			.getInstance("ClickGoodsService");
	private WaterFallGoodsView wShowGoods;
	private String searchText;
	private ImageView ivReturnButton;
	private TextView tvTitle;

	private MyRadioButton myRadioButton;

	/**
	 * Shared by the waterfall view and both loaders; positions in onItemClick index into this
	 * list.
	 */
	private List<Cloth> cloths = new ArrayList<Cloth>();

	/**
	 * Starts as SEARCH_NEW to match ToLoadNew, which setup installs first.
	 */
	private int loadType = MyLoadCloth.SEARCH_NEW;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setup();
	}

	@Override
	protected void onPause() {
		super.onPause();
		AVAnalytics.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		AVAnalytics.onResume(this);
		// Writes the search text into shared static state on each resume, so it matches this
		// screen again after returning from another one.
		MyLoadCloth.search_text = searchText;
	}

	private void setup() {
		setContentView(R.layout.pur_search_goods_list);
		ivReturnButton = (ImageView) findViewById(R.id.ivPublicTitleReturn);
		tvTitle = (TextView) findViewById(R.id.tvPublicTiTle);
		myRadioButton = new MyRadioButton(this, "最新", "最热");
		myRadioButton.setOnCheckedChanged(this);
		wShowGoods = new WaterFallGoodsView(this, cloths);
		wShowGoods.loadType = loadType;
		{
			Intent intent = getIntent();
			searchText = intent.getExtras().getString("searchText");
			// The title is set only when the extra holds text.
			if (searchText != null)
				tvTitle.setText(searchText);
		}
		{
			// The first load always uses the newest-goods loader.
			wShowGoods.setToLoad(ToLoadNew);
			wShowGoods.loadData();
		}

		ivReturnButton.setOnClickListener(myClickListener);
	}

	/**
	 * 监听返回按钮
	 */
	View.OnClickListener myClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.ivPublicTitleReturn:
				finish();
				break;
			}
		}
	};

	WaterFallGoodsView.ToLoad ToLoadHot = new WaterFallGoodsView.ToLoad() {
		@Override
		public boolean doLoad() throws Exception {
			boolean flage = false;
			GsonBean gsonBean = searchHotGoodsService.execute(
					wShowGoods.startIndex, wShowGoods.length, searchText);
			if (CheckStateUtil.check(gsonBean)) {
				List<Cloth> newCloths = DataUtil.gson.fromJson(gsonBean
						.getStrJson(), new TypeToken<List<Cloth>>() {
				}.getType());
				cloths.addAll(newCloths);
				// startIndex moves forward by the number received, e.g. from 0 with 20 goods
				// returned the next request starts at 20; true is returned only when the response
				// passes the check.
				wShowGoods.startIndex += newCloths.size();
				flage = true;
			}
			return flage;
		}
	};

	WaterFallGoodsView.ToLoad ToLoadNew = new WaterFallGoodsView.ToLoad() {
		@Override
		public boolean doLoad() throws Exception {
			boolean flage = false;
			GsonBean gsonBean = searchNewGoodsService.execute(
					wShowGoods.startIndex, wShowGoods.length, searchText);
			// The raw response is logged before it is checked.
			Log.v("ToLoadNew", gsonBean.toString());
			if (CheckStateUtil.check(gsonBean)) {
				List<Cloth> newCloths = DataUtil.gson.fromJson(gsonBean
						.getStrJson(), new TypeToken<List<Cloth>>() {
				}.getType());
				cloths.addAll(newCloths);
				wShowGoods.startIndex += newCloths.size();
				flage = true;
			}
			return flage;
		}
	};

	/**
	 * 监听GridView 项
	 */
	AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Stores the tapped item in PurCache and sends the click count on a background
			// executor without waiting for it.
			PurCache.cloth = cloths.get(position);
			final int clothsId = cloths.get(position).getClothId();
			ExecutorUtil.getCachedExecutorService().submit(new Runnable() {

				@Override
				public void run() {
					clickGoodsService.execute(clothsId);
				}
			});
			Intent intent = new Intent(PurGoodsSearchShowActivity.this,
					PurGoodsPagerActivity.class);
			MyLoadCloth.search_text = searchText;
			// Passes the current startIndex, length, mode, position and list so the pager can show
			// and keep loading the same results.
			MyLoadCloth.setExtra(intent, wShowGoods.startIndex,
					wShowGoods.length, loadType, position, cloths);
			PurGoodsSearchShowActivity.this.startActivityForResult(intent, 1);
		}
	};

	@Override
	public void checkOne() {
		// Clearing first drops the previous mode's goods before the new loader runs; loadType is
		// recorded for later item clicks.
		wShowGoods.clearView();
		wShowGoods.setToLoad(ToLoadNew);
		wShowGoods.loadData();
		wShowGoods.loadType = loadType = MyLoadCloth.SEARCH_NEW;
	}

	@Override
	public void checkTwo() {
		wShowGoods.clearView();
		wShowGoods.setToLoad(ToLoadHot);
		wShowGoods.loadData();
		wShowGoods.loadType = loadType = MyLoadCloth.SEARCH_HOT;
	}
}
