/*
 * Inflates the shared list footer and attaches it to the given ListView. Its methods toggle the
 * progress bar, set the footer text or hide the whole footer.
 */
package com.raldalio.cargo.component;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.raldalio.cargo.jinbao.R;

public class MyListBottom {
	
	private RelativeLayout layout;
	
	private ProgressBar progressBar;
	
	private TextView textView;
	
	private LayoutInflater layoutInflater;
	
	public MyListBottom(Context context, ListView listView) {
		this.layoutInflater = LayoutInflater.from(context);
		this.layout = (RelativeLayout) layoutInflater.inflate(
				R.layout.pub_list_bottom, null);
		
		this.progressBar = (ProgressBar) layout.findViewById(R.id.pbListBottom);
		this.textView = (TextView) layout.findViewById(R.id.tvListBottom);
		
		// The footer is attached in the constructor, so each new instance adds another footer to
		// that list.
		listView.addFooterView(layout);
	}
	
	public void showProgressBar() {
		this.progressBar.setVisibility(View.VISIBLE);
	}
	
	public void hideProgressBar() {
		// GONE, unlike INVISIBLE, frees the bar's space in the footer.
		this.progressBar.setVisibility(View.GONE);
	}
	
	public void setText(String str) {
		this.textView.setText(str);
	}
	
	public void hideListBottom() {
		this.layout.setVisibility(View.GONE);
	}

}
