/*
 * Binds a caller's adapter to a grid inside a scroll view, both found by fixed ids in the
 * activity, with three columns at the start. It registers for scroll events, but every callback is
 * empty, so no paging happens here.
 */
package com.raldalio.cargo.component;

import android.app.Activity;
import android.widget.BaseAdapter;
import android.widget.GridView;

import com.raldalio.cargo.jinbao.R;
import com.raldalio.cargo.view.MyGridView;
import com.raldalio.cargo.view.MyScrollView;

import java.util.List;

/**
 * 网格瀑布流
 *
 */
public class WaterFallShowStore implements MyScrollView.OnScrollListener {

	public interface Command{
		void doCommand();
	}
	public interface ToLoad{
		public boolean doLoad() throws Exception;
	}

	private MyScrollView myScrollView;
	private MyGridView myGridView;
	private List<?> list;
	private BaseAdapter adapter;

	public WaterFallShowStore(Activity activity, BaseAdapter adapter,
			List<?> list) {

		myScrollView = (MyScrollView) activity
				.findViewById(R.id.msvPurGridShowStore);
		myGridView = (MyGridView) activity.findViewById(R.id.mgvPurGridShowStore);

		this.adapter = adapter;
		this.list = list;

		myScrollView.getView();// init
		myScrollView.setOnScrollListener(this);
		// Starts at three columns; setNumColumns can change this later.
		myGridView.setNumColumns(3);
		myGridView.setAdapter(adapter);

		adapter.notifyDataSetChanged();
	}
	public void setListFlag(int flag){
		myScrollView.setVisibility(flag);
	}


	public void setNumColumns(int num){
		myGridView.setNumColumns(num);
	}
	public GridView getGridView() {
		return myGridView;
	}

	/**
	 * Empties the list passed in, in place, so the caller sees it emptied too, then redraws.
	 */
	public void clearView(){
		list.clear();
		adapter.notifyDataSetChanged();
	}
	/**
	 * Only changes which list clearView empties; the adapter is not rebound.
	 */
	public void setList(List<?> list){
		this.list = list;
	}
	@Override
	public void onBottom() {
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
	}
}
