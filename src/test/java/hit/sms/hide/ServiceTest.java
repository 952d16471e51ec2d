/*
 * Feeds raw SMS broadcasts to the hiding service and checks the results. A message from a stored
 * contact must be stored unread, notified and shown in the popup, and kept from the inbox; any
 * other message passes through. A low-priority receiver registered before each test stands in for
 * the inbox, and its counter shows whether the ordered broadcast got past the service. Other tests
 * cover contact removal and addition reaching the running service, and a boot start that depends
 * on the enable setting.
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
import aba.giang.service.HideSMSService;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.ByteArrayOutputStream;
import java.util.List;

import sms.hidesms.R;

public class ServiceTest extends AppTest {
	private int reachedInbox;

	@Before
	public void inbox() {
		IntentFilter filter = new IntentFilter("android.provider.Telephony.SMS_RECEIVED");
		// Priority 0 places this receiver after any receiver of higher priority, so an abort there
		// keeps it from running.
		filter.setPriority(0);
		app.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				reachedInbox++;
			}
		}, filter);
	}

	/** A GSM SMS-DELIVER PDU in the default 7-bit alphabet. */
	private static byte[] pdu(String from, String text) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(0);
		out.write(0x04);
		// The address length is the number of digits, not the number of bytes written for them.
		out.write(from.length());
		out.write(0x81);
		// An odd digit count is padded with F so the digits split into pairs.
		String digits = from.length() % 2 == 1 ? from + "F" : from;
		for (int i = 0; i < digits.length(); i += 2) {
			// Each pair is written with its digits swapped; for "0901112222" the first pair "09"
			// becomes hex "90", the byte 0x90.
			out.write(Integer.parseInt("" + digits.charAt(i + 1) + digits.charAt(i), 16));
		}
		out.write(0);
		out.write(0);
		// The seven-byte timestamp field is filled with one constant value.
		for (int i = 0; i < 7; i++) {
			out.write(0x10);
		}
		// The length is counted in 7-bit characters, not in the bytes the packing below writes.
		out.write(text.length());
		int bits = 0;
		int buffer = 0;
		for (char c : text.toCharArray()) {
			// Each character's 7 bits go above the bits still pending, and every full byte is
			// written low end first. "Secret" gives 6 × 7 = 42 bits: the loop writes 5 bytes and 2
			// bits remain.
			buffer |= c << bits;
			bits += 7;
			while (bits >= 8) {
				out.write(buffer & 0xff);
				buffer >>>= 8;
				bits -= 8;
			}
		}
		// Flushes the remaining partial byte, the sixth byte for "Secret".
		if (bits > 0) {
			out.write(buffer);
		}
		return out.toByteArray();
	}

	private void receive(String from, String... parts) {
		// Each part becomes its own PDU from the same sender, so a multipart message arrives as
		// one broadcast with several pdus.
		Object[] pdus = new Object[parts.length];
		for (int i = 0; i < parts.length; i++) {
			pdus[i] = pdu(from, parts[i]);
		}
		Intent sms = new Intent("android.provider.Telephony.SMS_RECEIVED").putExtra("pdus", pdus);
		app.sendOrderedBroadcast(sms, null);
		idle(0);
	}

	@Test
	public void smsOfHiddenContactIsTakenOutAndShown() {
		Contact ann = storedContact("Ann", "0901112222");
		storedContact("Bob", "0903334444");
		// Only create is run; the service must already catch SMS broadcasts after that.
		Robolectric.buildService(HideSMSService.class).create();

		receive("0901112222", "Secret");
		assertEquals(0, reachedInbox);
		List<SMS> stored = DBHelper.getInstance().getSMSs(ann.get_id());
		assertEquals("Secret", stored.get(0).getSms());
		assertFalse(stored.get(0).isReaded());
		// The first deleted uri must be the SMS provider's root uri.
		assertEquals(Uri.parse("content://sms"), shadowOf(app.getContentResolver()).getDeletedUris().get(0));
		assertEquals(1, shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
				.getAllNotifications().size());
		Intent popup = shadowOf(app).getNextStartedActivity();
		assertEquals(SMSPopupActivity.class.getName(), popup.getComponent().getClassName());
		assertEquals("Secret", ((SMS) popup.getSerializableExtra("DATA")).getSms());

		// This number belongs to no stored contact, so it reaches the inbox and Ann's list stays
		// at one message.
		receive("0987654321", "Hello");
		assertEquals(1, reachedInbox);
		assertEquals(1, DBHelper.getInstance().getSMSs(ann.get_id()).size());

		// The two parts must be joined in order into one stored message, which is second in Ann's
		// list after "Secret".
		receive("0901112222", "Long ", "story");
		assertEquals("Long story", DBHelper.getInstance().getSMSs(ann.get_id()).get(1).getSms());
	}

	@Test
	public void removedContactIsNoLongerHidden() {
		Contact ann = storedContact("Ann", "0901112222");
		storedContact("Bob", "0903334444");
		Robolectric.buildService(HideSMSService.class).create();
		// The contact is removed from the database and the removal is broadcast; the idle that
		// follows delivers it to the running service before the next SMS arrives.
		DBHelper.getInstance().delete(ann);
		BroadCastLib.getInstance().sendRemoveContact(app, ann);
		idle(0);
		receive("0901112222", "Open");
		assertEquals(1, reachedInbox);
		assertTrue(DBHelper.getInstance().getSMSs(ann.get_id()).isEmpty());
	}

	@Test
	public void contactAddedOnSecondVisitIsHidden() {
		Robolectric.buildService(HideSMSService.class).create();
		// The first visit opens and closes the screen, so the add on the second visit checks that
		// the screen still works when reopened.
		Robolectric.buildActivity(ContactActivity.class).setup().destroy();
		ActivityController<ContactActivity> second = Robolectric.buildActivity(ContactActivity.class).setup();
		idle(0);
		((EditText) second.get().findViewById(R.id.phone)).setText("0905556666");
		idle(1000);
		second.get().findViewById(R.id.add).performClick();
		// The activity is destroyed before the SMS arrives, so the new number must already have
		// reached the service.
		second.destroy();
		idle(0);

		receive("0905556666", "Later");
		assertEquals(0, reachedInbox);
		// get(0) is the added number, because no other contact was stored in this test.
		assertEquals("Later", DBHelper.getInstance().getSMSs(DBHelper.getInstance().getContacts().get(0).get_id())
				.get(0).getSms());
	}

	@Test
	public void bootStartsServiceOnlyWhenEnabled() {
		// No enable value is set before this first boot, so the setting's starting state is
		// expected to start the service.
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		idle(0);
		assertEquals(HideSMSService.class.getName(),
				shadowOf(app).getNextStartedService().getComponent().getClassName());

		SettingHelper.getInstance().setEnable(false);
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		idle(0);
		// getNextStartedService consumed the earlier start, so null means the second boot started
		// nothing.
		assertNull(shadowOf(app).getNextStartedService());
	}
}
