package com.stone.accountbook.splash;

import android.content.Context;
import android.content.SharedPreferences;

import com.stone.tools.Util;

/**
 * Stores a list of ids in shared preferences, separated by ";".
 */
public class AdaIdData {
	private final String name = "adaId";
	private final String key_id = "key_id";
	private SharedPreferences preferences;
	private SharedPreferences.Editor editor;
	/**
	 * Read once in the constructor. Later writes to the same preferences from elsewhere are not
	 * seen by this instance.
	 */
	private String id;

	public AdaIdData(Context context) {
		preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
		editor = preferences.edit();
		id = preferences.getString(key_id, "");
	}

	/**
	 * Appends an id to the stored list.
	 */
	public void addId(String entryId) {
		// No duplicate check. An id that itself contains ";" will come back from getIds as several
		// ids.
		if (Util.IsEmpty(id))
			id = entryId;
		else
			id += ";" + entryId;
		// commit writes synchronously on the calling thread.
		editor.putString(key_id, id).commit();
	}

	/**
	 * Returns the stored ids, or null if there are none.
	 */
	public String[] getIds() {
		return Util.IsEmpty(id) ? null : id.split(";");
	}

	public void clearId() {
		editor.putString(key_id, "").commit();
		id = "";
	}

	public boolean isContansId(String entryId) {
		if (!Util.IsEmpty(id)) {
			String[] strings = id.split(";");
			for (int i = 0; i < strings.length; i++) {
				// Exact string match only. An empty store always returns false.
				if (strings[i].equals(entryId))
					return true;
			}
		}
		return false;
	}

}
