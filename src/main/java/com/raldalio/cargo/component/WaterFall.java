/*
 * Abstract ScrollView that lays items out in a chosen number of vertical columns, and places each
 * item from notifyDataSetChanged in the column with the smallest running height. Subclasses supply
 * items through getContentChildCount and getView, optional weights through getHeight(int), and a
 * reaction to reaching the bottom in scrollToBottom. init must run before any other column call,
 * because it creates the column layouts, the per-column height totals and the position maps.
 * notifyDataSetChanged then adds only the positions from oldChildCount up to the current count.
 */
package com.raldalio.cargo.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.raldalio.cargo.jinbao.R;

import java.util.HashMap;
import java.util.Map;

/**
 * @Description 提供瀑布流的功能，此类仅仅提供瀑布流功能的实现，并未提供
 * 任何ui功能，如要使用则需要继承
 * 
 **/
abstract public class WaterFall extends ScrollView {
	
	/**
	 * 类成员属性
	 * */
	private LinearLayout[] columnArr;
	private View headView;
	private View footView;
	private int columnCount = 0;
	private long[] heightArr;
	@SuppressWarnings("unchecked")
	private Map<Integer, Integer>[] maHeight;
	@SuppressWarnings("unchecked")
	private Map<Integer, View>[] maView;
	private LinearLayout svChild;
	private LinearLayout llRoot;
	private LinearLayout llContent;
	/**
	 * Number of positions already placed, which is also the position key given to the next added
	 * view.
	 */
	private int oldChildCount = 0;
	private LayoutInflater inflater;
	private Context context;
	
	/**
	 * 构造函数
	 * */
	public WaterFall(Context context) {
		super(context);
		setup(context);
	}
	public WaterFall(Context context , AttributeSet attrs) {
		super(context, attrs);
		setup(context);
	}
	/**
	 * Both constructors inflate the same content layout and add it as the ScrollView's single
	 * child; the columns go into its ll_content.
	 */
	private void setup(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		svChild = (LinearLayout)inflater.inflate(R.layout.water_fall_content, null);
		llContent = (LinearLayout) svChild.findViewById(R.id.ll_content);
		addView(svChild);
	}
	
	/**
	 * 用于数据更新时通知瀑布流组件更新
	 * */
	public void notifyDataSetChanged() {
		// Nothing is added when the count has not grown.
		int newChildCount = getContentChildCount();
		int i;
		View v;
		for (i = oldChildCount; i < newChildCount; i ++) {
			v = getView(i);
			addColumnView(v,getHeight(i));
		}
	}
	
	/** 
	 * 删除所有view
	 * */
	@Override
	public void removeAllViews() {
		// Does not call super, so the inflated content and any head or foot views stay; only the
		// columns and their bookkeeping are emptied.
		for (int i = 0; i < columnCount; i ++) {
			columnArr[i].removeAllViews();
			heightArr[i] = 0;
			maHeight[i].clear();
			maView[i].clear();
		}
		oldChildCount = 0;
	}
	
	/**
	 * 删除指定位置的view
	 * */
	final public void deleteChildAt(int position) {
		// Searches the columns in order and stops at the first whose map holds position, removing
		// that view and subtracting its recorded height.
		for (int i = 0; i < columnCount; i ++) {
			if (maView[i].containsKey(position)) {
				columnArr[i].removeView(maView[i].get(position));
				heightArr[i] -= maHeight[i].get(position);
				deleteViewMa(i,position);
				break;
			}
		}
		oldChildCount --;
	}
	
	/**
	 * 需要重写此方法，用于计算item高度
	 * */
	public int getHeight(int position) {
		// The default weight of 1 makes placement balance the columns by item count, while an
		// override returning pixel heights balances them by height. This overloads
		// View.getHeight(), which onScrollChanged still calls unchanged.
		return 1;
	}
	
	/**
	 * 添加一个view，应当最短的一列添加
	 * */
	private void addColumnView(View v,int height) {
		int i,k;
		// Picks the lowest total, with ties going to the lower index: totals {3,1,1} choose column
		// 1.
		for (i = 0,k = 0; i < columnCount; i ++) {
			if (heightArr[i] < heightArr[k]) {
				k = i;
			}
		}
		columnArr[k].addView(v);
		addViewMa(k, oldChildCount, height, v);
		oldChildCount ++;
		heightArr[k] += height;
	}
	
	/**
	 * 在map中增加一个值
	 * */
	private void addViewMa(int columnPosition,int position,int height,View v) {
		maHeight[columnPosition].put(position, height);
		maView[columnPosition].put(position, v);
	}
	
	/**
	 * 在map中删除一个值
	 * */
	private void deleteViewMa(int columnPosition,int position) {
		maHeight[columnPosition].remove(position);
		maView[columnPosition].remove(position);
	}
	
	/**
	 * 初始化，用于初始化列数
	 * @param columnCount 列数(must > 0)
	 * */
	@SuppressWarnings("unchecked")
	final public void init(int columnCount) {
		// A count of zero or less creates no columns.
		if (columnCount > 0) {
			columnArr = new LinearLayout[columnCount];
			heightArr = new long[columnCount];
			maHeight = new HashMap[columnCount];
			maView = new HashMap[columnCount];
			int i;
			LinearLayout.LayoutParams params;
			LinearLayout llColumn;
			this.columnCount = columnCount;
			for (i = 0; i < columnCount; i ++) {
				llColumn = new LinearLayout(context);
				// Each column gets weight 1, so the columns share llContent's spare space equally.
				params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,1);
				llColumn.setOrientation(LinearLayout.VERTICAL);
				llContent.addView(llColumn, params);
				columnArr[i] = llColumn;
				heightArr[i] = 0;
				maHeight[i] = new HashMap<Integer, Integer>();
				maView[i] = new HashMap<Integer, View>();
			}
		}
	}
	
	/**
	 * 得到列数
	 * */
	public int getColumnCount() {
		return columnCount;
	}
	
	/**
	 * 添加头部
	 * */
	final public void addHeadView(View headView) {
		// Index 0 puts the head above the column container; addFootView appends after it.
		svChild.addView(headView,0);
	}
	
	/**
	 * 添加底部
	 * */
	final public void addFootView(View footView) {
		svChild.addView(footView);
	}
	
	/**
	 * 向指定列添加一个view
	 * @param columnPosition 列的position
	 * @param v 需要添加的view
	 * @param height view所占高度
	 * */
	final public void addViewInColumn(int columnPosition,View v,int height) {
		// Unlike notifyDataSetChanged, this neither records the view in the position maps nor
		// advances oldChildCount, so deleteChildAt cannot find it.
		if (columnPosition < columnCount) {
			columnArr[columnPosition].addView(v);
			heightArr[columnPosition] += height;
		}
	}
	
	/**
	 * 需要重写此方法，滑到底部时调用
	 * */
	public abstract void scrollToBottom();
	
	protected void onScrollChanged(int l,int t,int oldl,int oldt) {
		// True whenever the bottom of the viewport reaches the bottom of the content, so
		// scrollToBottom can be called on several scroll events in a row.
		if (svChild.getMeasuredHeight() <= getScrollY() + getHeight()) {
			scrollToBottom();
		}
		super.onScrollChanged(l, t, oldl, oldt);
	}
	
	public abstract View getView(int position);
	
	public abstract int getContentChildCount();

}
