/*
 * Lays out notes in a fixed number of vertical columns inside a container, each column as wide as
 * the screen divided by the column count. addNote walks the note list from last to first and deals
 * the items into the columns in turn, with toAdd holding the next column. Tapping an item opens
 * the note editor with that note as JSON and finishes this activity. A long press asks for
 * confirmation, then removes the note, saves the list through NoteShared and rebuilds every column
 * from the reloaded list. The scroll callbacks are registered but empty.
 */
package com.raldalio.cargo.component;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.raldalio.cargo.activity.PurNoteInputActivity;
import com.raldalio.cargo.bean.Note;
import com.raldalio.cargo.jinbao.R;
import com.raldalio.cargo.shared.NoteShared;
import com.raldalio.cargo.view.MyScrollView;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * 展示便签的瀑布流
 *
 */
public class WaterFallShowNote implements MyScrollView.OnScrollListener {

	private Activity activity;
	private MyScrollView myScrollView;
	private LinearLayout llContainer;
	private ArrayList<LinearLayout> linearLayouts = new ArrayList<LinearLayout>();
	private int layoutColumn = 2;
	private int toAdd = 0;// 当前要添加的layout索引

	/**
	 * setNoteList swaps in the caller's list, and clearView then clears that same list in place.
	 */
	private List<Note> notes = new ArrayList<Note>();
	private Gson gson = new Gson();
	private MyAlertDialog myAlertDialog;
	private RelativeLayout rlListBootom;
	/**
	 * Integer division of the screen width, e.g. 1080 px over 2 columns gives 540 px per column.
	 */
	private int item_width;

	public WaterFallShowNote(Activity activity, int layoutColumn) {

		this.activity = activity;
		this.layoutColumn = layoutColumn;
		myScrollView = (MyScrollView) activity
				.findViewById(R.id.msvPubWaterFallList);
		llContainer = (LinearLayout) activity
				.findViewById(R.id.llPubWaterFallContainer);
		rlListBootom = (RelativeLayout) activity
				.findViewById(R.id.rlListBottom);
		myScrollView.getView();// init
		myScrollView.setOnScrollListener(this);

		rlListBootom.setVisibility(View.GONE);
		myAlertDialog = new MyAlertDialog(activity);
		// A layoutColumn of 0 throws ArithmeticException here.
		item_width = activity.getWindowManager().getDefaultDisplay().getWidth()
				/ layoutColumn;

		for (int i = 0; i < layoutColumn; i++) {
			LinearLayout layout = new LinearLayout(activity.getBaseContext());
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					item_width, LinearLayout.LayoutParams.WRAP_CONTENT);
			layout.setOrientation(LinearLayout.VERTICAL);
			layout.setLayoutParams(params);
			linearLayouts.add(layout);
			llContainer.addView(layout);
		}
	}

	public void setNoteList(List<Note> notes) {
		this.notes = notes;
	}

	/**
	 * 从后往前将便签依次轮流添加到各列
	 */
	public void addNote() {
		if (notes != null) {
			// With 5 notes and 2 columns, indices 4, 3, 2, 1, 0 go to columns 0, 1, 0, 1, 0. toAdd
			// carries over between calls, so a second call without clearView continues from the
			// column where the last one stopped.
			for(int i=notes.size()-1;i>=0;i--){
				getNoteView(notes.get(i), toAdd, i);
				toAdd++;
				if(toAdd>=layoutColumn)
					toAdd=0;
			}

		}

	}

	private void getNoteView(final Note note, int toLayout, final int number) {
		View viewItem = activity.getLayoutInflater().inflate(
				R.layout.pur_note_list_item, null);
		TextView tvTitle = (TextView) viewItem
				.findViewById(R.id.tvNoteListItemTitle);
		TextView tvTime = (TextView) viewItem
				.findViewById(R.id.tvNoteListItemTime);

		// Both checks can match, and then the later one wins. Index 5 gets 26, indices 3 and 6 get
		// 15, and index 0 also gets 15.
		if (number % 5 == 0)
			tvTitle.setTextSize(26.0f);
		if (number % 3 == 0)
			tvTitle.setTextSize(15f);

		tvTitle.setText(note.getTitle());
		tvTime.setText(note.getTime());
		viewItem.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				PurNoteInputActivity.isNewAdd = false;
				Intent intent = new Intent(activity, PurNoteInputActivity.class);
				// Reads notes.get(number) at click time rather than the captured note, so it uses
				// whatever list notes refers to at that moment.
				intent.putExtra("strNote", gson.toJson(notes.get(number)));
				activity.startActivity(intent);
				activity.finish();

			}
		});
		viewItem.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				myAlertDialog.show("是否删除？", new MyCallBack() {

					@Override
					public void callback(String choose) {
						// The list is saved before clearView because clearView empties this same
						// list. It is then reloaded from storage and redrawn, which renumbers
						// every item.
						notes.remove(number);
						NoteShared.saveNoteList(notes);
						clearView();
						notes = NoteShared.getNoteList();
						addNote();
					}
				});
				return true;
			}
		});
		linearLayouts.get(toLayout).addView(viewItem);
	}

	/**
	 * Also clears the notes list itself, not just the views, and restarts column dealing at column
	 * 0.
	 */
	public void clearView() {
		toAdd = 0;
		notes.clear();
		for (int i = 0; i < linearLayouts.size(); i++) {
			linearLayouts.get(i).removeAllViews();
		}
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

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.raldalio.cargo.view.MyScrollView.OnScrollListener#onWillToBottom()
	 */
	@Override
	public void onWillToBottom() {

	}

}
