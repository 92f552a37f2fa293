/*
 * Shows the stored notes in a WaterFallShowNote view and lets the user add a note. The add button
 * starts PurNoteInputActivity for a result. When that returns RESULT_OK, the list is reloaded from
 * NoteShared and the view is cleared and rebuilt, so the new note appears.
 */
package com.raldalio.cargo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.raldalio.cargo.bean.Note;
import com.raldalio.cargo.component.WaterFallShowNote;
import com.raldalio.cargo.jinbao.R;
import com.raldalio.cargo.shared.NoteShared;
import com.avos.avoscloud.AVAnalytics;

import java.util.ArrayList;
import java.util.List;

public class PurNoteListActivity extends BaseActivity
{
	/* startActivityForResult时的一个标识 */
	private final static int FOR_NOTE_INPUT = 0;
	/* 放在title中的控件 */
	private ImageView ivReturnButton = null;
	private ImageView ivAddButton = null;
	private TextView tvTitle = null;
	private WaterFallShowNote waterFallShowNote = null;
	private List<Note> notes = new ArrayList<Note>();

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setup();
	}
	
	@Override
	protected void onPause() 
	{
		super.onPause();
		AVAnalytics.onPause(this);
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		AVAnalytics.onResume(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// An input screen closed without saving sets no RESULT_OK, so the current view is kept.
		if (requestCode == FOR_NOTE_INPUT && resultCode == RESULT_OK)
		{
			notes = NoteShared.getNoteList();
			// The view is cleared before the notes are added again, so no note is shown twice.
			waterFallShowNote.clearView();
			waterFallShowNote.setNoteList(notes);
			waterFallShowNote.addNote();
		}
	}

	private void setup()
	{
		setContentView(R.layout.pur_note_list);
		ivReturnButton = (ImageView) findViewById(R.id.ivPublicTitleReturn);
		ivAddButton = (ImageView) findViewById(R.id.ivPublicTitleOther);
		tvTitle = (TextView) findViewById(R.id.tvPublicTiTle);
		ivAddButton.setImageResource(R.drawable.button_yellow_add);
		tvTitle.setText("便签记录");
		waterFallShowNote = new WaterFallShowNote(this, 2);
		// Notes are loaded once at creation; later changes arrive only through onActivityResult.
		notes = NoteShared.getNoteList();
		waterFallShowNote.setNoteList(notes);
		waterFallShowNote.addNote();
		ivReturnButton.setOnClickListener(myClickListener);
		ivAddButton.setOnClickListener(myClickListener);
	}

	View.OnClickListener myClickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			switch (v.getId())
			{
			case R.id.ivPublicTitleReturn:
				finish();
				break;
			case R.id.ivPublicTitleOther:
				// The flag is static and keeps its last value, so it is set explicitly to make
				// this button always open a new note.
				PurNoteInputActivity.isNewAdd = true;
				Intent intent = new Intent(getBaseContext(), PurNoteInputActivity.class);
				startActivityForResult(intent, FOR_NOTE_INPUT);
				break;
			}
		}
	};
}
