/*
 * Shows system messages in a paged list that grows as the user scrolls. Each load runs through the
 * NormalDataLoader callbacks. beforeLoad shows the footer spinner. toLoad fetches the page
 * starting at startIndex and keeps it in loadedMessages. afterLoad appends that page to
 * messageList, sets the footer text and refreshes the adapter. A load starts once in setup and
 * again whenever scrolling stops with the footer as the last visible row, until a failed check
 * marks the end of the list. Tapping a message caches it in SupCache and opens the detail screen.
 */
package com.raldalio.cargo.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.raldalio.cargo.adapter.SupMessageListAdapter;
import com.raldalio.cargo.bean.GsonBean;
import com.raldalio.cargo.bean.SystemMessage;
import com.raldalio.cargo.cache.SupCache;
import com.raldalio.cargo.jinbao.R;
import com.raldalio.cargo.loader.NormalDataLoader;
import com.raldalio.cargo.service.MyServiceFactory;
import com.raldalio.cargo.service.SystemMessageService;
import com.raldalio.cargo.state.MyStateUtil;
import com.raldalio.cargo.util.CheckStateUtil;
import com.raldalio.cargo.util.DataUtil;
import com.raldalio.cargo.util.ToastUtil;
import com.avos.avoscloud.AVAnalytics;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * 
 *系统消息列表
 *
 */
public class SupSystemMessageListActivity extends BaseActivity
implements NormalDataLoader.OnLoadDataListener{
	
	private ImageView ivReturnButton;
	private ListView lvSystemMessageList;
	private TextView tvTitle,tvListBottom;
	private RelativeLayout rlListBottom;
	private LayoutInflater layoutInflater;
	private ProgressBar pbListBottom;
	/**
	 * Position of the last visible row, footer included, kept up to date by onScroll and compared
	 * with the adapter count when scrolling stops.
	 */
	private int visibleLastIndex;
	private SupMessageListAdapter adapter;
	/**
	 * startIndex is the offset of the next page to request, and length is the page size asked for
	 * each time.
	 */
	private int length = 20,startIndex = 0; // 偏移量
	/**
	 * Set by toLoad when a page fails the check and never reset here, so from then on an idle
	 * scroll no longer starts a load.
	 */
	private boolean isReachLast = false;
	private NormalDataLoader normalDataLoader = new NormalDataLoader(this);
	private List<SystemMessage> messageList = new ArrayList<SystemMessage>();
	private List<SystemMessage> loadedMessages;// 后台取到的消息，在主线程加入列表
	private SystemMessageService systemMessageService = (SystemMessageService) MyServiceFactory.getInstance("SystemMessageService");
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
	}
	private void setup()
	{
		setContentView(R.layout.sup_system_message_list);
		ivReturnButton = (ImageView) findViewById(R.id.ivPublicTitleReturn);
		tvTitle = (TextView) findViewById(R.id.tvPublicTiTle);
		lvSystemMessageList = (ListView) findViewById(R.id.lvSystemMessageList);
		layoutInflater=(LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        rlListBottom = (RelativeLayout) layoutInflater.inflate(R.layout.pub_list_bottom, null);
        tvListBottom = (TextView) rlListBottom.findViewById(R.id.tvListBottom);
        pbListBottom = (ProgressBar) rlListBottom.findViewById(R.id.pbListBottom);
        adapter = new SupMessageListAdapter(this, messageList);
		normalDataLoader.setOnloadDataListener(this);
		tvTitle.setText("系统消息");
		// The footer is added before setAdapter, because older Android versions reject
		// addFooterView after an adapter is set.
		lvSystemMessageList.addFooterView(rlListBottom);
        lvSystemMessageList.setAdapter(adapter);
        adapter.notifyDataSetChanged();
		lvSystemMessageList.setOnScrollListener(myScrollListener);
		lvSystemMessageList.setOnItemClickListener(myItemClickListener);
		ivReturnButton.setOnClickListener(myClickListener);
		normalDataLoader.load();
	}
	@Override
	public void beforeLoad() {
		pbListBottom.setVisibility(View.VISIBLE);
	    tvListBottom.setText("加载中～");
	}
	@Override
	public void toLoad(Message msg) throws Exception{
		GsonBean gsonBean = systemMessageService.execute(startIndex, length);
        if(CheckStateUtil.check(gsonBean)) // 返回数据不为空，对返回数据处理
        {
            // Gson needs the full generic type through a TypeToken, since
            // List<SystemMessage>.class does not exist at runtime because of erasure.
            Type type=new TypeToken<List<SystemMessage>>(){}.getType();  
            List<SystemMessage> newMessages=DataUtil.gson.fromJson(gsonBean.getStrJson(), type);
            // The offset grows by what actually arrived. After a first page of 20, startIndex is
            // 20, so the next request starts at the 21st message.
            startIndex += newMessages.size(); 
            loadedMessages = newMessages;
            msg.what = MyStateUtil.LIST_CHANGE;
        }else{
        	// Any failed check, not only an empty reply, is treated as the end of the list.
        	isReachLast = true;
        	msg.what = MyStateUtil.LIST_IS_REACH_LAST;
        }
	}
	@Override
	public void afterLoad(int state) {
		// The footer spinner is hidden for every state, including ones with no case below.
		pbListBottom.setVisibility(View.GONE);
		switch(state){
		case MyStateUtil.LIST_CHANGE:
			// The page is appended here rather than in toLoad; the single notifyDataSetChanged at
			// the end then shows it.
			messageList.addAll(loadedMessages);
        	Log.i("listChange","------------------listChange--------------------");
        	tvListBottom.setText("向上拉加载数据");
			break;
				
		case MyStateUtil.LIST_IS_REACH_LAST:
			tvListBottom.setText("没有相应数据哟～");
        	break;
				
		case MyStateUtil.ERROR_NET_CONNECTION:
			tvListBottom.setText("向上拉加载数据");
			ToastUtil.show(getBaseContext(), "网络连接异常");
			break;
				
		case MyStateUtil.NOT_NET_CONNECTION:
			tvListBottom.setText("无网络连接～");
			break;
		}
		 adapter.notifyDataSetChanged();
	}
   /**
    * 监听listview位置
    */
	AbsListView.OnScrollListener myScrollListener = new AbsListView.OnScrollListener() {
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			switch (scrollState) {
            case AbsListView.OnScrollListener.SCROLL_STATE_IDLE: // 停止
           	     // ListView places the footer right after the adapter's items. With an adapter
           	     // count of 20 the footer is position 20. So a load starts only when the footer is
           	     // the last visible row and the end has not been reached.
           	     int lastIndex = adapter.getCount();
                 adapter.setBusy(false);
                if ((visibleLastIndex == lastIndex)&&(!isReachLast)){
                	normalDataLoader.load();
                }
                break;
            case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL: // 手指触屏移动
            	adapter.setBusy(false);
                break;
                
            case AbsListView.OnScrollListener.SCROLL_STATE_FLING: // 滑行
            	adapter.setBusy(true);
                break;
			}
			adapter.notifyDataSetChanged();
		}
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			// With firstVisibleItem 12 and 9 visible rows, rows 12 to 20 are on screen and
			// visibleLastIndex is 20.
			visibleLastIndex = firstVisibleItem + visibleItemCount - 1;
		}
	};
	/**
	 * 监听listView项目
	 */
	 AdapterView.OnItemClickListener myItemClickListener = new AdapterView.OnItemClickListener()
     {
		 @Override
		 public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			 // A position equal to the adapter count is the footer row, which has no message, so
			 // tapping it does nothing.
			 if (adapter.getCount()!=position) {
				 // The detail screen reads the chosen message from SupCache.systemMessage, so it
				 // must be set before startActivity.
				 SupCache.systemMessage = messageList.get(position);
				 Intent intent = new Intent(getBaseContext(), SupSystemMessageDetailActivity.class);
				 startActivity(intent);
			 }
		 }
	 };

	 View.OnClickListener myClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch(v.getId())
			{
			case R.id.ivPublicTitleReturn: SupSystemMessageListActivity.this.finish();
			break;
			}
		}
	};

	
}
