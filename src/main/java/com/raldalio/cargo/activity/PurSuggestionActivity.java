/*
 * Collects free-text feedback and submits it through SuggestionService. The commit button starts
 * disabled, and the text watcher's callback turns it on or off as the text becomes non-empty or
 * empty. A commit click calls normalDataLoader.load(). Through the loader callbacks, beforeLoad
 * shows a progress dialog, toLoad sends the current text and stores the reply in gsonBean, and
 * afterLoad dismisses the dialog. For UPLOAD_RESULT, afterLoad hands gsonBean to commitResult; for
 * the other states it shows a toast.
 */
package com.raldalio.cargo.activity;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.raldalio.cargo.bean.GsonBean;
import com.raldalio.cargo.component.MyCallBack;
import com.raldalio.cargo.component.MyProgressDialog;
import com.raldalio.cargo.component.MyTextWatcher;
import com.raldalio.cargo.jinbao.R;
import com.raldalio.cargo.loader.NormalDataLoader;
import com.raldalio.cargo.loader.NormalDataLoader.OnLoadDataListener;
import com.raldalio.cargo.service.MyServiceFactory;
import com.raldalio.cargo.service.SuggestionService;
import com.raldalio.cargo.state.MyStateUtil;
import com.raldalio.cargo.util.CheckStateUtil;
import com.raldalio.cargo.util.ToastUtil;
import com.avos.avoscloud.AVAnalytics;

public class PurSuggestionActivity extends BaseActivity implements OnLoadDataListener{
	private EditText etContent;
	private ImageView ivReturnButton;
	private ImageView ivCommitButton;
	private TextView tvTitle;
	/**
	 * Built with this at field initialisation; the listener itself is attached later in setup,
	 * before any load can be triggered.
	 */
	private NormalDataLoader normalDataLoader = new NormalDataLoader(this);

	private GsonBean gsonBean;
	private MyProgressDialog myProgressDialog;
	
	private MyTextWatcher myTextWatcher;
	/**
	 * The service is looked up by string key and cast, so a registry entry of a different type
	 * fails with ClassCastException when the activity is created.
	 */
	private SuggestionService suggestionService = (SuggestionService) MyServiceFactory.getInstance("SuggestionService");
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setup();
	}
	protected void onPause() {
		super.onPause();
		AVAnalytics.onPause(this);
	}

	protected void onResume() {
		super.onResume();
		AVAnalytics.onResume(this);
	}

	private void setup() {
		setContentView(R.layout.pur_suggestion_feedback);
		etContent = (EditText) findViewById(R.id.etSuggestionText);

		ivReturnButton = (ImageView) findViewById(R.id.ivPublicTitleReturn);
		ivCommitButton = (ImageView) findViewById(R.id.ivPublicTitleOther);
		tvTitle = (TextView) findViewById(R.id.tvPublicTiTle);
		
		tvTitle.setText("问题反馈");
		ivCommitButton.setImageResource(R.drawable.button_public_commit);
		// Disabled until the watcher callback sees text, so an empty suggestion cannot be
		// submitted.
		ivCommitButton.setEnabled(false);
		myProgressDialog = new MyProgressDialog(this);
		myTextWatcher = new MyTextWatcher(myCallBack);
		normalDataLoader.setOnloadDataListener(this);
		etContent.addTextChangedListener(myTextWatcher);
		
		ivReturnButton.setOnClickListener(myClickListener);
		ivCommitButton.setOnClickListener(myClickListener);
	}
	/**
	 * The choose argument is ignored; the field is re-read on each change, so deleting every
	 * character disables the button again.
	 */
	MyCallBack myCallBack = new MyCallBack() {
		@Override
		public void callback(String choose) {
			// 输入框有内容时才允许提交
			if ( etContent.getText().toString() != null && !etContent.getText().toString().equals("")) {
				ivCommitButton.setEnabled(true);
			} else {
				ivCommitButton.setEnabled(false);
			}
		}
	};
	OnClickListener myClickListener = new OnClickListener() {
		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.ivPublicTitleReturn:
				finish();
				break;
			case R.id.ivPublicTitleOther:
				// Submission happens through the loader callbacks below, not directly in this
				// handler.
				normalDataLoader.load();
				break;
			}
		}
	};
	
	/**
	 * Success needs CheckStateUtil.check to return true; a false result and a thrown exception
	 * both fall through to the failure toast, and the early return keeps that toast from following
	 * a success.
	 */
	private void commitResult(){
		try {
			if (CheckStateUtil.check(gsonBean)) {
				ToastUtil.show(getBaseContext(), "资料提交成功!");
				finish();
				return;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		ToastUtil.show(getBaseContext(), "资料提交失败，请重新提交！");
	}
	@Override
	public void beforeLoad() {
		// Shown before the request; afterLoad dismisses it first thing, whatever the state.
		myProgressDialog.show("提示", "提交中，请稍候...");
	}
	@Override
	public void toLoad(Message msg) throws Exception {
		// Read at load time, so the text sent is whatever the field holds when the request runs.
		String content = etContent.getText().toString();
		
		gsonBean = suggestionService.execute(content);
		// This value matches the UPLOAD_RESULT case in afterLoad, which routes to commitResult; an
		// exception from execute leaves the method before what is set.
		msg.what = MyStateUtil.UPLOAD_RESULT;
	}
	/**
	 * 网络请求后的操作
	 * @param state 
	 * 	1036：请求完成，检查提交结果
	 * 	100::无网络连接
	 *  101:网络连接异常
	 * 	105:无对应数据
	 */
	@Override
	public void afterLoad(int state) {
		myProgressDialog.dismiss();
		// States not listed below only dismiss the dialog and show no message.
		switch (state) {
		case MyStateUtil.UPLOAD_RESULT:
			commitResult();
			break;
		case MyStateUtil.NOT_NET_CONNECTION:
			ToastUtil.show(getBaseContext(), "无网络连接");
			break;
		case MyStateUtil.ERROR_NET_CONNECTION:
			ToastUtil.show(getBaseContext(), "网络连接异常");
			break;
		case MyStateUtil.RETURN_FAIL:
			ToastUtil.show(getBaseContext(), "无对应数据");
			break;
		}
		
	}
}
