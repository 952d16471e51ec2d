/*
 * Drives ContactActivity: suggestions from phone contacts filtered by typed text, adding typed
 * digits, effects on the home screen and long-press deletion. Each test seeds phone contacts or
 * stored contacts through the AppTest helpers, builds the screen, types into the phone field and
 * idles a second so the filter runs, then reads the lists and the rows DBHelper holds.
 */
package hit.sms.hide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import aba.giang.lib.SettingHelper;
import aba.giang.lib.data.Contact;
import aba.giang.lib.data.DBHelper;
import aba.giang.lib.data.DataHelperV2;

import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import sms.hidesms.R;

public class ContactTest extends AppTest {

	private ContactActivity contacts() {
		ContactActivity screen = Robolectric.buildActivity(ContactActivity.class).setup().get();
		idle(100);
		return screen;
	}

	private void type(ContactActivity screen, String text) {
		((EditText) screen.findViewById(R.id.phone)).setText(text);
		idle(1000);
	}

	@Test
	public void suggestionsAndDigitsAreStoredOnce() {
		phoneContact(7, "Ann Lee", "090 111 2222");
		phoneContact(8, "Bob", "0903333444");
		ContactActivity screen = contacts();
		ListView suggest = screen.findViewById(R.id.suggestList);

		type(screen, "aNN");
		// "aNN" matches only Ann Lee, so matching ignores case and Bob is left out.
		assertEquals(1, suggest.getAdapter().getCount());
		suggest.performItemClick(null, 0, 0);
		// Contact equality compares numbers only, so empty name and id suffice; the spaces of "090
		// 111 2222" must be gone from the stored number.
		assertEquals(new Contact("", "0901112222", ""), DBHelper.getInstance().getContacts().get(0));

		// "lee" reaches the same contact through her surname; picking her again must be refused
		// with msg_add and add no second row.
		type(screen, "lee");
		suggest.performItemClick(null, 0, 0);
		assertEquals(screen.getString(R.string.msg_add), ShadowToast.getTextOfLatestToast());
		assertEquals(1, DBHelper.getInstance().getContacts().size());

		// Digits matching no phone contact show the add button, and adding stores the typed number
		// as a second contact.
		type(screen, "0123");
		View add = screen.findViewById(R.id.add);
		assertEquals(View.VISIBLE, add.getVisibility());
		add.performClick();
		assertEquals(new Contact("", "0123", ""), DBHelper.getInstance().getContacts().get(1));
		assertEquals(2, ((ListView) screen.findViewById(R.id.list)).getAdapter().getCount());
	}

	@Test
	public void leavingUpdatesHome() {
		SettingHelper.getInstance().setFirstLauch(false);
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		idle(100);
		ActivityController<ContactActivity> screen = Robolectric.buildActivity(ContactActivity.class).setup();
		idle(100);
		type(screen.get(), "0123");
		screen.get().findViewById(R.id.add).performClick();
		// Destroying the contact screen once a contact is stored must switch the open home screen
		// from its empty content to HomeFragment.
		screen.destroy();
		idle(100);
		assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.content) instanceof HomeFragment);
	}

	@Test
	public void longPressDeletesContactAndItsMessages() {
		Contact ann = storedContact("Ann", "0901");
		storedSMS(ann, "hi", 1000, false);
		// Runs the contact load directly so the cached lists hold Ann before the screen reads
		// them.
		DataHelperV2.getInstance().getContactRunnable.run();
		ContactActivity screen = contacts();
		ListView list = screen.findViewById(R.id.list);
		// Calls the listener with Ann's row id and confirms; both the contact and her stored
		// messages must go, and the list empties.
		list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, ann.get_id());
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle(1000);
		assertTrue(DBHelper.getInstance().getContacts().isEmpty());
		assertTrue(DBHelper.getInstance().getSMSs(ann.get_id()).isEmpty());
		assertEquals(0, list.getAdapter().getCount());
	}
}
