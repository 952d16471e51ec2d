/*
 * Persists contacts in the CONTACT table, each row holding the whole contact serialized to JSON by
 * Gson in the text column beside the _id key. Reads turn every row back through Gson and stamp the
 * row's _id onto the object, and the single-item delete and update find their row by that _id.
 */
package aba.giang.lib.data;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * Stores each contact as one JSON text column of the CONTACT table.
 */
public class ContactDTO extends BaseDTO<Contact> {

	public static final String TABLE_NAME = "CONTACT";
	public static final String text = "text";

	@Override
	public String getTableName() {
		return TABLE_NAME;
	}

	@Override
	public long insert(SQLiteDatabase db, Contact data) {
		ContentValues values = new ContentValues();
		values.put(text, new Gson().toJson(data));
		// Returns the new row's id, or -1 when SQLite rejects the insert.
		return db.insert(TABLE_NAME, "null", values);
	}

	@Override
	public List<Contact> read(SQLiteDatabase db) {
		String[] projection = { "_id", text };
		return read(db, projection, null, null, null, null, null);
	}

	@Override
	protected List<Contact> read(Cursor cursor) {
		List<Contact> list = new ArrayList<Contact>();
		while (cursor.moveToNext()) {
			Contact item = new Gson().fromJson(cursor.getString(cursor.getColumnIndexOrThrow(text)), Contact.class);
			// The JSON carries whatever _id the object held when it was written, so the row's own
			// _id column must overwrite it.
			item.set_id(cursor.getLong(cursor.getColumnIndexOrThrow("_id")));
			list.add(item);
		}
		return list;
	}

	public void delete(Contact item, SQLiteDatabase db) {
		// Matches only by _id, so the item must come from read() or have had set_id called with
		// its row id.
		db.delete(TABLE_NAME, "_id = ?", new String[] { String.valueOf(item.get_id()) });
	}

	public void delete(List<Contact> items, SQLiteDatabase db) {
		for (Contact item : items) {
			delete(item, db);
		}
	}

	public void update(Contact data, SQLiteDatabase db) {
		ContentValues values = new ContentValues();
		values.put(text, new Gson().toJson(data));
		// Rewrites the whole JSON text of the row with the object's current fields.
		db.update(TABLE_NAME, values, "_id = ?", new String[] { String.valueOf(data.get_id()) });
	}
}
