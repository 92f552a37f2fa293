/*
 * Lets the user write a new note or edit an existing one, as chosen by the static isNewAdd flag.
 * myCallBack enables the commit button only while both the title and the content are non-empty,
 * and MyTextWatcher runs it as either field changes. A commit saves a new note through
 * NoteShared.saveNote, or replaces the matching note in the stored list and saves the whole list.
 * The activity then returns RESULT_OK to its caller.
 */
package com.raldalio.cargo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.raldalio.cargo.bean.Note;
import com.raldalio.cargo.component.MyCallBack;
import com.raldalio.cargo.component.MyTextWatcher;
import com.raldalio.cargo.jinbao.R;
import com.raldalio.cargo.shared.NoteShared;
import com.raldalio.cargo.util.CurrentTimeUtil;
import com.raldalio.cargo.util.DataUtil;
import com.raldalio.cargo.util.ToastUtil;
import com.avos.avoscloud.AVAnalytics;

import java.util.List;

public class PurNoteInputActivity extends BaseActivity
{
	/**
	 * Static, so its value persists between launches; a caller sets it before starting this
	 * activity.
	 */
	public static boolean isNewAdd = true;

	private EditText etTitle = null;
	private EditText etContent = null;
	private ImageView ivReturnButton = null;
	private ImageView ivCommitButton = null;
	private TextView tvTitle = null;
	private MyTextWatcher myTextWatcher = null;

	/**
	 * A blank note for new entries; edit mode replaces it with the one parsed from the intent.
	 */
	private Note note = new Note();
	/**
	 * Loaded only in edit mode, and only when the strNote extra is non-empty.
	 */
	private List<Note> notes = null;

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

	private void setup()
	{
		setContentView(R.layout.pur_note_input);
		etTitle = (EditText) findViewById(R.id.etPurNoteInputTitle);
		etContent = (EditText) findViewById(R.id.etPurNoteInputContent);
		ivReturnButton = (ImageView) findViewById(R.id.ivPublicTitleReturn);
		ivCommitButton = (ImageView) findViewById(R.id.ivPublicTitleOther);
		tvTitle = (TextView) findViewById(R.id.tvPublicTiTle);
		myTextWatcher = new MyTextWatcher(myCallBack);
		// Starts disabled. The watcher is attached only after setText fills an edited note, so the
		// button stays disabled until the user changes a field.
		ivCommitButton.setEnabled(false);
		ivCommitButton.setImageResource(R.drawable.button_public_commit);
		if (isNewAdd)
		{
			tvTitle.setText("新便签");
		}
		else
		{
			tvTitle.setText("便签修改");
			Intent intent = getIntent();
			// Edit mode expects the note as JSON under the "strNote" extra.
			String strNote = intent.getExtras().getString("strNote");
			if (strNote != null && !strNote.equals(""))
			{
				note = DataUtil.gson.fromJson(strNote, Note.class);
				etTitle.setText(note.getTitle());
				etContent.setText(note.getContent());
				notes = NoteShared.getNoteList();
			}
		}
		etTitle.addTextChangedListener(myTextWatcher);
		etContent.addTextChangedListener(myTextWatcher);
		ivReturnButton.setOnClickListener(myClickListener);
		ivCommitButton.setOnClickListener(myClickListener);
	}

	MyCallBack myCallBack = new MyCallBack()
	{
		@Override
		public void callback(String choose)
		{
			String strTitle = etTitle.getText().toString();
			String strContent = etContent.getText().toString();
			if ((strTitle == null) || (strContent == null) || (strTitle.equals("")) || (strContent.equals("")))
			{
				ivCommitButton.setEnabled(false);
			}
			else
			{
				ivCommitButton.setEnabled(true);
			}
		}
	};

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
				String time = CurrentTimeUtil.getCurrentTimeString();
				note.setTitle(etTitle.getText().toString());
				note.setContent(etContent.getText().toString());
				note.setTime(time);
				/* 新建便签 */
				if (isNewAdd)
				{
					// The time string serves as the new note's id.
					note.setId(time);
					NoteShared.saveNote(note);
				}
				else
				{
					/* 修改便签 */
					boolean isRevamp = false;
					// Linear search by id; only the first matching note is removed.
					for (int i = 0; i < notes.size(); i++)
					{
						if (note.getId().equals(notes.get(i).getId()))
						{
							notes.remove(i);
							isRevamp = true;
							break;
						}
					}
					// 如果没有修改成功
					note.setId(time);
					if (!isRevamp)
					{
						// If no note matched, the break leaves the activity open with nothing
						// saved and no result set.
						break;
					}
					notes.add(note);
					NoteShared.saveNoteList(notes);
				}
				ToastUtil.show(getBaseContext(), "资料保存成功");
				// 如果OK,将值返回给上一个页面
				setResult(RESULT_OK);
				finish();
				break;
			default:
				break;
			}
		}
	};
}
