/*
 * Lets the user search for suppliers by typing text or by picking a city and then a market from
 * lists in a drawer. One NormalDataLoader serves three requests, chosen by setting loadType before
 * each load(): suggestions for the typed text, the city list (requested once in onCreate), and the
 * markets of the chosen city. toLoad fills tips, cityDistricts or marketDistricts and sets
 * msg.what. afterLoad switches on that state to build tip rows, bind the city list, or bind the
 * market list and open the right drawer. Each path ends by starting PurSupplierSearchShowActivity,
 * with either searchFormText true plus searchText, or false plus city and market.
 */
package com.raldalio.cargo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.widget.DrawerLayout;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.raldalio.cargo.bean.District;
import com.raldalio.cargo.bean.GsonBean;
import com.raldalio.cargo.jinbao.R;
import com.raldalio.cargo.loader.NormalDataLoader;
import com.raldalio.cargo.service.GetCityService;
import com.raldalio.cargo.service.GetMarketService;
import com.raldalio.cargo.service.MyServiceFactory;
import com.raldalio.cargo.service.SearchSupplierTipsService;
import com.raldalio.cargo.state.MyStateUtil;
import com.raldalio.cargo.util.CheckStateUtil;
import com.raldalio.cargo.util.DataUtil;
import com.avos.avoscloud.AVAnalytics;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class PurSupplierSearchActivity extends BaseActivity implements NormalDataLoader.OnLoadDataListener {

    /**
     * Latest text read from the edit field; the GET_TIPS branch of toLoad sends it to the
     * suggestion service.
     */
    private String strSearchText;

    private ImageView ivReturnButton;
    private ImageView ivGPSButton;
    private TextView tvTitle;
    private EditText etSearchText;

    private LinearLayout llSearchSupTip;

    /**
     * Chooses the branch of toLoad; every caller sets it just before calling load().
     */
    private int loadType = 0;
    private final int GET_TIPS = 0;
    private final int GET_CITYS = 1;
    private final int GET_MARKET = 2;
    /**
     * Set when a city row is tapped. The market request uses it, and it is passed on as the "city"
     * extra.
     */
    private String cityString;

    private NormalDataLoader normalDataLoader = new NormalDataLoader(this);
    /**
     * The first entry is always the typed text itself, followed by any server suggestions.
     */
    private List<String> tips = new ArrayList<>();
    private SearchSupplierTipsService searchSupplierTipsService;

    private List<District> cityDistricts = new ArrayList<>();
    private GetCityService getCityService;

    private List<District> marketDistricts = new ArrayList<>();
    private GetMarketService getMarketService;

    private DrawerLayout mDrawerLayout;

    private ListView mCityListView;

    private ListView mMarketListView;

    private FrameLayout mDrawerRight;

    private SupplierAdapter mCityAdapter;

    private SupplierAdapter mMarketAdapter;


    /**
     * The three services are fetched from the factory by name and cast to their concrete types.
     */
    public PurSupplierSearchActivity() {
        this.searchSupplierTipsService = (SearchSupplierTipsService) MyServiceFactory.getInstance("SearchSupplierTipsService");
        this.getCityService = (GetCityService) MyServiceFactory.getInstance("GetCityService");
        this.getMarketService = (GetMarketService) MyServiceFactory.getInstance("GetMarketService");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_supplier);

        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        mDrawerRight = (FrameLayout) findViewById(R.id.right_drawer);

        mCityListView = (ListView) findViewById(R.id.searchSupCity);

        mMarketListView = (ListView) findViewById(R.id.searchSupMarket);

        mDrawerLayout.setDrawerShadow(R.drawable.drawer_shadow, Gravity.START);
        // Locked closed so swiping does not open the drawer. afterLoad opens it with openDrawer
        // once markets have arrived.
        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        ivReturnButton = (ImageView) findViewById(R.id.ivPublicTitleReturn);
        ivGPSButton = (ImageView) findViewById(R.id.ivPublicTitleOther);
        tvTitle = (TextView) findViewById(R.id.tvPublicTiTle);
        etSearchText = (EditText) findViewById(R.id.etPublicSearchText);
        llSearchSupTip = (LinearLayout) findViewById(R.id.llTips_search_sup);


        ivGPSButton.setImageResource(R.drawable.button_gps);
        tvTitle.setText("选择商圈");

        normalDataLoader.setOnloadDataListener(this);

        ivReturnButton.setOnClickListener(onClick);
        ivGPSButton.setOnClickListener(onClick);
        etSearchText.addTextChangedListener(myTextWatcher); //搜索框监听
        etSearchText.setOnEditorActionListener(new TextView.OnEditorActionListener() {//键盘监听

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean result = true;
                strSearchText = etSearchText.getText().toString();

                // For empty text this returns false, so the editor action is not consumed.
                // Non-empty text opens the results screen with searchFormText true.
                if ("".equals(strSearchText)) {
                    result = false;
                } else {
                    Intent intent = new Intent(getBaseContext(), PurSupplierSearchShowActivity.class);
                    Bundle data = new Bundle();
                    data.putBoolean("searchFormText", true);
                    data.putString("searchText", strSearchText);
                    intent.putExtras(data);
                    startActivity(intent);
                }
                return result;
            }
        });
        // The city list is requested once, when the screen is created.
        loadType = GET_CITYS;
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

    View.OnClickListener onClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.ivPublicTitleReturn:
                    finish();
                    break;
                case R.id.ivPublicTitleOther:
                    PurMapActivity.LAUNCH_MODE = PurMapActivity.MY_LOC_AND_SUPLIST;
                    Intent intent = new Intent(PurSupplierSearchActivity.this, PurMapActivity.class);
                    startActivity(intent);
                    break;
                default:
                    break;
            }

        }
    };

    TextWatcher myTextWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Old tip rows are removed on every edit, even when the box becomes empty; in that
            // case no new request is made, so no suggestions remain.
            llSearchSupTip.removeAllViews();
            strSearchText = etSearchText.getText().toString();
            if (strSearchText != null && !strSearchText.equals("")) {
                // Reset to just the typed text. Suggestions are added in toLoad, so typing "ab"
                // gives ["ab", suggestion1, ...].
                tips.clear();
                tips.add(strSearchText);
                loadType = GET_TIPS;
                normalDataLoader.load();
            }
        }
    };

    /**
     * Inflates one row per entry in tips. Tapping a row opens the results screen with that entry
     * as searchText; `tip` is final so each listener keeps its own value.
     */
    private void showTip() {
        for (int i = 0; i < tips.size(); i++) {
            final String tip = tips.get(i);
            View tipItem = this.getLayoutInflater().inflate(R.layout.pur_search_tip_text, null);
            TextView textView = (TextView) tipItem.findViewById(R.id.tvPurSearchGoodsTip);
            textView.setText(tip);
            tipItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getBaseContext(), PurSupplierSearchShowActivity.class);
                    Bundle data = new Bundle();
                    data.putBoolean("searchFormText", true);
                    data.putString("searchText", tip);
                    intent.putExtras(data);
                    startActivity(intent);
                }
            });
            llSearchSupTip.addView(tipItem);
        }
    }

    @Override
    public void beforeLoad() {

    }

    @Override
    public void toLoad(Message msg) throws Exception {
        GsonBean gsonBean;
        switch (loadType) {
            case GET_TIPS:
                // Asks for up to 10 suggestions from offset 0. If the check fails, tips still
                // holds the typed text and SEARCH_TIP_SHOW is still sent, so that single row
                // appears.
                gsonBean = searchSupplierTipsService.execute(0, 10, strSearchText);
                if (CheckStateUtil.check(gsonBean)) {
                    List<String> tipList = DataUtil.gson.fromJson(
                            gsonBean.getStrJson(),
                            new TypeToken<List<String>>() {
                            }.getType());
                    tips.addAll(tipList);
                }
                msg.what = MyStateUtil.SEARCH_TIP_SHOW;
                break;
            case GET_CITYS:

                // Asks for up to 1000 cities in one request. On a failed check cityDistricts keeps
                // its earlier value, which starts as an empty list.
                gsonBean = getCityService.execute(0, 1000);
                if (CheckStateUtil.check(gsonBean)) {
                    cityDistricts = DataUtil.gson.fromJson(
                            gsonBean.getStrJson(),
                            new TypeToken<List<District>>() {
                            }.getType());
                }
                msg.what = MyStateUtil.SEARCH_CITY_SHOW;
                break;
            case GET_MARKET:
                marketDistricts = new ArrayList<>();// 显示中的列表不在后台清空
                gsonBean = getMarketService.execute(cityString, 0, 1000);
                if (CheckStateUtil.check(gsonBean)) {
                    // On a failed check the fresh empty list stays, and afterLoad then shows the
                    // "no markets" toast.
                    marketDistricts = DataUtil.gson.fromJson(
                            gsonBean.getStrJson(),
                            new TypeToken<List<District>>() {
                            }.getType());
                }
                msg.what = MyStateUtil.SEARCH_MARKET_SHOW;
                break;
        }
    }

    @Override
    public void afterLoad(int state) {
        // Runs for every result, including the city and market lists, so any tip rows disappear
        // when those load.
        llSearchSupTip.removeAllViews();
        switch (state) {
            case MyStateUtil.SEARCH_TIP_SHOW:
                llSearchSupTip.setVisibility(View.VISIBLE);
                showTip();
                break;
            case MyStateUtil.SEARCH_CITY_SHOW:
                // A new adapter wraps the current cityDistricts list. The click listener reads the
                // same field by position.
                mCityAdapter = new SupplierAdapter(cityDistricts);
                mCityListView.setAdapter(mCityAdapter);

                mCityListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // A city tap stores its name and loads that city's markets, which reuses
                        // the same loader.
                        cityString = cityDistricts.get(position).getDistrict();
                        loadType = GET_MARKET;
                        normalDataLoader.load();
                    }
                });
                break;
            case MyStateUtil.SEARCH_MARKET_SHOW:
                // With no markets, a toast appears and the method returns early, so the drawer
                // stays closed and the previous market adapter stays bound.
                if(marketDistricts==null||marketDistricts.isEmpty()){
                    Toast.makeText(getBaseContext(),"暂无此城市卖场商圈！",Toast.LENGTH_SHORT).show();
                    return;
                }
                mMarketAdapter = new SupplierAdapter(marketDistricts);
                mMarketListView.setAdapter(mMarketAdapter);
                mMarketListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        final String strMarket = marketDistricts.get(position).getDistrict();
                        Intent intent = new Intent(getBaseContext(), PurSupplierSearchShowActivity.class);
                        intent.putExtra("city", cityString);
                        intent.putExtra("market", strMarket);
                        // Unlike the text paths, this sends searchFormText false with city and
                        // market extras instead of searchText.
                        intent.putExtra("searchFormText", false);
                        startActivity(intent);
                    }
                });
                mDrawerLayout.openDrawer(mDrawerRight);
                break;
        }
    }

    /**
     * List adapter over District items that shows each item's getDistrict() text. It keeps the
     * list it is given rather than copying it, and each row's id is its position.
     */
    class SupplierAdapter extends BaseAdapter {

        private List<District> mDistrict;

        private SupplierAdapter(List<District> district) {
            mDistrict = district;
        }

        @Override
        public int getCount() {
            return mDistrict.size();
        }

        @Override
        public Object getItem(int position) {
            return mDistrict.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // A new row is inflated only when there is no recycled view. The TextView lookup is
            // cached in a ViewHolder stored as the view's tag, and recycled rows reuse it.
            if (convertView == null) {
                convertView = LayoutInflater.from(getBaseContext()).inflate(R.layout.activity_search_supplier_item, null);
                viewHolder = new ViewHolder();
                viewHolder.mSupplierTitle = (TextView) convertView.findViewById(R.id.search_sup_list_title);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            viewHolder.mSupplierTitle.setText(mDistrict.get(position).getDistrict());
            return convertView;
        }

        class ViewHolder {
            TextView mSupplierTitle;
        }
    }
}
