/*
 * Lists RecordDial entries in reverse list order, showing each entry's fromPhone number and a
 * formatted dial time. A phone icon on each row calls that number back. It uses the same row
 * layout as PurDialsOutListAdapter and hides the company name and certificate views, which it does
 * not fill.
 */
package com.raldalio.cargo.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.raldalio.cargo.bean.RecordDial;
import com.raldalio.cargo.jinbao.R;
import com.raldalio.cargo.loader.FileLoader;
import com.raldalio.cargo.util.CurrentTimeUtil;

import java.util.List;

public class PurDialsInListAdapter extends BaseAdapter  implements MyAdapter{
	@SuppressWarnings("unused")
	private String tag = "PurDialsListAdapter";
	private List<RecordDial> mRecordDials;
	/**
	 * Any Context; it is used both to inflate rows and to start the call activity.
	 */
	private Context activity;
	private LayoutInflater layoutInflater;
	private boolean isBusy = false;
	
	public PurDialsInListAdapter(Context context, List<RecordDial> recordDials){
		mRecordDials = recordDials;
		this.activity = context;
		layoutInflater = LayoutInflater.from(context);
	}
	private FileLoader myImageLoader = new FileLoader(100, 100, false);
	@SuppressWarnings("unchecked")
	@Override
	public void resetList(List<?> targetList) {
		if(targetList != null){
			mRecordDials.clear();
			// Clearing first also empties the list passed to the constructor, because only its
			// reference was kept.
			mRecordDials = (List<RecordDial>) targetList;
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
		return mRecordDials.size();
	}

	@Override
	public Object getItem(int position) {
		return mRecordDials.get(position);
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
		// Rows run back to front: with 5 records, position 0 shows index 4 and position 4 shows
		// index 0.
		final RecordDial recordDial = mRecordDials.get(getCount()-position-1);
		viewHolder.tvStoreName.setText(recordDial.getFromPhone());
		viewHolder.tvTime.setText(CurrentTimeUtil.longToString(recordDial.getDialDate()));
		// These views are hidden on every bind, so a recycled row never shows them.
		viewHolder.tvCompanyName.setVisibility(View.GONE);
		viewHolder.ivCertificate.setVisibility(View.GONE);
		
		// A fresh listener on each bind makes a recycled row call its current record, not the one
		// it first showed.
		viewHolder.tvPhone.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				if(recordDial != null && !"".equals(recordDial.getFromPhone())){
					Intent intent=new Intent(Intent.ACTION_CALL,Uri.parse("tel:"+recordDial.getFromPhone()));
					// ACTION_CALL places the call directly and needs the CALL_PHONE permission.
					// This flag is required when the Context starting the activity is not an
					// Activity.
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					activity.startActivity(intent);
				}
			}
		});
		return converView;
	}
	class ViewHolder{
		TextView tvStoreName;
		TextView tvCompanyName;
		ImageView ivCertificate;
		TextView tvTime;
		ImageView tvPhone;
	}
	
}
