/*
 * Exercises the home screen and the conversation screen it opens. passCreated clears the
 * first-launch flag before each test; home() builds the screen, lets its load finish and drops
 * intents started meanwhile, so nextStarted sees only what a test triggers. Tests cover the empty
 * home, row text, weight and photo, reading and sending in a conversation, live delivery through
 * BroadCastLib, deleting a conversation, overlapping loads and leaving on back.
 */
package hit.sms.hide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import aba.giang.lib.BroadCastLib;
import aba.giang.lib.SettingHelper;
import aba.giang.lib.data.Contact;
import aba.giang.lib.data.DBHelper;
import aba.giang.lib.data.SMS;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.ContactsContract;
import android.support.v4.app.Fragment;
import android.telephony.SmsManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import sms.hidesms.R;

public class HomeTest extends AppTest {

	@Before
	public void passCreated() {
		SettingHelper.getInstance().setFirstLauch(false);
	}

	private HomeActivity home() {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		idle(100);
		// Drops intents started during setup, so a test's own clicks are the only ones left.
		shadowOf(app).clearNextStartedActivities();
		return home;
	}

	private Fragment content(HomeActivity home) {
		return home.getSupportFragmentManager().findFragmentById(R.id.content);
	}

	private ListView list(HomeActivity home) {
		return content(home).getView().findViewById(R.id.list);
	}

	private static boolean bold(View row) {
		// Compares identity with the platform's cached bold typeface, so a row styled any other
		// way counts as not bold.
		return ((TextView) row.findViewById(R.id.sms)).getTypeface() == Typeface.defaultFromStyle(Typeface.BOLD);
	}

	@Test
	public void emptyHomeOffersContactsAndStoredContactsAreListed() {
		HomeActivity empty = home();
		// With no stored contact the content is AddContactFragment, whose add button opens
		// ContactActivity.
		assertTrue(content(empty) instanceof AddContactFragment);
		content(empty).getView().findViewById(R.id.add).performClick();
		assertEquals(ContactActivity.class.getName(), nextStarted(empty).getComponent().getClassName());

		phoneContact(7, "Ann", "0901");
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		// A 3 by 2 PNG stored as phone contact 7's photo; the width check below proves
		// getContactPhoto loaded it for Ann.
		Bitmap.createBitmap(3, 2, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
		ContentValues photo = new ContentValues();
		photo.put(ContactsContract.CommonDataKinds.Photo.PHOTO, png.toByteArray());
		Uri ann7 = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, 7);
		app.getContentResolver().insert(Uri.withAppendedPath(ann7, ContactsContract.Contacts.Photo.CONTENT_DIRECTORY), photo);
		// Ann's phone id "7" links her to the phone contact seeded above; Bob keeps "0" and so
		// gets no photo.
		storedSMS(storedContact("Ann", "0901", "7"), "read one", 1000, true);
		storedSMS(storedContact("Bob", "0902"), "unread one", 2000, false);
		HomeActivity home = home();
		assertTrue(content(home) instanceof HomeFragment);
		ListView list = list(home);
		// Rows come in the order the contacts were stored here, Ann first though Bob's message is
		// newer.
		assertEquals(2, list.getAdapter().getCount());
		View ann = list.getAdapter().getView(0, null, list);
		View bob = list.getAdapter().getView(1, null, list);
		assertEquals("Ann", ((TextView) ann.findViewById(R.id.name)).getText().toString());
		assertEquals("read one", ((TextView) ann.findViewById(R.id.sms)).getText().toString());
		// Ann's last message was stored read, so it is plain; Bob's unread one is bold.
		assertFalse(bold(ann));
		assertEquals(3, ((BitmapDrawable) ann.findViewById(R.id.avatar).getBackground()).getBitmap().getWidth());
		assertNull(bob.findViewById(R.id.avatar).getBackground());
		assertTrue(bold(bob));
	}

	@Test
	public void tapOpensConversationInTimeOrderAndSends() {
		Contact ann = storedContact("Ann", "0901");
		storedSMS(ann, "second", 2000, true);
		// Stored out of time order; the conversation must still list "first" (1000) before
		// "second" (2000).
		storedSMS(ann, "first", 1000, false);
		HomeActivity home = home();
		ListView list = list(home);
		list.performItemClick(list.getChildAt(0), 0, 0);
		Intent open = nextStarted(home);
		assertEquals(SMSActivity.class.getName(), open.getComponent().getClassName());
		assertTrue(DBHelper.getInstance().getLastSMS(ann).isReaded());

		SMSActivity chat = Robolectric.buildActivity(SMSActivity.class, open).setup().get();
		ListView messages = chat.findViewById(R.id.list);
		// Item 0 is not one of these messages; the two SMS follow at 1 and 2.
		assertEquals("first", ((SMS) messages.getAdapter().getItem(1)).getSms());
		assertEquals("second", ((SMS) messages.getAdapter().getItem(2)).getSms());
		View send = chat.findViewById(R.id.send);
		TextView edit = chat.findViewById(R.id.edit);
		// Send is disabled for whitespace-only text and again right after a send.
		edit.setText("  ");
		assertFalse(send.isEnabled());
		edit.setText("hello");
		send.performClick();
		// The SmsManager shadow records the single-part send, and the database then holds three
		// messages for Ann, the sent one included.
		assertEquals("hello", shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getText());
		assertEquals(3, DBHelper.getInstance().getSMSs(ann.get_id()).size());
		assertFalse(send.isEnabled());

		// Stored, then broadcast as a delivered message; the open conversation with Ann appends it
		// at index 4 and marks it read.
		SMS live = storedSMS(ann, "arrived", 4000, false);
		BroadCastLib.getInstance().receiveSMS(app, live);
		idle(0);
		assertEquals("arrived", ((SMS) messages.getAdapter().getItem(4)).getSms());
		assertTrue(DBHelper.getInstance().getLastSMS(ann).isReaded());
		Contact bob = storedContact("Bob", "0902");
		// Bob's message reaches the broadcast too but must not join Ann's list or be marked read.
		BroadCastLib.getInstance().receiveSMS(app, storedSMS(bob, "not Ann's", 5000, false));
		idle(0);
		assertEquals(5, messages.getAdapter().getCount());
		assertFalse(DBHelper.getInstance().getLastSMS(bob).isReaded());

		// 100 characters outside the GSM alphabet exceed the 70 one SMS holds, and at 67 per part
		// they split into two.
		edit.setText(new String(new char[100]).replace('\0', '\u0436'));
		send.performClick();
		assertEquals(2, shadowOf(SmsManager.getDefault()).getLastSentMultipartTextMessageParams().getParts().size());

		// 170 GSM characters pass the 160 of one SMS; at 153 per part they split into two.
		String longText = new String(new char[170]).replace('\0', 'a');
		edit.setText(longText);
		send.performClick();
		assertEquals(2, shadowOf(SmsManager.getDefault()).getLastSentMultipartTextMessageParams().getParts().size());
	}

	@Test
	public void longPressDeletesConversationAndKeepsContact() {
		Contact ann = storedContact("Ann", "0901");
		storedSMS(ann, "hi", 1000, true);
		Contact bob = storedContact("Bob", "0902");
		storedSMS(bob, "yo", 1000, true);
		// deleteSMSs removes only the given contact's messages: Bob's go, Ann's one remains.
		DBHelper.getInstance().deleteSMSs(DBHelper.getInstance().getWritableDatabase(), bob.get_id());
		assertTrue(DBHelper.getInstance().getSMSs(bob.get_id()).isEmpty());
		assertEquals(1, DBHelper.getInstance().getSMSs(ann.get_id()).size());
		HomeActivity home = home();
		ListView list = list(home);
		// Deleting from home removes Ann's messages yet keeps both contacts, and the content stays
		// HomeFragment.
		list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, ann.get_id());
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle(0);
		assertTrue(DBHelper.getInstance().getSMSs(ann.get_id()).isEmpty());
		assertEquals(2, DBHelper.getInstance().getContacts().size());
		assertTrue(content(home) instanceof HomeFragment);
	}

	@Test
	public void loadsRunningTogetherLeaveNoProgressShown() {
		List<Runnable> background = new ArrayList<Runnable>();
		// Background parts are collected instead of run, so all three screens' loads start before
		// any finishes.
		ShadowPausedAsyncTask.overrideExecutor(background::add);
		storedContact("Ann", "0901");
		Robolectric.buildActivity(HomeActivity.class).setup();
		Robolectric.buildActivity(SettingActivity.class).setup();
		Robolectric.buildActivity(HomeActivity.class).setup();
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		// Finishing every load and draining the looper must dismiss each progress dialog shown,
		// though the loads overlapped.
		for (Runnable load : background) {
			load.run();
		}
		idle(0);
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			assertFalse(dialog.isShowing());
		}
	}

	@Test
	public void backLeavesAtOnceWithoutLoadedAd() {
		HomeActivity home = home();
		// No full-screen ad has loaded in the test, so back finishes the screen at once.
		home.onBackPressed();
		assertTrue(home.isFinishing());
	}
}
