package aba.giang.lib.data;

import android.content.ContentUris;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.BaseColumns;
import android.provider.ContactsContract;

import com.google.common.base.Objects;

import java.io.InputStream;
import java.io.Serializable;

/**
 * Serializable so it can travel as an Intent extra, and stored as Gson JSON like SMS. Two contacts
 * are equal when their numbers are equal.
 */
public class Contact implements Serializable, BaseColumns {
	private static final long serialVersionUID = 1L;
	/**
	 * The database row id; read() overwrites it with the row's _id column.
	 */
	private long _id;
	private String name;
	private String number;
	/**
	 * The phone's contact id, as text.
	 */
	private String id;

	public Contact(String name, String number, String id) {
		this.name = name;
		this.number = number;
		this.id = id;
	}

	public long get_id() {
		return _id;
	}

	public void set_id(long _id) {
		this._id = _id;
	}

	public String getName() {
		return name;
	}

	public String getNumber() {
		return number;
	}

	/**
	 * The phone's photo of this contact, or null where there is none.
	 */
	public Drawable getContactPhoto(Context context) {
		try {
			Uri uri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, Long.parseLong(id));
			InputStream input = ContactsContract.Contacts.openContactPhotoInputStream(context.getContentResolver(), uri);
			return input == null ? null : Drawable.createFromStream(input, name);
		} catch (Exception e) {
			return null;
		}
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof Contact && Objects.equal(number, ((Contact) o).number);
	}

	@Override
	public int hashCode() {
		return Objects.hashCode(number);
	}
}
