/*
 * Stores SMS objects in the SMS table, each row holding the message serialized to JSON plus its
 * contact's id for filtering. Reads turn the JSON back into SMS objects and overwrite each one's
 * id with the row's _id, so the id stored inside the JSON is not used. Every method works on the
 * SQLiteDatabase it is given and leaves closing it to the caller. getLast closes its own cursor.
 */
package aba.giang.lib.data;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.gson.Gson;

import hit.util.DebugLog;

import java.util.ArrayList;
import java.util.List;

public class SMSDTO extends BaseDTO<SMS> {

	public static final String TABLE_NAME = "SMS";
	public static final String contactID = "contactID";
	public static final String text = "text";

	/**
	 * contactID is a TEXT column, so the numeric id is stored and matched as text.
	 */
	public static final String SQL_CREATE_ENTRIES = "CREATE TABLE " + TABLE_NAME + " (_id INTEGER PRIMARY KEY,"
			+ text + " TEXT, " + contactID + " TEXT )";

	public static final String SQL_DELETE_ENTRIES = "DROP TABLE IF EXISTS " + TABLE_NAME;

	@Override
	public String getTableName() {
		return TABLE_NAME;
	}

	@Override
	public long insert(SQLiteDatabase db, SMS data) {
		long result = -1;
		try {
			// Create a new map of values, where column names are the keys
			ContentValues values = new ContentValues();
			// A message without a contact throws here; the catch then returns -1 and nothing is
			// inserted.
			values.put(contactID, data.getContact().get_id());
			values.put(text, new Gson().toJson(data));
			// db.insert gives the new row id, or -1 on failure.
			result = db.insert(TABLE_NAME, "null", values);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	public List<SMS> read(SQLiteDatabase db, long contact) {
		// Define a projection that specifies which columns from the database
		// you will actually use after this query.
		String[] projection = { "_id", text };
		// Filter results by contact id
		String selection = contactID + " LIKE ?";
		// With no wildcards, LIKE acts as an equality test on the text, so contact 12 matches "12"
		// but not "123".
		String[] selectionArgs = { String.valueOf(contact) };
		// How you want the results sorted in the resulting Cursor
		String sortOrder = null;
		String having = null;
		String groupBy = null;
		// Rows come back in no set order; DataHelperV2.getSMS sorts them by time.
		return read(db, projection, selection, selectionArgs, groupBy, having, sortOrder);
	}

	@Override
	public List<SMS> read(SQLiteDatabase db) {
		String[] projection = { "_id", text };
		// Define 'where' part of query.
		String selection = null;
		// Specify arguments in placeholder order.
		String[] selectionArgs = null;
		// How you want the results sorted in the resulting Cursor
		String sortOrder = null;
		String having = null;
		String groupBy = null;
		return read(db, projection, selection, selectionArgs, groupBy, having, sortOrder);
	}

	@Override
	protected List<SMS> read(Cursor cursor) {
		try {
			List<SMS> list = new ArrayList<SMS>();
			// On an empty cursor, moveToFirst leaves it after the last row, so the loop is skipped
			// and an empty list is returned.
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				long itemId = cursor.getLong(cursor.getColumnIndexOrThrow("_id"));
				String gson = cursor.getString(cursor.getColumnIndexOrThrow(text));
				SMS item = new Gson().fromJson(gson, SMS.class);
				item.set_id(itemId);
				list.add(item);
				cursor.moveToNext();
			}
			return list;
		} catch (NumberFormatException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
		return null;
	}

	public void delete(SMS item, SQLiteDatabase db) {
		db.delete(TABLE_NAME, "_id=" + item.get_id(), null);
	}

	public void delete(List<SMS> items, SQLiteDatabase db) {
		// items must not be empty, because get(0) throws otherwise; ids 4, 7 and 9 give the clause
		// "_id IN (4 ,7 ,9)".
		String ids = "" + items.get(0).get_id();
		for (int i = 1; i < items.size(); i++) {
			ids += " ," + items.get(i).get_id();
		}
		DebugLog.i("delete ids: ", ids);
		db.delete(TABLE_NAME, "_id" + String.format(" IN (%s)", ids), null);
	}

	public void delete(SQLiteDatabase db, long contact) {
		DebugLog.i("delete ids: ", contact);
		// Removes every message stored for the contact, with the same text match as read.
		db.delete(TABLE_NAME, contactID + " like ?", new String[] { String.valueOf(contact) });
	}

	public void update(SMS data, SQLiteDatabase db) {
		ContentValues values = new ContentValues();
		values.put(text, new Gson().toJson(data));
		// Only the JSON column is rewritten; contactID keeps its old value even if the message's
		// contact has changed.
		int result = db.update(TABLE_NAME, values, "_id" + String.format(" = %s", data.get_id()), null);
		DebugLog.i("update id %d %s", data.get_id(), result > 0 ? "success" : "fail");
	}

	public SMS getLast(Contact item, SQLiteDatabase db) {
		String[] projection = { "_id", text };
		// Filter results by contact id
		String selection = contactID + " LIKE ?";
		String[] selectionArgs = { String.valueOf(item.get_id()) };
		// How you want the results sorted in the resulting Cursor
		String sortOrder = "_id DESC LIMIT 1";
		String having = null;
		String groupBy = null;
		Cursor cursor = db.query(getTableName(), projection, selection, selectionArgs, groupBy, having, sortOrder);
		try {
			cursor.moveToFirst();
			if (!cursor.isAfterLast()) {
				long itemId = cursor.getLong(cursor.getColumnIndexOrThrow("_id"));
				String gson = cursor.getString(cursor.getColumnIndexOrThrow(text));
				SMS result = new Gson().fromJson(gson, SMS.class);
				result.set_id(itemId);
				cursor.moveToNext();
				DebugLog.i("get last sms okie contact %s, id: %d, sms: %s", result.getContact().getName(),
						result.get_id(), result.getSms());
				return result;
			}
		} catch (NumberFormatException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} finally {
			// Runs on every path, including the early return of a found message.
			cursor.close();
		}
		return null;
	}

}
