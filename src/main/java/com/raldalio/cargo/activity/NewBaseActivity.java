/*
 * Abstract activity base: onCreate sets the layout from getLayoutId, creates one click listener
 * that forwards every click to the abstract OnClickListener(View), creates a NormalDataLoader
 * reporting to this activity, and finally calls setUI. The findViewAndSetOnClick helpers attach
 * that shared listener, and load() starts the loader.
 */
package com.raldalio.cargo.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.raldalio.cargo.bean.GsonBean;
import com.raldalio.cargo.loader.NormalDataLoader;
import com.raldalio.cargo.util.DataUtil;
import com.google.gson.Gson;

/**
 * 新的基类
 */
public abstract class NewBaseActivity extends Activity implements NormalDataLoader.OnLoadDataListener {

	private android.view.View.OnClickListener onClick;
	protected GsonBean gsonBean;
	protected Gson gson = DataUtil.gson;
	private NormalDataLoader loader;
	public abstract int getLayoutId();
	
	public abstract void OnClickListener(View view);

	// initial UI
	public abstract void setUI();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getLayoutId());
		onClick = new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				OnClickListener(view);
			}
		};
		loader = new NormalDataLoader(this);
		loader.setOnloadDataListener(this);
		// Runs last, so the listener and loader already exist when subclasses wire views or call
		// load.
		setUI();
	}
	
	/**
	 * 找到这个View,  并设置点击监听
	 */
	public final View findViewAndSetOnClick(int id) {
		View view = findViewById(id);
		view.setOnClickListener(onClick);
		return view;
	}
	/**
	 * 设置点击监听
	 */
	public final void findViewAndSetOnClick(View view) {
		view.setOnClickListener(onClick);
	}
	
	public final void load(){
		loader.load();
	}
}
