// Stand-in for the phone's contacts store, for tests only: Robolectric has no contacts provider.
// Tests register it under ContactsContract.AUTHORITY and insert contacts (_id, display_name,
// has_phone_number), phone numbers (contact_id, data1) and photos (data15, at a contact's uri
// plus /photo); it answers the app's queries of ContactsContract.Contacts, of CommonDataKinds.Phone
// by contact id and of a contact's photo, and nothing else.
package stub;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

public class ContactsProvider extends ContentProvider {
	private SQLiteDatabase db;

	@Override
	public boolean onCreate() {
		db = SQLiteDatabase.create(null);
		db.execSQL("CREATE TABLE contacts (_id INTEGER PRIMARY KEY, display_name TEXT, has_phone_number INTEGER)");
		db.execSQL("CREATE TABLE phones (_id INTEGER PRIMARY KEY, contact_id INTEGER, data1 TEXT)");
		db.execSQL("CREATE TABLE photos (contact_id INTEGER PRIMARY KEY, data15 BLOB)");
		return true;
	}

	/** Whether the uri is ".../contacts/<id>/photo", whose contact id is its second segment. */
	private static boolean isPhoto(Uri uri) {
		return uri.getPath().matches("/contacts/\\d+/photo");
	}

	/** contacts for ".../contacts", phones for ".../data/phones", null for any other path. */
	private String table(Uri uri) {
		String path = uri.getPath();
		return "/contacts".equals(path) ? "contacts" : "/data/phones".equals(path) ? "phones" : null;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		if (isPhoto(uri)) {
			return db.query("photos", projection, "contact_id = ?", new String[] {uri.getPathSegments().get(1)}, null, null, null);
		}
		String table = table(uri);
		return table == null ? null : db.query(table, projection, selection, selectionArgs, null, null, sortOrder);
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		if (isPhoto(uri)) {
			ContentValues photo = new ContentValues(values);
			photo.put("contact_id", Long.parseLong(uri.getPathSegments().get(1)));
			db.insert("photos", null, photo);
			return uri;
		}
		return ContentUris.withAppendedId(uri, db.insert(table(uri), null, values));
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}
}
