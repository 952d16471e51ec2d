/*
 * Represents one text message with its contact, body, time and sent and read flags, plus the
 * database row id. It is Serializable, so it can be put in intent extras. SMSDTO stores the whole
 * object, contact included, as JSON.
 */
package aba.giang.lib.data;

import android.provider.BaseColumns;

import java.io.Serializable;

public class SMS implements Serializable, BaseColumns {
	private static final long serialVersionUID = 1L;
	/**
	 * Overwritten with the table's row id on insert and on every read.
	 */
	private long _id;
	private Contact contact;
	private String sms;
	private long time;
	private boolean selftSent;
	private boolean readed;

	public SMS(Contact contact, String sms, long time) {
		super();
		this.contact = contact;
		this.sms = sms;
		this.time = time;
	}

	public SMS() {
	}

	public boolean isReaded() {
		return readed;
	}

	public void setReaded(boolean readed) {
		this.readed = readed;
	}

	public boolean isSelftSent() {
		return selftSent;
	}

	public void setSelftSent(boolean selftSent) {
		this.selftSent = selftSent;
	}

	public long get_id() {
		return _id;
	}

	public void set_id(long _id) {
		this._id = _id;
	}

	public Contact getContact() {
		return contact;
	}

	public void setContact(Contact contact) {
		this.contact = contact;
	}

	public String getSms() {
		return sms;
	}

	public void setSms(String sms) {
		this.sms = sms;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

}
