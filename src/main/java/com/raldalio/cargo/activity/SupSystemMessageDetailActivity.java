/*
 * Shows one system message in full. The title of the message the list screen left in SupCache
 * appears at once. A NormalDataLoader then fetches the full message by its id, and on success
 * beginShow fills in the title, time, body and picture. A progress dialog covers the load, and the
 * back arrow closes the screen.
 */
package com.raldalio.cargo.activity;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.raldalio.cargo.bean.GsonBean;
import com.raldalio.cargo.bean.SystemMessage;
import com.raldalio.cargo.cache.SupCache;
import com.raldalio.cargo.component.MyProgressDialog;
import com.raldalio.cargo.jinbao.R;
import com.raldalio.cargo.loader.FileLoader;
import com.raldalio.cargo.loader.NormalDataLoader;
import com.raldalio.cargo.service.MyServiceFactory;
import com.raldalio.cargo.service.SystemMessageDetailService;
import com.raldalio.cargo.state.MyStateUtil;
import com.raldalio.cargo.util.CheckStateUtil;
import com.raldalio.cargo.util.ToastUtil;
import com.avos.avoscloud.AVAnalytics;
import com.google.gson.Gson;

/**
 * 
 *系统消息详情展示
 *
 */
public class SupSystemMessageDetailActivity extends BaseActivity
implements NormalDataLoader.OnLoadDataListener {
	
	private ImageView ivReturnButton,ivDetailPicture;
	private ProgressBar progressBar;
	private TextView tvTitle,tvDetailTitle, tvDetailTime,tvDetailtext;
	private SystemMessageDetailService systemMessageDetailService = (SystemMessageDetailService) MyServiceFactory.getInstance("SystemMessageDetailService");
	private FileLoader imageLoader = new FileLoader(800,800,false);
	private NormalDataLoader normalDataLoader = new NormalDataLoader(this);
	/**
	 * Written by toLoad and read by beginShow, which runs only after a load has reported
	 * SUCCESS_RESULT.
	 */
	private GsonBean gsonBean;
	private MyProgressDialog myProgressDialog;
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
		setContentView(R.layout.sup_system_message_detail);
		ivReturnButton = (ImageView) findViewById(R.id.ivPublicTitleReturn);
		ivDetailPicture = (ImageView) findViewById(R.id.ivSystemMessagePicture);
		progressBar = (ProgressBar) findViewById(R.id.pbSystemMessageLoading);
		tvTitle = (TextView) findViewById(R.id.tvPublicTiTle);
		tvDetailTitle = (TextView) findViewById(R.id.tvSystemMessageDetailTitle);
		tvDetailTime = (TextView) findViewById(R.id.tvSystemMessageDetailTime);
		tvDetailtext = (TextView) findViewById(R.id.tvSystemMessageDetailText);
		tvTitle.setText("系统消息");
		// SupCache.systemMessage must already be set when this screen starts; the list screen sets
		// it on item click. Its title fills the header while loading, and its id is what toLoad
		// requests.
		tvDetailTitle.setText(SupCache.systemMessage.getTitle());
		myProgressDialog = new MyProgressDialog(SupSystemMessageDetailActivity.this, true);
		ivReturnButton.setOnClickListener(myClickListener);
		normalDataLoader.setOnloadDataListener(this);
		normalDataLoader.load();
	}
	private void beginShow()
	{
		try {
		if(CheckStateUtil.check(getBaseContext(), gsonBean, "获取系统信息"))
		{
			SystemMessage systemMessage = new Gson().fromJson(gsonBean.getStrJson(), SystemMessage.class);
			tvDetailTitle.setText(systemMessage.getTitle());
			tvDetailTime.setText(systemMessage.getPostTime());
			tvDetailtext.setText(systemMessage.getContent());
			// The image path is the picture URL with "l.png" appended, so a picture URL of "p/123"
			// is loaded from "p/123l.png".
			String path = systemMessage.getPicture().getPictureUrl()+"l.png";
			imageLoader.displayImage(path, ivDetailPicture, progressBar,false);
		    }
		} catch (Exception e) {
			e.printStackTrace();
			progressBar.setVisibility(View.GONE);
		}
	}
	@Override
	public void beforeLoad() {
		myProgressDialog.show("提示", "信息加载中..");
	}
	@Override
	public void toLoad(Message msg) throws Exception {
		// Reports SUCCESS_RESULT whenever execute returns without throwing; whether the returned
		// data is usable is judged later by the check in beginShow.
		gsonBean = systemMessageDetailService.execute(SupCache.systemMessage.getMessageId());
		msg.what = MyStateUtil.SUCCESS_RESULT;
	}
	@Override
	public void afterLoad(int state) {
		// The dialog is dismissed first for every state, so a state with no case below only closes
		// it. toLoad itself only sets SUCCESS_RESULT.
		myProgressDialog.dismiss();
		switch(state)
		{
		case MyStateUtil.SUCCESS_RESULT : 
			beginShow(); 
			break;
		
		case MyStateUtil.NOT_NET_CONNECTION : 
			ToastUtil.show(getBaseContext(), "无网络连接"); 
			break;
			
		case MyStateUtil.ERROR_NET_CONNECTION :
			ToastUtil.show(getBaseContext(), "网络连接异常"); 
			break;
		}
	}
	
	View.OnClickListener myClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch(v.getId())
			{
			case R.id.ivPublicTitleReturn : SupSystemMessageDetailActivity.this.finish(); 
			break;
			}
		}
	};
	
}
