/*
 * Shows goods in a grid inside a scroll view, loading one more page whenever the scroll view
 * reports reaching or nearing the bottom. Those scroll-triggered loads stop once the last page has
 * been seen. Loading goes through a NormalDataLoader, which calls back beforeLoad, toLoad and
 * afterLoad on this object. toLoad hands the work to the caller's ToLoad, whose boolean result
 * picks between a list-changed state and a reached-last state. afterLoad then updates the footer
 * text and refreshes the adapter. toLoad is used without a null check, so setToLoad must come
 * before loadData or any scroll that triggers a load.
 */
package com.raldalio.cargo.component;

import android.app.Activity;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.raldalio.cargo.jinbao.R;
import com.raldalio.cargo.loader.NormalDataLoader;
import com.raldalio.cargo.state.MyStateUtil;
import com.raldalio.cargo.util.ToastUtil;
import com.raldalio.cargo.view.MyGridView;
import com.raldalio.cargo.view.MyScrollView;

import java.util.List;

/**
 * 商品瀑布流
 *
 */
public class WaterFallShowGoods implements MyScrollView.OnScrollListener,NormalDataLoader.OnLoadDataListener {

	public interface Command{
		void doCommand();
	}
	public interface ToLoad{
		public boolean doLoad() throws Exception;
	}
	private ToLoad toLoad;//用于load中调用加载数据

	public int length = 12;//默认每次显示数据长度
	/**
	 * clearView resets this to 0 together with isReachLast, so paging starts over from the first
	 * page.
	 */
	public int startIndex = 0;//开始索引

	/**
	 * Set when doLoad returns false; it then blocks onBottom and onWillToBottom from loading until
	 * clearView resets it, though loadData still loads.
	 */
	private boolean isReachLast = false;

	private Activity activity;
	private MyGridView myGridView;
	private MyScrollView myScrollView;
	private List<?> list;
	private BaseAdapter adapter;
	private NormalDataLoader normalDataLoader;

	private TextView tvLoading;//底部加载显示
	private ProgressBar progressBar;//底部加载进度条
	private RelativeLayout rlListBottom;

	/**
	 * All views are looked up by fixed ids, so the activity's layout must contain the footer, the
	 * scroll view and the grid before this runs.
	 */
	public WaterFallShowGoods(Activity activity,BaseAdapter adapter,
			List<?> list) {
		this.activity = activity;
		tvLoading = (TextView) activity.findViewById(R.id.tvListBottom);
		progressBar = (ProgressBar) activity.findViewById(R.id.pbListBottom);
		rlListBottom = (RelativeLayout) activity.findViewById(R.id.rlListBottom);

		myScrollView = (MyScrollView) activity
				.findViewById(R.id.msvPurGridShowGoods);
		myGridView = (MyGridView) activity.findViewById(R.id.mgvPurGridShowGoods);
		normalDataLoader = new NormalDataLoader(activity);
		normalDataLoader.setOnloadDataListener(this);

		this.adapter = adapter;
		this.list = list;

		myScrollView.getView();// init
		myScrollView.setOnScrollListener(this);
		myGridView.setAdapter(adapter);

		adapter.notifyDataSetChanged();
	}

	public void setListFlag(int flag){
		myScrollView.setVisibility(flag);
	}

	/**
	 * 设置底部加载栏的可见性
	 * @param flag
	 */
	public void setProgressFlag(int flag){
		rlListBottom.setVisibility(flag);
	}

	public void setNumColumns(int num){
		myGridView.setNumColumns(num);
	}

	public GridView getGridView() {
		return myGridView;
	}

	/**
	 * Empties the list passed in rather than a copy, so the caller's list is emptied too, then
	 * redraws the grid.
	 */
	public void clearView(){
		startIndex = 0;
		isReachLast = false;
		list.clear();
		adapter.notifyDataSetChanged();
	}
	/**
	 * Only changes which list clearView empties; the grid's adapter is not rebound here.
	 */
	public void setList(List<?> list){
		this.list = list;
	}
	@Override
	public void onBottom() {
		if(!isReachLast)
			normalDataLoader.load();
	}

	@Override
	public void onTop() {

	}

	@Override
	public void onScroll() {

	}
	/* (non-Javadoc)
	 * @see com.raldalio.cargo.view.MyScrollView.OnScrollListener#onWillToBottom()
	 */
	@Override
	public void onWillToBottom() {
		if(!isReachLast)
			normalDataLoader.load();
	}
	/**
	 * Skips the isReachLast check, so it still loads after the last page and can be used for a
	 * first load or a refresh.
	 */
	public void loadData() {
		normalDataLoader.load();
	}
	public void setToLoad(ToLoad toLoad) {
		this.toLoad = toLoad;
	}
	/* (non-Javadoc)
	 * @see com.raldalio.cargo.loader.NormalDataLoader.OnLoadDataListener#beforeLoad()
	 */
	@Override
	public void beforeLoad() {
		tvLoading.setText("加载中...");
		progressBar.setVisibility(View.VISIBLE);
	}
	/* (non-Javadoc)
	 * @see com.raldalio.cargo.loader.NormalDataLoader.OnLoadDataListener#toLoad(android.os.Message)
	 */
	@Override
	public void toLoad(Message msg) throws Exception {
		// The result only sets msg.what for the loader. True marks the list as changed, while
		// false marks the end and stops further scroll-triggered loads.
		if (toLoad.doLoad())//goodsList发生变化
			msg.what = MyStateUtil.LIST_CHANGE;//GoodsListAdapter has changed ,please notifyDataSetChanged
		else {
			isReachLast = true;
			msg.what = MyStateUtil.LIST_IS_REACH_LAST;//reach the last page
		}
	}

	/* (non-Javadoc)
	 * @see com.raldalio.cargo.loader.NormalDataLoader.OnLoadDataListener#afterLoad(int)
	 */
	@Override
	public void afterLoad(int state) {
		// The progress bar is hidden for every state. An unknown state falls to default and keeps
		// the loading text set in beforeLoad.
		progressBar.setVisibility(View.GONE);
		switch (state) {
		case MyStateUtil.NOT_NET_CONNECTION:
			tvLoading.setText("无网络连接～");
			break;
		case MyStateUtil.LIST_CHANGE:
			Log.i("listChange", "------------------listChange--------------------");
			tvLoading.setText("向上拉加载数据");
			// Of all the states, only this one refreshes the adapter.
			adapter.notifyDataSetChanged();
			break;
		case MyStateUtil.LIST_IS_REACH_LAST:
			tvLoading.setText("没有相应数据咯～");
			break;
		// isReachLast stays false here, so the next scroll to the bottom tries again.
		case MyStateUtil.ERROR_NET_CONNECTION:
			tvLoading.setText("向上拉加载数据");
			ToastUtil.show(activity, "网络连接异常");
			break;
		default:
			break;
		}
	}

}
