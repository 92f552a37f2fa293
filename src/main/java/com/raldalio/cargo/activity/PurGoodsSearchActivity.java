/*
 * Shows a goods search screen. With an empty box it lists first-level categories with their
 * second-level names, and with typed text it lists search-term suggestions. Each fetch goes
 * through normalDataLoader: loadType, set just before load(), picks in toLoad which service to
 * call and which state to set in msg.what, and afterLoad clears the holder and draws with showTip
 * or showFilterSort. tips and types are filled by toLoad and read by those draw methods. Expanding
 * a category row fetches more second-level names on a worker thread and hands them to mHandler,
 * which appends them to that row's adapter. Any chosen or typed term opens
 * PurGoodsSearchShowActivity with a "searchText" extra.
 */
package com.raldalio.cargo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.raldalio.cargo.bean.ClothType;
import com.raldalio.cargo.bean.GsonBean;
import com.raldalio.cargo.bean.Type;
import com.raldalio.cargo.jinbao.R;
import com.raldalio.cargo.loader.FileLoader;
import com.raldalio.cargo.loader.NormalDataLoader;
import com.raldalio.cargo.service.GoodsFilterService;
import com.raldalio.cargo.service.MyServiceFactory;
import com.raldalio.cargo.service.SearchGoodsTipsService;
import com.raldalio.cargo.service.SupGetClassifyListService;
import com.raldalio.cargo.state.MyStateUtil;
import com.raldalio.cargo.util.CheckStateUtil;
import com.raldalio.cargo.util.DataUtil;
import com.raldalio.cargo.util.DisplayUtil;
import com.raldalio.cargo.view.MyGridView;
import com.avos.avoscloud.AVAnalytics;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * 采购界面从文字搜索商品
 * 
 */

public class PurGoodsSearchActivity extends BaseActivity implements
		NormalDataLoader.OnLoadDataListener {

	private ImageView ivReturnButton;
	private TextView tvTitle;
	private EditText etSearchText;
	private LinearLayout llSearchTipHolder;
	/**
	 * One adapter per category row that showFilterSort managed to draw, in drawing order; the row
	 * click handler and mHandler look adapters up by the captured row index.
	 */
	private List<GridAdapter> adapters = new ArrayList<GridAdapter>();

	private NormalDataLoader normalDataLoader = new NormalDataLoader(this);
	private FileLoader imageLoader = new FileLoader(100, 100, false);

	private SearchGoodsTipsService searchGoodsTipsService = (SearchGoodsTipsService) MyServiceFactory
			.getInstance("SearchGoodsTipsService");
	private GoodsFilterService goodsFilterService = (GoodsFilterService) MyServiceFactory
			.getInstance("GoodsFilterService");
	private SupGetClassifyListService supGetClassifyListService = (SupGetClassifyListService) MyServiceFactory
			.getInstance("SupGetClassifyListService");

	/**
	 * Latest text from the search box; toLoad sends it as the suggestion query.
	 */
	private String strSearchText = new String();
	/**
	 * Cleared on each text change; the typed text goes in first and toLoad appends the fetched
	 * suggestions after it.
	 */
	private List<String> tips = new ArrayList<String>();
	private List<Type> types = new ArrayList<Type>();

	/**
	 * Start/length pairs passed unchanged to goodsFilterService.execute; the 5 matches the "count
	 * <= 5 means not yet expanded" test in showFilterSort and mHandler.
	 */
	private int oneStartIndex = 0;
	private int oneLength = 100;
	private int twoStartIndex = 0;
	private int twoLength = 5;

	/**
	 * 1 makes toLoad fetch categories, any other value fetches suggestions; it must be set before
	 * normalDataLoader.load().
	 */
	private int loadType = 0;
	private static final int REFLASH_TYPETWO = 1;

	private int width;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DisplayMetrics metric = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(metric);
		// Width is read before setup() because setup sizes the search box from it.
		width = metric.widthPixels; // 屏幕宽度（像素）
		setup();
		loadType = 1;
		normalDataLoader.load();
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
	}

	private void setup() {
		setContentView(R.layout.pur_search_goods);
		ivReturnButton = (ImageView) findViewById(R.id.ivPublicTitleReturn);
		tvTitle = (TextView) findViewById(R.id.tvPublicTiTle);
		etSearchText = (EditText) findViewById(R.id.etPublicSearchText);
		llSearchTipHolder = (LinearLayout) findViewById(R.id.llPurSearchGoodsTipList); // 提示列表

		tvTitle.setText("找商品");
		etSearchText.setHint("请输入商品名称");
		ivReturnButton.setOnClickListener(myClickListener);
		etSearchText.addTextChangedListener(myTextWatcher);

		normalDataLoader.setOnloadDataListener(this);
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) etSearchText
				.getLayoutParams();
		// Box width is screen width minus 78dp in pixels, e.g. a 1080px screen where 78dp comes to
		// 234px leaves 846px.
		params.width = width - DisplayUtil.dip2px(this, 78);
		etSearchText.setLayoutParams(params);

		// Empty text returns false so the editor action is not consumed; otherwise the results
		// screen opens with the text and true is returned.
		etSearchText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				boolean flage = false;
				strSearchText = etSearchText.getText().toString();
				if ("".equals(strSearchText)) {
					flage = false;
				} else {
					Intent intnet = new Intent(PurGoodsSearchActivity.this
							.getBaseContext(),
							PurGoodsSearchShowActivity.class);
					intnet.putExtra("searchText", strSearchText);
					startActivity(intnet);
					flage = true;
				}
				return flage;
			}
		});
	}

	/**
	 * 显示类别提示
	 */
	private void showTip() {
		// Callers clear llSearchTipHolder first, so rows are not added twice.
		for (int i = 0; i < tips.size(); i++) {
			final String tip = tips.get(i);
			View tipItem = getLayoutInflater().inflate(
					R.layout.pur_search_tip_text, null);
			TextView textView = (TextView) tipItem
					.findViewById(R.id.tvPurSearchGoodsTip);
			textView.setText(tip);
			tipItem.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intnet = new Intent(PurGoodsSearchActivity.this
							.getBaseContext(),
							PurGoodsSearchShowActivity.class);
					intnet.putExtra("searchText", tip);
					startActivity(intnet);
				}
			});
			llSearchTipHolder.addView(tipItem);
		}
	}

	/**
	 * 过滤分类
	 */
	private void showFilterSort() {
		// Any exception while building a row is caught per item, so one bad category (for example
		// one with no pictures, where get(0) throws) is skipped and the loop goes on.
		if (types == null)
			return;
		adapters.clear();// 重画时换成新画出的网格的 adapter
		for (int i = 0; i < types.size(); i++) {
			try {
				View typeItem = getLayoutInflater().inflate(
						R.layout.pur_search_goods_item, null);
				ImageView ivPicture = (ImageView) typeItem
						.findViewById(R.id.ivPurSearchGoodsItemPicture);
				TextView tvClassOne = (TextView) typeItem
						.findViewById(R.id.tvPurSearchGoodsItemClassOne);
				TextView tvClasstwo = (TextView) typeItem
						.findViewById(R.id.tvPurSearchGoodsItemClassTwo);
				ProgressBar progressBar = (ProgressBar) typeItem
						.findViewById(R.id.pbPurSearchGoodsItem);
				MyGridView gvClasstwoDetail = (MyGridView) typeItem
						.findViewById(R.id.gvPurSearchGoodsItemTwo);

				// The thumbnail URL is the first picture's URL with "s.png" appended.
				String url = types.get(i).getOneType().getPictures().get(0)
						.getPictureUrl()
						+ "s.png";
				String strClassOne = types.get(i).getOneType().getClothType();
				String strClassTwo = "";
				imageLoader.displayImage(url, ivPicture, progressBar, false);
				tvClassOne.setText(strClassOne);
				// Joins up to five second-level names, each followed by two spaces, e.g. names A,
				// B, C give "A  B  C  ".
				for (int j = 0; j < types.get(i).getTwoType().size() && j < 5; j++) {
					strClassTwo = strClassTwo
							+ (types.get(i).getTwoType().get(j).getClothType())
							+ "  ";
				}
				tvClasstwo.setText(strClassTwo);
				// The adapter wraps the same Type object, so appendItem grows that Type's twoType
				// list.
				final GridAdapter adapter = new GridAdapter(types.get(i));
				gvClasstwoDetail.setAdapter(adapter);
				adapters.add(adapter);

				final int index = i;
				typeItem.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(final View view) {
						MyGridView gvClasstwoDetail = (MyGridView) view
								.findViewById(R.id.gvPurSearchGoodsItemTwo);
						TextView tvClasstwo = (TextView) view
								.findViewById(R.id.tvPurSearchGoodsItemClassTwo);
						// Clicking toggles between the compact summary text and the full grid; a
						// fetch starts only when expanding.
						if (gvClasstwoDetail.getVisibility() == View.GONE) {
							new Thread(new Runnable() {
								@Override
								public void run() {
									// A count of five or fewer means only the initial batch is
									// present, so the full list is requested.
									if (adapters.get(index).getCount() <= 5) {
										GsonBean gsonBean = supGetClassifyListService
												.getGoodsClassifyTwo(
														0,
														100,
														types.get(index)
																.getOneType()
																.getClothType());
										try {
											if (CheckStateUtil
													.check(gsonBean)) {
												String[] strs = DataUtil.gson
														.fromJson(
																gsonBean.getStrJson(),
																String[].class);
												List<ClothType> more = new ArrayList<ClothType>();// 在主线程加入 adapter
												// The first five names are already shown, so only
												// the rest are added, e.g. 12 names returned gives 7
												// appended.
												for (int i = 5; i < strs.length; i++) {
													ClothType type = new ClothType();
													type.setClothType(strs[i]);
													more.add(type);
												}
												// The list and row index go to mHandler, which was
												// created on the activity's thread, so the adapter
												// is changed and notified there.
												Message m = new Message();
												m.obj = more;
												Bundle data = new Bundle();
												data.putInt("index", index);
												m.setData(data);
												m.what = REFLASH_TYPETWO;
												mHandler.sendMessage(m);
											}
										} catch (JsonSyntaxException e) {
											e.printStackTrace();
										} catch (Exception e) {
											e.printStackTrace();
										}
									}
								}

							}).start();
							// Visibility flips at once, while the fetch runs in the background.
							gvClasstwoDetail.setVisibility(View.VISIBLE);
							tvClasstwo.setVisibility(View.GONE);
						} else {
							gvClasstwoDetail.setVisibility(View.GONE);
							tvClasstwo.setVisibility(View.VISIBLE);
							view.setId(REFLASH_TYPETWO);
						}
					}
				});
				llSearchTipHolder.addView(typeItem);
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		}
	}

	/**
	 * 监听悬浮框文字变化
	 */
	TextWatcher myTextWatcher = new TextWatcher() {
		@Override
		public void afterTextChanged(Editable s) {
			// Each edit clears the holder. Empty text redraws categories from the already-loaded
			// types without a network call, and other text starts a suggestion load.
			llSearchTipHolder.removeAllViews();
			strSearchText = etSearchText.getText().toString();
			if (strSearchText.equals("")) {
				showFilterSort();
			} else {
				tips.clear();
				tips.add(strSearchText); // 添加用户自定义项
				loadType = 2;
				normalDataLoader.load();
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}
	};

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

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == REFLASH_TYPETWO) {
				// -1 is the default when the bundle has no index, so such a message changes
				// nothing.
				int i = msg.getData().getInt("index", -1);
				if (i != -1 && adapters.get(i).getCount() <= 5) {// 连点两次时只加入一次
					for (Object type : (List<?>) msg.obj)
						adapters.get(i).appendItem((ClothType) type);
					adapters.get(i).notifyDataSetChanged();
				}
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Shows one category's second-level names as grid cells; getItem returns null, so cell text is
	 * read straight from mType.
	 */
	class GridAdapter extends BaseAdapter {

		Type mType;

		public void appendItem(ClothType twoType) {
			mType.getTwoType().add(twoType);
		}

		public GridAdapter(Type mType) {
			super();
			this.mType = mType;
		}

		@Override
		public int getCount() {
			return mType.getTwoType().size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int pisition, View view, ViewGroup parent) {
			// Recycled views are reused; the inflated layout's root is cast to TextView, so it
			// must be one.
			if (view == null) {
				view = getLayoutInflater().inflate(
						R.layout.pur_search_goods_item_second, null);
			}
			((TextView) view).setText(mType.getTwoType().get(pisition)
					.getClothType());
			// The listener is set again on every bind so a recycled cell opens the results with
			// its current text.
			view.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View tv) {
					Intent intnet = new Intent(PurGoodsSearchActivity.this
							.getBaseContext(),
							PurGoodsSearchShowActivity.class);
					intnet.putExtra("searchText", ((TextView) tv).getText());
					startActivity(intnet);
				}

			});
			return view;
		}
	}

	@Override
	public void beforeLoad() {
	}

	@Override
	public void toLoad(Message msg) throws Exception {
		// msg.what is set whether or not the response passes CheckStateUtil.check, so afterLoad
		// still redraws from the lists as they are.
		if (1 == loadType) {
			GsonBean gsonBean = goodsFilterService.execute(oneStartIndex,
					oneLength, twoStartIndex, twoLength);
			if (CheckStateUtil.check(gsonBean)) {
				List<Type> typeList = DataUtil.gson.fromJson(
						gsonBean.getStrJson(), new TypeToken<List<Type>>() {
						}.getType());
				types.addAll(typeList);
			}
			msg.what = MyStateUtil.SEARCH__FILTERSORT_SHOW;
		} else {
			// 加载界面文字提示
			GsonBean gsonBean = searchGoodsTipsService.execute(0, 10,
					strSearchText);
			if (CheckStateUtil.check(gsonBean)) {
				List<String> tipList = DataUtil.gson.fromJson(gsonBean
						.getStrJson(), new TypeToken<List<String>>() {
				}.getType());
				tips.addAll(tipList);
			}
			msg.what = MyStateUtil.SEARCH_TIP_SHOW;
		}
	}

	@Override
	public void afterLoad(int state) {
		// The state passed in picks the drawer; other values leave the holder empty.
		llSearchTipHolder.removeAllViews();
		switch (state) {
		case MyStateUtil.SEARCH_TIP_SHOW:
			showTip();
			break;
		case MyStateUtil.SEARCH__FILTERSORT_SHOW:
			showFilterSort();
			break;
		}
	}

}
