/*
 * Shows a paged list of suppliers, sorted either by popularity or by certification as picked with
 * a two-option radio widget. Each page goes through NormalDataLoader: beforeLoad shows the footer
 * spinner, toLoad fetches `length` items from the service that matches loadType and parses them,
 * and afterLoad appends them to suppliers and sets the footer text from the state that toLoad put
 * in msg.what. The fields startIndex, loadType, loadedType and isReachLast are shared by these
 * callbacks. Changing the sort resets them and empties the list. Scrolling into the last third of
 * the list asks for the next page, and tapping a row opens the details screen.
 */
package com.raldalio.cargo.activity;

import android.content.Intent;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.raldalio.cargo.adapter.PurSupplierListAdapter;
import com.raldalio.cargo.bean.GsonBean;
import com.raldalio.cargo.bean.Supplier;
import com.raldalio.cargo.component.MyListBottom;
import com.raldalio.cargo.component.MyRadioButton;
import com.raldalio.cargo.jinbao.R;
import com.raldalio.cargo.loader.NormalDataLoader;
import com.raldalio.cargo.service.CerSupplierService;
import com.raldalio.cargo.service.HotSupplierService;
import com.raldalio.cargo.service.MyServiceFactory;
import com.raldalio.cargo.state.MyStateUtil;
import com.raldalio.cargo.util.CheckStateUtil;
import com.raldalio.cargo.util.DataUtil;
import com.raldalio.cargo.util.ExitApplication;
import com.avos.avoscloud.AVAnalytics;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class PurSupplierListActivity extends NewBaseActivity implements
        MyRadioButton.OnCheckedListener, NormalDataLoader.OnLoadDataListener {
    /**
     * Offset of the next page to request; it moves forward by length after each successful page,
     * so it reads 0, 20, 40 and so on.
     */
    private int startIndex = 0;
    private int length = 20;
    /**
     * Selects the sort: 0 fetches from hotSupplierService and 1 from cerSupplierService. checkOne
     * and checkTwo set it.
     */
    private int loadType = 0;
    private int loadedType;// 后台取的这一页的排序
    /**
     * Set when a fetch fails the state check; it stops scroll-triggered loads until a sort change
     * clears it.
     */
    private boolean isReachLast = false;

    private ExitApplication exitApplication = new ExitApplication(this);
    private NormalDataLoader normalDataLoader = new NormalDataLoader(this);

    private TextView tvTitle;
    private TextView ivSearchSupButton;
    private ImageView ivGPSButton;
    private PurSupplierListAdapter adapter;
    private ListView lvSupplierList;
    private MyListBottom myListBottom;
    private List<Supplier> suppliers = new ArrayList<Supplier>();
    private List<Supplier> loadedSuppliers;// 后台取到的商家，在主线程加入列表
    private MyRadioButton myRadioButton;//排序选择微件

    private HotSupplierService hotSupplierService = (HotSupplierService) MyServiceFactory.getInstance("HotSupplierService");
    private CerSupplierService cerSupplierService = (CerSupplierService) MyServiceFactory.getInstance("CerSupplierService");

    /**
     * Written by onScroll and read when scrolling goes idle to decide whether another page is
     * needed.
     */
    private int visibleLastIndex;

    @Override
    public int getLayoutId() {
        return R.layout.pur_supplier_list;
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

    @Override
    public void setUI() {
        ivSearchSupButton = (TextView) findViewAndSetOnClick(R.id.tvPurIndexSearchButton);
        ivGPSButton = (ImageView) findViewAndSetOnClick(R.id.ivPurIndexGPS);
        tvTitle = (TextView) findViewById(R.id.tvPublicTiTle);
        lvSupplierList = (ListView) findViewById(R.id.lvPurSullierList);
       

        tvTitle.setText("商家");
        ivSearchSupButton.setText("找商家");

        myListBottom = new MyListBottom(this, lvSupplierList);
        myRadioButton = new MyRadioButton(this, "按人气排序", "按认证排序");
        myRadioButton.setOnCheckedChanged(this);
        normalDataLoader.setOnloadDataListener(this);

        adapter = new PurSupplierListAdapter(this, suppliers, false);
        lvSupplierList.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        lvSupplierList.setOnScrollListener(myScrollListener);
        lvSupplierList.setOnItemClickListener(myItemClickListener);

        // First load runs with the defaults, popularity sort from offset 0.
        normalDataLoader.load();
    }

    @Override
    public void OnClickListener(View view) {
        switch (view.getId()) {
            case R.id.tvPurIndexSearchButton:
                Intent intent = new Intent(getBaseContext(), PurSupplierSearchActivity.class);
                startActivity(intent);
                break;
            case R.id.ivPurIndexGPS:
                // The map screen's mode is a static field, so it has to be set before the activity
                // is started.
                PurMapActivity.LAUNCH_MODE = PurMapActivity.MY_LOC_AND_SUPLIST;
                Intent intent1 = new Intent(getBaseContext(), PurMapActivity.class);
                startActivity(intent1);
                break;
            case R.id.ivPublicTitleOther:
                Log.v(" onclick ", " id orther");
                break;
            default:
                intent = new Intent(getBaseContext(), PurSupplierSearchActivity.class);
                startActivity(intent);
                break;
        }
    }

    @Override
    public void checkOne() {
        // Resets paging and clears the rows at once, so the old sort's items vanish before the
        // popularity sort loads from offset 0. If a load is still running, afterLoad sees that
        // loadedType no longer matches and reloads.
        loadType = 0;
        startIndex = 0;
        suppliers.clear();
        isReachLast = false;
        adapter.notifyDataSetChanged();
        normalDataLoader.load();
    }

    @Override
    public void checkTwo() {
        // Same reset as checkOne, but for the certification sort (loadType 1).
        loadType = 1;
        startIndex = 0;
        suppliers.clear();
        isReachLast = false;
        adapter.notifyDataSetChanged();
        normalDataLoader.load();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return exitApplication.onKeyDown(keyCode, event);
    }

    AbsListView.OnScrollListener myScrollListener = new AbsListView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            switch (scrollState) {
                case SCROLL_STATE_IDLE:
                    // Pages ahead once the last visible row reaches two thirds of the count. For
                    // example, 30 rows give 30*2/3 = 20, so a load starts when row 20 or later is
                    // visible. With 0 rows the threshold is 0, so any idle state loads unless
                    // isReachLast is set.
                    int lastIndex = adapter.getCount();
                    adapter.setBusy(false);
                    if (visibleLastIndex >= lastIndex * 2 / 3 && !isReachLast)
                        normalDataLoader.load();
                    break;
                case SCROLL_STATE_TOUCH_SCROLL:
                    adapter.setBusy(false);
                    break;
                case SCROLL_STATE_FLING:
                    // The adapter is flagged busy only while flinging; idle and touch scrolling
                    // clear the flag.
                    adapter.setBusy(true);
                    break;
                default:
                    break;
            }
            // Runs for every scroll-state change so the rows redraw with the current busy flag.
            adapter.notifyDataSetChanged();
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem,
                             int visibleItemCount, int totalItemCount) {
            // Index of the last row on screen. For example, first 10 and count 8 give 17. This can
            // include the footer row.
            visibleLastIndex = firstVisibleItem + visibleItemCount - 1;
        }
    };

    @Override
    public void beforeLoad() {
        myListBottom.showProgressBar();
        myListBottom.setText("加载中...");
    }

    @Override
    public void toLoad(Message msg) throws Exception {
        normalDataLoader.loading(true);
        // Records which sort this fetch used, so afterLoad can tell whether the user changed the
        // sort while it ran.
        loadedType = loadType;
        GsonBean gsonBean;
        if (loadedType == 0) {
            gsonBean = hotSupplierService.execute(startIndex, length);
        } else {
            gsonBean = cerSupplierService.execute(startIndex, length);
        }
        // A failed check counts as the end of the list. startIndex is not advanced, and the footer
        // shows the end message.
        if (CheckStateUtil.check(gsonBean)) {
            List<Supplier> supplierList = DataUtil.gson.fromJson(
                    gsonBean.getStrJson(),
                    new TypeToken<List<Supplier>>() {
                    }.getType());
            // The offset moves only on success, so a page whose fetch fails is not skipped.
            startIndex += length;
            loadedSuppliers = supplierList;
            msg.what = MyStateUtil.LIST_CHANGE;
        } else {
            isReachLast = true;
            msg.what = MyStateUtil.LIST_IS_REACH_LAST;
        }
    }

    @Override
    public void afterLoad(int state) {
        myListBottom.hideProgressBar();
        if (loadedType != loadType) {// 加载时换了排序：丢掉这一页，加载完后按新的排序从头加载
            // The stale page already moved startIndex forward and may have set isReachLast, so
            // both are reset before reloading. The reload is posted to the list view, so it runs
            // after this callback returns.
            startIndex = 0;
            isReachLast = false;
            lvSupplierList.post(new Runnable() {
                @Override
                public void run() {
                    normalDataLoader.load();
                }
            });
            return;
        }
        // Footer text for each state. ERROR_NET_CONNECTION shows the same pull prompt as success
        // and leaves isReachLast false, so scrolling can still trigger loads.
        switch (state) {
            case MyStateUtil.LIST_CHANGE:
                Log.i("listChange", "------------------listChange--------------------");
                myListBottom.setText("向上拉加载数据");
                break;
            case MyStateUtil.LIST_IS_REACH_LAST:
                myListBottom.setText("没有相应数据咯～");
                break;
            case MyStateUtil.NOT_NET_CONNECTION:
                myListBottom.setText("无网络连接～");
                break;
            case MyStateUtil.ERROR_NET_CONNECTION:
                myListBottom.setText("向上拉加载数据");
                break;
            default:
                break;
        }

        // Only a successful page adds rows; every other state leaves suppliers unchanged.
        if (state == MyStateUtil.LIST_CHANGE)
            suppliers.addAll(loadedSuppliers);
        adapter.notifyDataSetChanged();
    }

    AdapterView.OnItemClickListener myItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            // position equal to the count is the list footer
            if (adapter.getCount() != position) {
                try {
                    Intent intent = new Intent(PurSupplierListActivity.this,
                            PurSupplierDetailsActivity.class);
                    // The tapped supplier is serialized to JSON and passed under "strSupplier".
                    intent.putExtra("strSupplier", DataUtil.gson.toJson(suppliers.get(position)));
                    startActivity(intent);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
    };
}
