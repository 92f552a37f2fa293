/*
 * Lists suppliers in reverse list order with store name, company name, save time and a certificate
 * badge. A tap on a row's phone icon starts a call. A task on the cached executor then builds a
 * RecordDial from telephony data, sends it through RecordDialService, writes a stat row and the
 * supplier to the DataService, and finally notifies the optional CallOutListener. That listener
 * therefore runs on the executor thread, not the UI thread.
 */
package com.raldalio.cargo.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.raldalio.cargo.bean.RecordDial;
import com.raldalio.cargo.bean.Supplier;
import com.raldalio.cargo.database.DataService;
import com.raldalio.cargo.jinbao.R;
import com.raldalio.cargo.loader.FileLoader;
import com.raldalio.cargo.service.MyServiceFactory;
import com.raldalio.cargo.service.RecordDialService;
import com.raldalio.cargo.state.MyStateUtil;
import com.raldalio.cargo.util.CurrentTimeUtil;
import com.raldalio.cargo.util.ExecutorUtil;
import com.raldalio.cargo.util.ToastUtil;

import java.util.List;

public class PurDialsOutListAdapter extends BaseAdapter  implements MyAdapter{
	
	private List<Supplier> suppliers;
	private Context activity;
	private LayoutInflater layoutInflater;
	private FileLoader myImageLoader;
	private boolean isBusy = false;
	private DataService dataService;
	/**
	 * Looked up by name from MyServiceFactory; the cast fails in the constructor if the factory
	 * returns another type.
	 */
	private RecordDialService recordDialService;
	
	public PurDialsOutListAdapter(Context context, List<Supplier> suppliers){
		this.suppliers = suppliers;
		this.activity = context;
		this.layoutInflater = LayoutInflater.from(context);
		this.myImageLoader = new FileLoader(100, 100, false);
		this.dataService = new DataService(context);
		this.recordDialService = (RecordDialService) MyServiceFactory.getInstance("RecordDialService");
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public void resetList(List<?> targetList) {
		if(targetList != null){
			suppliers.clear();
			// Clearing first also empties the caller's original list, whose reference the
			// constructor stored.
			suppliers = (List<Supplier>) targetList;
		}
		this.notifyDataSetChanged();
	}
	
	@Override
	public void setBusy(boolean busy) {
		isBusy = busy;
	}
	
	@Override
	public void clearCache() {
		if(myImageLoader!=null){
			myImageLoader.clearCache();
		}
	}
	
	@Override
	public int getCount() {
		return suppliers.size();
	}

	@Override
	public Object getItem(int position) {
		return suppliers.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View converView, ViewGroup parent) {
		ViewHolder viewHolder;
		if(converView == null){
			viewHolder = new ViewHolder();
			converView = layoutInflater.inflate(R.layout.pur_dials_list_item, null);
			viewHolder.ivCertificate = (ImageView)converView.findViewById(R.id.ivPurDialListItemCertification);
			viewHolder.tvStoreName = (TextView)converView.findViewById(R.id.tvPurDialListItemStoreName);
			viewHolder.tvCompanyName = (TextView)converView.findViewById(R.id.tvPurDialListItemCompanyName);
			viewHolder.tvTime = (TextView)converView.findViewById(R.id.tvPurDialListItemTime);
			viewHolder.tvPhone = (ImageView)converView.findViewById(R.id.tvPurDialListItemPhone);
			converView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder)converView.getTag();
		}
		// Any exception while binding is printed, and the row is returned with whatever it already
		// showed.
		try{
			// Reverse order: with 3 suppliers, position 0 binds index 2.
			final Supplier supplier = suppliers.get(getCount()-position-1);
			viewHolder.tvStoreName.setText(supplier.getStoreName());
			viewHolder.tvCompanyName.setText(supplier.getSupCompanyFullName());
			viewHolder.tvTime.setText(supplier.getSaveTime());
			
			viewHolder.tvPhone.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					// ACTION_CALL dials at once and needs the CALL_PHONE permission. If
					// startActivity throws, the task below is never submitted, so nothing is
					// recorded.
					Intent intent=new Intent(Intent.ACTION_CALL,Uri.parse("tel:"+supplier.getSupPhone()));
					activity.startActivity(intent);
					// Telephony queries, the service call and the database writes run off the UI
					// thread on the cached pool.
					ExecutorUtil.getCachedExecutorService().submit( new Runnable () {
						@Override
						public void run() {
							if (supplier != null) {
							   try {
									TelephonyManager telMgr = (TelephonyManager)activity.getSystemService(Context.TELEPHONY_SERVICE);   
									RecordDial rd = new RecordDial();
									// 设置设备ID
									rd.setImei(telMgr.getDeviceId());
									// 设置运营商名称
									String operator = telMgr.getNetworkOperator();
									// Only three operator codes are mapped to a provider name, and
									// any other numeric code leaves it unset. A non-numeric code
									// makes parseInt throw into the catch below, which skips the
									// rest of the record.
									if (operator != null && operator.length() > 0) {
										switch(Integer.parseInt(operator)) {
										case 46000:
											rd.setProviderName("移动");
											break;
										case 46001:
											rd.setProviderName("联通");
											break;
										case 46002:
											rd.setProviderName("电信");
											break;
										}
									}
									// 设置本机手机号	
									rd.setFromPhone(telMgr.getLine1Number());
									String time = CurrentTimeUtil.getCurrentTimeString();
									if (supplier != null) {
										rd.setToSupId(supplier.getSupId());
										rd.setToPhone(supplier.getSupPhone());
										// The record is sent before the local writes, so an
										// exception here skips both the stat row and the supplier
										// save.
										recordDialService.execute(rd);
										int toId = supplier.getSupId();
										// The stat row stores the device id, the supplier id, the
										// PHONE_RECORD type and the time captured above.
										dataService.insertStat(telMgr.getDeviceId(), toId, MyStateUtil.PHONE_RECORD, time);
										dataService.insertSupplier(supplier, MyStateUtil.COMMOM);
									}
								} catch (Exception e) {
									ToastUtil.show(activity, "供应商电话信息出错!");
									e.printStackTrace();
								}
								// This sits outside the try, so the listener is told of the call
								// even when recording failed.
								if (mCallOutListener != null) {
									mCallOutListener.onCallOut(supplier);
								}
							}
						}
					});
				}
			});
			
			// The badge shows only for cerState 1; the explicit else resets recycled rows.
			if(supplier.getCerState()==1){
				viewHolder.ivCertificate.setVisibility(View.VISIBLE);
			}else{
				viewHolder.ivCertificate.setVisibility(View.GONE);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		return converView;
	}
	class ViewHolder{
		TextView tvStoreName;
		TextView tvCompanyName;
		ImageView ivCertificate;
		TextView tvTime;
		ImageView tvPhone;
	}
	/**
	 * Null until setCallOutListener is called; while null, the callback is skipped.
	 */
	private CallOutListener mCallOutListener;
	public interface CallOutListener {
		public void onCallOut(Supplier supplier);
	}
	public void setCallOutListener(CallOutListener callOutListener) {
		mCallOutListener = callOutListener;
	}
}
