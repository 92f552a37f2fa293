/*
 * Stores Note objects as one JSON array under the "NoteRecord" key. saveNote reads the whole list,
 * appends and writes it back, so each save rewrites all the notes.
 */
package com.raldalio.cargo.shared;

import com.raldalio.cargo.bean.Note;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class NoteShared extends MyShared {
	
	public static List<Note> getNoteList(){
		List<Note> notes = new ArrayList<Note>();
		String strNotes = sp.getString("NoteRecord", "");
		if(!strNotes.equals("")){
			notes = gson.fromJson(strNotes, new TypeToken<List<Note>>(){}.getType());
		}
		return notes;
	}
	
	public static void saveNoteList(List<Note> notes){
		saveDate("NoteRecord",gson.toJson(notes)); 
	} 
	
	public static void saveNote(Note note){
		List<Note> notes = getNoteList();
		notes.add(note);
		saveDate("NoteRecord", gson.toJson(notes));
	}

}
