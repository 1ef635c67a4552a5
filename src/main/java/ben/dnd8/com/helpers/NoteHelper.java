/*
 * Keeps one lazily created, process-wide in-memory map from inquiry id to NoteItem; setNote
 * overwrites any earlier note for that id, and getNote returns null when none is stored.
 */
package ben.dnd8.com.helpers;

import ben.dnd8.com.serielizables.NoteItem;

import java.util.HashMap;
import java.util.Map;

public class NoteHelper {
	private static NoteHelper instance;

	private final Map<Integer, NoteItem> mNoteItems;

	private NoteHelper() {
		mNoteItems = new HashMap<>();
	}

	public static NoteHelper getInstance() {
		if (instance == null) {
			instance = new NoteHelper();
		}
		return instance;
	}

	public NoteItem getNote(int inquiryId) {
		return mNoteItems.get(inquiryId);
	}

	public void setNote(int inquiryId, NoteItem data) {
		mNoteItems.put(inquiryId, data);
	}
}
