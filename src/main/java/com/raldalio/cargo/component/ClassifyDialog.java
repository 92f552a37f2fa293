/*
 * Loads first-level and second-level goods category lists on a background executor and shows them
 * in a MyListDialog bound to two TextViews. Results go into static arrays shared by every
 * instance, and each background task reports its outcome to the caller's Handler as a Message. The
 * show methods display a cached array when one exists and otherwise start a load. isLoading stops
 * a second first-level load from starting while one runs. loadingClassOne names the first-level
 * category whose second-level list is in flight, and a result is dropped if that name changed
 * during the request.
 */
package com.raldalio.cargo.component;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

import com.raldalio.cargo.bean.GsonBean;
import com.raldalio.cargo.service.SupGetClassifyListService;
import com.raldalio.cargo.state.MyStateUtil;
import com.raldalio.cargo.util.CheckStateUtil;
import com.raldalio.cargo.util.EnvironmentUtil;
import com.raldalio.cargo.util.ExecutorUtil;
import com.raldalio.cargo.util.ToastUtil;
import com.google.gson.Gson;

public class ClassifyDialog {
	/**
	 * Static, so every ClassifyDialog sees the same lists; null means nothing has been loaded yet.
	 */
	public static String[] strClassOnes;
	public static String[] strClassTwos;
	
	/**
	 * Page size sent with each request; each start index grows by the number of items received,
	 * e.g. a first page of 20 moves startIndex_1 from 0 to 20.
	 */
	private int length=20;
	private int startIndex_1=0;
	private int startIndex_2=0;
	public volatile boolean isLoading=false;//一级分类加载中
	private volatile String loadingClassOne;//正在加载其二级分类的一级分类
	
	private Activity activity;
	private Handler handler;
	private MyListDialog myListDialog;
	private Gson gson=new Gson();
	private TextView tvClassOne;
	private TextView tvClassTwo;
	
	/**
	 * 构造函数
	 * @param activity
	 * @param handler
	 * @param tvClassOne
	 * @param tvClassTwo
	 */
	public ClassifyDialog(Activity activity,Handler handler,TextView tvClassOne,TextView tvClassTwo){
		this.activity=activity;
		this.handler=handler;
		this.tvClassOne=tvClassOne;
		this.tvClassTwo=tvClassTwo;
		myListDialog=new MyListDialog(activity);
		// Preloads without view feedback so the lists are usually ready before the user opens a
		// dialog.
		loadClassOneData(false);
		if(tvClassOne.getText().toString()!=null&&!tvClassOne.getText().toString().equals("")){
			// A first-level value already in the TextView gets its second-level list preloaded
			// too.
			loadClassTwoData(tvClassOne.getText().toString(),false);
		}
	}
	
	/**
	 * 展示一级分类目录
	 */
	public void showClassOne(){
		if(strClassOnes!=null){
			myListDialog.show("选择类别一", strClassOnes, chooseClassOneCallBack);
		}else{
			// Nothing is shown here; with isViewHandler true the handler later receives
			// GET_CLASSONE_RETURN or a failure code and can reopen the dialog.
			loadClassOneData(true);
		}
	}
	
	/**
	 * 选择完一级分类的回调
	 */
	MyCallBack chooseClassOneCallBack =new MyCallBack() {
		@Override
		public void callback(String chooseItem) {
			// Picking the item already shown does nothing; a new pick clears the second-level
			// text, the cached list and its offset before fetching that category's list.
			if(!tvClassOne.getText().toString().equals(chooseItem)){
				tvClassOne.setText(chooseItem);
				tvClassTwo.setText("");
				strClassTwos=null;
				startIndex_2=0;
				loadClassTwoData(chooseItem,true);
			}
		}
	};
	
	/**
	 * 展示二级分类目录
	 */
	public void showClassTwo(){
		if(tvClassOne.getText().toString()!=null&&!tvClassOne.getText().toString().equals("")){
			if(strClassTwos!=null){
				myListDialog.show("选择类别二", strClassTwos,tvClassTwo);
			}else{
				// The "no data" toast appears only when no second-level load is in flight; during
				// a load nothing happens and the handler message follows.
				if(loadingClassOne==null)
					ToastUtil.show(activity.getBaseContext(), "无相应数据");
			}
		}else{
			ToastUtil.show(activity.getBaseContext(), "请先选择分类一");
			showClassOne();
		}
	}
	
	/**
	 * 加载一级分类数据
	 * @param isViewHandler 是否要有视图反馈：Toast or MyListDialog
	 */
	public void loadClassOneData(final boolean isViewHandler){
		if(!isLoading){
			// Checked and set on the calling thread; the runnable clears it only after its message
			// has been sent.
			isLoading=true;//在主线程上检查并置位
			ExecutorUtil.getCachedExecutorService().submit(new Runnable() {
				@Override
				public void run() {
					Message msg = new Message();
					if(EnvironmentUtil.checkNetState(activity.getBaseContext())){
						try{
							GsonBean gsonBean=new SupGetClassifyListService().getGoodsClassifyOne(startIndex_1, length);
							if(CheckStateUtil.check(gsonBean)){
								// Replaces the whole array with the received page rather than
								// appending to it.
								strClassOnes=gson.fromJson(gsonBean.getStrJson(), String[].class);
								startIndex_1+=strClassOnes.length;
								if(isViewHandler){
									msg.what=MyStateUtil.GET_CLASSONE_RETURN;
								}
							}else{
								// With isViewHandler false, a success or a failed state check
								// leaves msg.what at its default 0, but the message is still sent.
								if(isViewHandler)
									msg.what=MyStateUtil.RETURN_FAIL;
							}
						}catch(Exception e){
							e.printStackTrace();
							// Exceptions are reported even for silent loads, unlike a failed state
							// check.
							msg.what=MyStateUtil.ERROR_NET_CONNECTION;
						}
					}else{
						msg.what=MyStateUtil.NOT_NET_CONNECTION;
					}
					handler.sendMessage(msg);
					isLoading=false;
				}
			});
		}
	}
	
	/**
	 * 加载二级分类数据
	 * @param strClassifyOne
	 * @param isViewHandler 是否要有视图反馈：Toast or ListDialog
	 */
	public void loadClassTwoData(final String strClassifyOne,final boolean isViewHandler){
		// A repeat request for the category already in flight is skipped, while a different
		// category overwrites loadingClassOne, so the older task's result is later discarded.
		if(!strClassifyOne.equals(loadingClassOne)){//该一级分类的二级分类已在加载时不再加载
			loadingClassOne=strClassifyOne;
			ExecutorUtil.getCachedExecutorService().submit(new Runnable() {
				@Override
				public void run() {
					Message msg = new Message();
					if(EnvironmentUtil.checkNetState(activity.getBaseContext())){
						try{
							GsonBean gsonBean=new SupGetClassifyListService().getGoodsClassifyTwo(startIndex_2,length,strClassifyOne);
							if(CheckStateUtil.check(gsonBean)){
								String[] classTwos=gson.fromJson(gsonBean.getStrJson(), String[].class);
								if(strClassifyOne.equals(loadingClassOne)){//加载期间换了一级分类则丢弃
									strClassTwos=classTwos;
									startIndex_2+=strClassTwos.length;
									if(isViewHandler){
										msg.what=MyStateUtil.GET_CLASSTWO_RETURN;
									}
								}
							}else{
								if(isViewHandler)
									msg.what=MyStateUtil.RETURN_FAIL;
							}
						}catch(Exception e){
							e.printStackTrace();
							msg.what=MyStateUtil.ERROR_NET_CONNECTION;
						}
					}else{
						msg.what=MyStateUtil.NOT_NET_CONNECTION;
					}
					handler.sendMessage(msg);
					// Cleared only if still current, so finishing an outdated task does not erase
					// the marker of a newer request.
					if(strClassifyOne.equals(loadingClassOne))
						loadingClassOne=null;
				}
			});
		}
	}
}
