/*
 * Caches the app's saved contacts, the phone's contacts and the device ringtone list, and fills
 * these caches off the UI thread. A caller passes one of the public Runnables to getData. getData
 * runs it in a GetDataTask and then calls the shared listener's onSuccess or onFailure on the UI
 * thread. After onSuccess, the caller reads the refreshed list through the matching getter.
 * Messages are read and written through DBHelper, which must be initialized first.
 */
package aba.giang.lib.data;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.os.AsyncTask;
import android.provider.ContactsContract;

import hit.util.DebugLog;
import hit.util.SimpleProgressDialog;
import hit.widgets.HITApp;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Observable;

import sms.hidesms.R;

public class DataHelperV2 extends Observable {
	private static DataHelperV2 instance = new DataHelperV2();

	/**
	 * Each runnable replaces its list rather than changing it, so a reference taken earlier keeps
	 * the old data.
	 */
	private List<Contact> contacts = new ArrayList<Contact>();
	private List<Contact> contactsPhone = new ArrayList<Contact>();
	private List<Ringtone> ringtones = new ArrayList<Ringtone>();

	private GetDataListener listener;
	private GetDataTask mGetDataTask;

	public static synchronized DataHelperV2 getInstance() {
		return instance;
	}

	private DataHelperV2() {
	}

	public List<Contact> getContact() {
		return contacts;
	}

	public List<Contact> getContactsPhone() {
		return contactsPhone;
	}

	public void setContactsPhone(List<Contact> contactsPhone) {
		this.contactsPhone = contactsPhone;
	}

	public void setGettingDataListener(GetDataListener listener) {
		this.listener = listener;
	}

	public boolean isGettingData() {
		// Checks only the latest task; a task that getData has cancelled is no longer consulted.
		return ((mGetDataTask != null) && (mGetDataTask.isRunning()));
	}

	/**
	 * Runs the runnable off the UI thread behind a progress dialog. A previous task is cancelled
	 * without interruption, so its onPostExecute does not run; its dialog is dismissed here.
	 */
	public void getData(GetDataListener listener, Activity context, Runnable runnable) {
		// Set before the old task is cancelled, so the new task's result goes to this listener;
		// tasks read the shared field, not a copy of their own.
		this.listener = listener;
		if (mGetDataTask != null) {
			mGetDataTask.cancel(false);
			mGetDataTask.dismissDialog();
		}
		mGetDataTask = new GetDataTask(context, runnable);
		mGetDataTask.execute();
	}

	public List<Contact> getAllContactPhone() {
		List<Contact> result = new ArrayList<Contact>();
		ContentResolver cr = HITApp.context.getContentResolver();
		// Needs the contacts read permission; each contact that has a phone number is then queried
		// again for its phone rows.
		Cursor cur = cr.query(ContactsContract.Contacts.CONTENT_URI, null, null, null, null);
		if (cur.getCount() > 0) {
			while (cur.moveToNext()) {
				String id = cur.getString(cur.getColumnIndex(ContactsContract.Contacts._ID));
				String name = cur.getString(cur.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
				// HAS_PHONE_NUMBER holds 0 or 1 as text, so it is parsed before the comparison.
				if (Integer.parseInt(cur.getString(cur.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER))) > 0) {
					Cursor pCur = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
							ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", new String[] { id }, null);
					while (pCur.moveToNext()) {
						String phoneNo = pCur.getString(pCur
								.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER)).replace(" ", "");
						// Adds one Contact per number, each sharing the contact's name and id;
						// numbers "090 111" and "090 222" give two entries, "090111" and "090222".
						result.add(new Contact(name, phoneNo, id));
					}
					pCur.close();
				}
			}
		}
		cur.close();
		return result;
	}

	private final Comparator<SMS> comparator = new Comparator<SMS>() {
		@Override
		public int compare(SMS lhs, SMS rhs) {
			// Sorts ascending by time: messages at 300 and 100 come out as 100, then 300.
			return Long.valueOf(lhs.getTime()).compareTo(rhs.getTime());
		}
	};

	public List<Ringtone> listRingtones() {
		try {
			Context context = HITApp.context;
			RingtoneManager manager = new RingtoneManager(context);
			manager.setType(RingtoneManager.TYPE_RINGTONE);
			Cursor cursor = manager.getCursor();
			// From here on, index 0 of the new list is the none entry with an empty uri.
			ringtones = new ArrayList<Ringtone>();
			ringtones.add(new Ringtone(context.getString(R.string.lbl_none), ""));
			while (cursor.moveToNext()) {
				String title = manager.getRingtone(cursor.getPosition()).getTitle(context);
				String uri = manager.getRingtoneUri(cursor.getPosition()).toString();
				ringtones.add(new Ringtone(title, uri));
			}
		} catch (Exception e) {
			DebugLog.i("Erorr when get list ring tone + " + e);
		}
		return ringtones;
	}

	public List<SMS> getSMS(Contact contact) {
		List<SMS> listSMS = DBHelper.getInstance().getSMSs(contact.get_id());
		// DBHelper returns null when a stored row cannot be read.
		if (listSMS == null) {
			listSMS = new ArrayList<SMS>();
		} else {
			Collections.sort(listSMS, comparator);
		}
		return listSMS;
	}

	// Runnable

	public Runnable getContactRunnable = new Runnable() {

		@Override
		public void run() {
			// Runs on GetDataTask's background thread; the result is read through getContact once
			// onSuccess fires.
			contacts = DBHelper.getInstance().getContacts();
		}
	};

	public Runnable getContactPhoneRunnable = new Runnable() {

		@Override
		public void run() {
			contactsPhone = getAllContactPhone();
		}
	};

	public Runnable getRingRunnable = new Runnable() {

		@Override
		public void run() {
			ringtones = listRingtones();
		}
	};

	public List<Ringtone> getRingtones() {
		return ringtones;
	}

	/**
	 * Runs one Runnable in doInBackground and tracks whether it is running and whether it threw.
	 */
	public class GetDataTask extends AsyncTask<Void, Void, Void> {

		private boolean running;
		private boolean isResultError;
		private Activity context;
		private Runnable runnable;
		private SimpleProgressDialog dialog;

		public GetDataTask(Activity context, Runnable runnable) {
			this.context = context;
			this.runnable = runnable;
		}

		private void dismissDialog() {
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
		}

		public boolean isRunning() {
			return running;
		}

		public boolean isResultError() {
			return isResultError;
		}

		@Override
		protected void onPostExecute(Void result) {
			dismissDialog();
			if (listener != null) {
				// Locks on the listener, so its callbacks cannot run alongside other code
				// synchronized on the same object.
				synchronized (listener) {
					if (!isResultError) {
						listener.onSuccess();
					} else {
						listener.onFailure();
					}
				}
			}
			// Cleared only here, so a cancelled task, which skips onPostExecute, keeps reporting
			// that it is running.
			running = false;
		}

		@Override
		protected void onPreExecute() {
			isResultError = false;
			dismissDialog();
			if (context != null) {
				dialog = SimpleProgressDialog.newInstance(context);
				dialog.show();
			}
			running = true;
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				runnable.run();
			} catch (Exception e) {
				// Any exception from the runnable is turned into an onFailure callback instead of
				// stopping the task.
				isResultError = true;
				DebugLog.e("Error when get black list " + e);
			}
			return null;
		}

	}

	public interface GetDataListener {
		public void onSuccess();

		public void onFailure();
	}

	public SMS getLastSMS(Contact item) {
		SMS result = null;
		try {
			result = DBHelper.getInstance().getLastSMS(item);
		} catch (Exception e) {
			// Errors, including a DBHelper that was never initialized, are logged and give null.
			DebugLog.i("getLastSMS " + e);
		}
		return result;
	}

	public SMS sendSMS(SMS item) {
		if (item != null) {
			// The new row id replaces the message's id; it is -1 when SMSDTO could not insert the
			// message.
			item.set_id(DBHelper.getInstance().addSMS(item));
		}
		return item;
	}

	public SMS receiveSMS(SMS item) {
		if (item != null) {
			// Stores the message the same way sendSMS does.
			item.set_id(DBHelper.getInstance().addSMS(item));
		}
		return item;
	}
}
