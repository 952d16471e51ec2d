/*
 * Base for the app's Robolectric tests. Subclasses seed state through the helpers, which write
 * through the DBHelper and DataHelperV2 singletons and into the contacts provider, then build
 * screens and call idle to run posted work and delays. The reset in freshApp must come before any
 * seeding, as it empties the singleton caches.
 */
package hit.sms.hide;

import static org.robolectric.Shadows.shadowOf;

import aba.giang.lib.data.Contact;
import aba.giang.lib.data.DBHelper;
import aba.giang.lib.data.DataHelperV2;
import aba.giang.lib.data.SMS;

import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Looper;
import android.provider.ContactsContract;
import android.telephony.TelephonyManager;

import com.android.internal.telephony.ISms;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowServiceManager;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.TimeUnit;

import stub.ContactsProvider;

/**
 * Runs each test in a fresh app: the singletons' cached lists are emptied, loads run within the
 * test, and the phone's contacts come from the stand-in store.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	protected Application app;

	@Before
	public void freshApp() {
		app = RuntimeEnvironment.getApplication();
		// Runnable::run makes every AsyncTask's background part run inside execute itself, on the
		// calling thread.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		// The singletons outlive each test's application, so lists cached by an earlier test would
		// carry over; all three are cleared.
		DataHelperV2.getInstance().getContact().clear();
		DataHelperV2.getInstance().getContactsPhone().clear();
		DataHelperV2.getInstance().getRingtones().clear();
		Robolectric.setupContentProvider(ContactsProvider.class, ContactsContract.AUTHORITY);
		// The phone's SMS service, which Robolectric lacks, answering with defaults; uncached, as
		// such a stand-in has no binder to watch.
		ShadowServiceManager.addBinderService("isms", ISms.class, ReflectionHelpers.createNullProxy(ISms.class));
		TelephonyManager.disableServiceHandleCaching();
	}

	/**
	 * Advances the main looper's clock by millis, running tasks due by then, then runs whatever is
	 * due now, including tasks those posted.
	 */
	protected static void idle(long millis) {
		ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS);
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected Contact storedContact(String name, String number) {
		// Phone id "0" makes getContactPhoto look up phone contact 0, so such a contact has no
		// photo unless one with that id was seeded.
		return storedContact(name, number, "0");
	}

	protected Contact storedContact(String name, String number, String phoneId) {
		Contact contact = new Contact(name, number, phoneId);
		// Keeps the id addContact returns as the contact's _id, so later lookups by _id, such as
		// getSMSs and deletes, match it.
		contact.set_id(DBHelper.getInstance().addContact(contact));
		return contact;
	}

	protected SMS storedSMS(Contact contact, String text, long time, boolean read) {
		SMS sms = new SMS(contact, text, time);
		sms.setReaded(read);
		// Returns the SMS that receiveSMS hands back rather than the local object, so tests work
		// on that instance.
		return DataHelperV2.getInstance().receiveSMS(sms);
	}

	/**
	 * Writes a phone contact as two rows: the contact with its display name and a has-number flag,
	 * and a phone row tied to it through CONTACT_ID.
	 */
	protected void phoneContact(long id, String name, String number) {
		ContentValues contact = new ContentValues();
		contact.put(ContactsContract.Contacts._ID, id);
		contact.put(ContactsContract.Contacts.DISPLAY_NAME, name);
		contact.put(ContactsContract.Contacts.HAS_PHONE_NUMBER, 1);
		app.getContentResolver().insert(ContactsContract.Contacts.CONTENT_URI, contact);
		ContentValues phone = new ContentValues();
		phone.put(ContactsContract.CommonDataKinds.Phone.CONTACT_ID, id);
		phone.put(ContactsContract.CommonDataKinds.Phone.NUMBER, number);
		app.getContentResolver().insert(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, phone);
	}

	protected Intent nextStarted(Activity activity) {
		// Takes and removes the next started intent, so each call consumes one.
		return shadowOf(activity).getNextStartedActivity();
	}
}
