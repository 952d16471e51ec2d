package aba.giang.lib.data;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.List;

/**
 * One table of items: the subclass names the table, inserts an item and turns a cursor into items.
 */
public abstract class BaseDTO<T> {

	public abstract String getTableName();

	public abstract long insert(SQLiteDatabase db, T data);

	public abstract List<T> read(SQLiteDatabase db);

	protected abstract List<T> read(Cursor cursor);

	public List<T> read(SQLiteDatabase db, String[] projection, String selection, String[] selectionArgs,
			String groupBy, String having, String orderBy) {
		Cursor cursor = db.query(getTableName(), projection, selection, selectionArgs, groupBy, having, orderBy);
		try {
			return read(cursor);
		} finally {
			cursor.close();
		}
	}

	/**
	 * Empties the table.
	 */
	public void delete(SQLiteDatabase db) {
		db.delete(getTableName(), null, null);
	}
}
