/*
 * Backs the supplier's system message list. Each recycled row shows a message's title and post
 * time, plus a thumbnail loaded through FileLoader, which also receives the row's progress bar.
 * resetList swaps in a new list and refreshes, and setBusy sets the flag passed as the last
 * argument of each image load.
 */
package com.raldalio.cargo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.raldalio.cargo.bean.SystemMessage;
import com.raldalio.cargo.jinbao.R;
import com.raldalio.cargo.loader.FileLoader;

import java.util.List;

/**
 * @category 供应商消息列表适配器
 */
public class SupMessageListAdapter extends BaseAdapter implements MyAdapter{
	private List<SystemMessage> messageList;
	private LayoutInflater layoutInflater;
	private boolean isBusy=false;
	/**
	 * Created in the constructor and shared by every row; clearCache empties it.
	 */
	private FileLoader myImageLoader; 

	public SupMessageListAdapter(Context context, List<SystemMessage> messageList) {
		super();
		this.messageList = messageList;
		layoutInflater = LayoutInflater.from(context);
		myImageLoader = new FileLoader(100, 100,false);   
	}

	@SuppressWarnings("unchecked")
	@Override
	public void resetList(List<?> messageList) {
		// Null keeps the current messages but still refreshes. Otherwise the old list is emptied
		// and the given list object is adopted.
		if(messageList!=null){
			this.messageList.clear();
			this.messageList = (List<SystemMessage>) messageList;
		}
		notifyDataSetChanged();
	}
	@Override
	public void setBusy(boolean busy) {
		isBusy=busy;		
	}
	@Override
	public void clearCache() {
		if(myImageLoader!=null){
			myImageLoader.clearCache();
		}		
	}

	@Override
	public int getCount() {
		return messageList.size();
	}

	@Override
	public Object getItem(int position) {
		return messageList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = layoutInflater.inflate(R.layout.sup_system_message_list_item, null);
			viewHolder.ivMessagePicture = (ImageView) convertView.findViewById(R.id.ivSystemMessageListPicture);
			viewHolder.tvMessageTitle = (TextView) convertView.findViewById(R.id.tvSystemMessageListText);
			viewHolder.tvMessageTime = (TextView) convertView.findViewById(R.id.tvSystemMessageListTime);
			viewHolder.progressBar = (ProgressBar) convertView.findViewById(R.id.pbSystemManagerListItemLoading);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		try {
			SystemMessage message=messageList.get(position);
			viewHolder.tvMessageTitle.setText(message.getTitle());
			viewHolder.tvMessageTime.setText(message.getPostTime());
			// Set before the URL is built, so a recycled row shows the placeholder even if the
			// picture lookup below throws.
			viewHolder.ivMessagePicture.setImageResource(R.drawable.loading);
			// 没有图片的消息在这里出错，标题和时间已经设好
			String imageUrl = message.getPicture().getPictureUrl()+ "s.png";
			if (!isBusy) {
				myImageLoader.displayImage(imageUrl, viewHolder.ivMessagePicture,viewHolder.progressBar,false);
			}else{
				myImageLoader.displayImage(imageUrl, viewHolder.ivMessagePicture,viewHolder.progressBar,true);
			}
		} catch (Exception e) {
			e.printStackTrace();
			// When binding fails, the progress bar is hidden so a spinner does not stay on a row
			// that has no image load.
			viewHolder.progressBar.setVisibility(View.GONE);
		}

		return convertView;
	}

	/**
	 * One per inflated row, stored as its tag so recycled rows reuse the looked-up views.
	 */
	class ViewHolder {
		ImageView ivMessagePicture;
		TextView tvMessageTitle;
		TextView tvMessageTime;
		ProgressBar progressBar;
	}
	

}
