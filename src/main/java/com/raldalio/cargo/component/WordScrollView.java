/*
 * Renders a district list into a caller-supplied LinearLayout as flat rows. An optional hot-city
 * header and its rows come first. After that, each change of first letter adds a letter header,
 * followed by the district rows. While building, it records each letter header's row index and the
 * total row count. scrollToWord turns a letter into a row index and scrolls to the same fraction
 * of the content height. setUp supplies contentView and must come before scrollToWord. The list
 * must be sorted by first letter for each letter to get a single header.
 */
package com.raldalio.cargo.component;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.raldalio.cargo.bean.District;
import com.raldalio.cargo.jinbao.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 按首字母分组显示地区列表的自定义 ScrollView
 * 
 */
public class WordScrollView extends ScrollView {
	private LinearLayout contentView;
	private List<District> list;
	/**
	 * Maps an upper-cased first letter to the row index of its header. Entries are never removed,
	 * so a rebuild only overwrites the letters it sees again.
	 */
	private Map<String, Integer> wordPosition = new HashMap<String, Integer>();
	private View.OnClickListener onClick = null;
	private boolean showHot;// 是否显示热门选项
	public View onClickedView = null;
	/**
	 * Total row count from the last build, used as the divisor in scrollToWord.
	 */
	private int num = 0;
	private LayoutInflater inflater;
	private Context context;

	public WordScrollView(Context context) {
		super(context);
		this.context = context;
		this.inflater = LayoutInflater.from(context);
	}

	public WordScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		this.inflater = LayoutInflater.from(context);
	}

	/**
	 * Builds at once, so setShowHot and setItemOnClick must be called first to affect this build.
	 * Items are read as District.
	 */
	public void setUp(List list, LinearLayout contentView) {// 接受数据的设置和view的绑定
		this.contentView = contentView;
		this.list = list;
		notifyDataChange();
	}

	public void setItemOnClick(View.OnClickListener onClick) {
		this.onClick = onClick;
	}

	public void scrollToWord(String word) {
		int position = 0;
		try {
			Log.v("word", word);
			// 找不到该字母时依次尝试后面的字母，直到 'Z'
			char c;
			// If "B" has no header but "C" does, the loop scrolls to C. It tries letters up to and
			// including "Z" and then stops with position 0. An empty word throws at charAt, and
			// the catch also sets 0.
			do {
				if (wordPosition.containsKey(word)) {
					position = wordPosition.get(word);
					break;
				}
				c = word.charAt(0);
				c++;
				word = String.valueOf(c);
			} while (c <= 'Z');
		} catch (Exception e) {
			position = 0;
			e.printStackTrace();
		}

		int height = contentView.getHeight();
		// This assumes rows of equal height. With position 10, num 40 and height 2000, toY is 500.
		// If num is 0, the division gives NaN, which casts to 0.
		int toY = (int) (height * ((double) position / (double) num));
		scrollTo(0, toY);
		Log.v("scroll view scroll to Y:", String.valueOf(toY));

	}

	public void notifyDataChange() {
		contentView.removeAllViews();
		String word = "";
		int position = 0;
		if (isShowHot()) {

			for (int i = 0; i < list.size(); i++) {
				// The header is added only at the first item, so an empty list gets no hot header.
				// Hot rows count toward position, so the letter indices after them include those
				// rows.
				if (i == 0) {
					contentView.addView(getGrayView(position, "热门城市"));
					position++;
				}
				District dis = list.get(i);
				if (dis.getHotCity() == 1) {
					contentView.addView(getView(dis));
					position++;
				}
			}
		}

		for (int i = 0; i < list.size(); i++) {
			if (!word.equals(list.get(i).getFirstLetter())) {
				word = list.get(i).getFirstLetter();
				contentView.addView(getWordView(position, word));
				position++;
				contentView.addView(getView(list.get(i)));
				position++;
			} else {
				contentView.addView(getView(list.get(i)));
				position++;
			}
		}
		num = position;
	}

	/**
	 * 获取非字母的其他显示
	 * 
	 * @param word
	 */
	private View getGrayView(int position, String word) {
		// Tagged "word" like the letter headers, while district rows carry their District as the
		// tag.
		View view = inflater.inflate(R.layout.gray_text_item, null);
		TextView tvItem = (TextView) view.findViewById(R.id.tvItem_gray);
		tvItem.setText(word);
		view.setTag("word");
		return view;
	}

	/**
	 * 获取字母显示
	 * 
	 * @param position
	 * @param word
	 */
	private View getWordView(int position, String word) {
		// Only the first character is upper-cased, so "beijing" and "B" map to the same key "B".
		String format_word = String.valueOf(word.charAt(0)).toUpperCase();
		View view = inflater.inflate(R.layout.gray_text_item, null);
		TextView tvItem = (TextView) view.findViewById(R.id.tvItem_gray);
		tvItem.setText(format_word);
		view.setTag("word");
		wordPosition.put(format_word, position);
		return view;
	}

	/**
	 * 获取正常item view
	 * 
	 * @param dis
	 */
	private View getView(District dis) {
		View view = inflater.inflate(R.layout.item_search_sup, null);
		TextView tvItem = (TextView) view
				.findViewById(R.id.tvItem_search_sup);
		tvItem.setText(dis.getDistrict());
		// The shared click listener can get the District back from the clicked view's tag.
		view.setTag(dis);
		if (onClick != null) {
			view.setOnClickListener(onClick);
		}
		return view;
	}

	public boolean isShowHot() {
		return showHot;
	}

	public void setShowHot(boolean showHot) {
		this.showHot = showHot;
	}
}
