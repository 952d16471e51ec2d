/*
 * Opens the HideSMS SQLite database, creates its CONTACT and SMS tables, and passes each operation
 * on to ContactDTO or SMSDTO. init must be called before getInstance, which returns null until
 * then. The single-argument methods open a connection, delegate and close it. The overloads that
 * take a SQLiteDatabase leave opening and closing to the caller, so several operations can share
 * one connection.
 */
package aba.giang.lib.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.List;

public class DBHelper extends SQLiteOpenHelper {

	private ContactDTO contactDTO = new ContactDTO();

	private SMSDTO smsDTO = new SMSDTO();
	// If you change the database schema, you must increment the database
	// version.
	private static final int DATABASE_VERSION = 1;
	private static final String DATABASE_NAME = "HideSMS.db";
	/**
	 * Assigned only by init; a second init replaces the helper with a new one.
	 */
	private static DBHelper instance;

	public static synchronized DBHelper getInstance() {
		return instance;
	}

	public static void init(Context context) {
		instance = new DBHelper(context);
	}

	public DBHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// CONTACT has only _id and one text column; the SMS table also has a contactID column,
		// which is used to filter by contact.
		db.execSQL("CREATE TABLE CONTACT (_id INTEGER PRIMARY KEY,text TEXT )");
		db.execSQL(SMSDTO.SQL_CREATE_ENTRIES);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// discard the data and start over
		db.execSQL("DROP TABLE IF EXISTS CONTACT");
		db.execSQL(SMSDTO.SQL_DELETE_ENTRIES);
		onCreate(db);
	}

	public long addContact(Contact item) {
		// open connect
		SQLiteDatabase db = this.getWritableDatabase();
		// The overload below does the insert, and this wrapper closes the connection once it is
		// done.
		long result = addContact(item, db);
		// close connect
		db.close();
		return result;
	}

	public long addSMS(SMS item) {
		// open connect
		SQLiteDatabase db = this.getWritableDatabase();
		long result = addSMS(item, db);
		// close connect
		db.close();
		return result;
	}

	/**
	 * Does not close db; the caller owns the connection.
	 */
	public long addContact(Contact item, SQLiteDatabase db) {
		return contactDTO.insert(db, item);
	}

	public long addSMS(SMS item, SQLiteDatabase db) {
		return smsDTO.insert(db, item);
	}

	public List<Contact> getContacts() {
		SQLiteDatabase db = this.getReadableDatabase();
		List<Contact> result = contactDTO.read(db);
		// close db
		db.close();
		return result;
	}

	/**
	 * May return null when SMSDTO cannot read a row; DataHelperV2.getSMS turns that into an empty
	 * list.
	 */
	public List<SMS> getSMSs(long contactID) {
		SQLiteDatabase db = this.getReadableDatabase();
		List<SMS> result = smsDTO.read(db, contactID);
		// close db
		db.close();
		return result;
	}

	/**
	 * The caller must open and close db.
	 */
	public void deleteContacts(SQLiteDatabase db) {
		contactDTO.delete(db);
	}

	public void deleteSMSs(SQLiteDatabase db, long contact) {
		smsDTO.delete(db, contact);
	}

	public void delete(Contact item) {
		SQLiteDatabase db = this.getWritableDatabase();
		contactDTO.delete(item, db);
		db.close();
	}

	public void delete(SMS item) {
		SQLiteDatabase db = this.getWritableDatabase();
		smsDTO.delete(item, db);
		db.close();
	}

	public void delete(List<Contact> items) {
		SQLiteDatabase db = this.getWritableDatabase();
		contactDTO.delete(items, db);
		db.close();
	}

	/**
	 * Removes every SMS whose contactID matches, not the contact row itself.
	 */
	public void delete(long contact) {
		SQLiteDatabase db = this.getWritableDatabase();
		smsDTO.delete(db, contact);
		db.close();
	}

	public void update(Contact item) {
		// open connect
		SQLiteDatabase db = this.getWritableDatabase();
		contactDTO.update(item, db);
		// close connect
		db.close();
	}

	public void update(SMS item) {
		// open connect
		SQLiteDatabase db = this.getWritableDatabase();
		smsDTO.update(item, db);
		// close connect
		db.close();
	}

	/**
	 * Returns the row with the highest _id for the contact, or null if the contact has none.
	 */
	public SMS getLastSMS(Contact item) {
		SQLiteDatabase db = this.getWritableDatabase();
		SMS result = smsDTO.getLast(item, db);
		db.close();
		return result;
	}
}
