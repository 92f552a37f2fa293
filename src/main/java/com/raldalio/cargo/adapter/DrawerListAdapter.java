/*
 * Binds a list of icon-and-title entries to a list view, reusing row views through a ViewHolder
 * stored as the row's tag. Through MyAdapter, clearCache and resetList act on the item list
 * itself, because there are no images to cache.
 */
package com.raldalio.cargo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.raldalio.cargo.jinbao.R;

import java.util.List;

public class DrawerListAdapter extends BaseAdapter implements MyAdapter {
	
	private LayoutInflater mLayoutInflater;
	private Context mContext;
	private List<DrawerListItem> mDrawerListItem;
	
	public DrawerListAdapter(Context context, List<DrawerListItem> drawerListItem){
		mContext = context;
		mLayoutInflater = LayoutInflater.from(mContext);
		mDrawerListItem = drawerListItem;
		
	}
	
	@Override
	public int getCount() {
		return mDrawerListItem.size();
	}

	@Override
	public DrawerListItem getItem(int position) {
		return mDrawerListItem.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is the entry's own id field, not its position.
		return mDrawerListItem.get(position).id;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// A new row is inflated and its two child views are cached in the tag once; recycled rows
		// read them back from the tag.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = mLayoutInflater.inflate(R.layout.drawer_list_item, null);
			viewHolder.mDrawerListIcon = (ImageView) convertView.findViewById(R.id.drawer_list_icon);
			viewHolder.mDrawerListTitle = (TextView) convertView.findViewById(R.id.drawer_list_title);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder)convertView.getTag();
		}

		final DrawerListItem drawerListItem = mDrawerListItem.get(position);
		viewHolder.mDrawerListIcon.setImageResource(drawerListItem.drawable);
		viewHolder.mDrawerListTitle.setText(drawerListItem.title);
		return convertView;
	}
	
	/**
	 * One entry: an id, a drawable resource id for the icon, and the title text.
	 */
	public static class DrawerListItem {
		int id;
		int drawable;
		String title;
		
		public DrawerListItem() {
		}

		public DrawerListItem(int id, int drawable, String title) {
			this.id = id;
			this.drawable = drawable;
			this.title = title;
		}
	}
	
	class ViewHolder{
		ImageView mDrawerListIcon;
		TextView mDrawerListTitle;
	}

	@Override
	public void setBusy(boolean busy) {
		//don't have pictures,it do nothing
	}

	@Override
	public void clearCache() {
		// Empties the list the adapter holds, which is the caller's own object, and does not
		// notify observers.
		mDrawerListItem.clear();
	}

	@SuppressWarnings("unchecked")
	@Override
	public void resetList(List<?> targetList) {
		// A null list keeps the current entries but still triggers a refresh; otherwise the old
		// list is emptied and then replaced by targetList.
		if (targetList != null) {
			mDrawerListItem.clear();
			mDrawerListItem = (List<DrawerListItem>) targetList;
		}
		notifyDataSetChanged();
	}
}
