/*
 * Tests the pass screens: creating a pass by typing it twice, checking the stored pass with a lock
 * after repeated misses, and changing the pass through the current one. enter types into the pass
 * field and idles a second so the screen reacts to the text; done also taps done and idles two
 * seconds for what follows.
 */
package hit.sms.hide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import aba.giang.lib.SettingHelper;

import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import sms.hidesms.R;

public class PassTest extends AppTest {

	private void enter(CheckPassActivity screen, String pass) {
		((EditText) screen.findViewById(R.id.pass)).setText(pass);
		idle(1000);
	}

	private void done(CheckPassActivity screen, String pass) {
		enter(screen, pass);
		screen.findViewById(R.id.done).performClick();
		idle(2000);
	}

	@Test
	public void createStoresMatchingPassAndRestartsOnMismatch() {
		// recreate() rebuilds the screen once, so the create flow must also work after a
		// configuration change.
		CreatePassActivity create = Robolectric.buildActivity(CreatePassActivity.class).setup().recreate().get();
		TextView done = create.findViewById(R.id.done);
		enter(create, "12");
		// Two digits leave done disabled; four enable it.
		assertFalse(done.isEnabled());
		enter(create, "1234");
		assertTrue(done.isEnabled());

		done(create, "1234");
		// A second entry that differs shows the error, asks for a new pass again and leaves the
		// stored pass at "1111", the pass before any is created.
		done(create, "4321");
		assertEquals(create.getString(R.string.lbl_error_create_pass), ShadowToast.getTextOfLatestToast());
		assertEquals(create.getString(R.string.lbl_input_new_pass),
				((TextView) create.findViewById(R.id.title)).getText().toString());
		assertEquals("1111", SettingHelper.getInstance().getPass());

		done(create, "5678");
		// Two matching entries store the pass, clear the first-launch flag and finish with
		// lbl_create_pass_success.
		done(create, "5678");
		assertEquals("5678", SettingHelper.getInstance().getPass());
		assertFalse(SettingHelper.getInstance().isFirstLauch());
		assertEquals(create.getString(R.string.lbl_create_pass_success), ShadowToast.getTextOfLatestToast());
		assertTrue(create.isFinishing());
	}

	@Test
	public void checkFinishesOnStoredPassAndLocksAfterFiveWrong() {
		SettingHelper.getInstance().setPass("2468");
		CheckPassActivity check = Robolectric.buildActivity(CheckPassActivity.class).setup().get();
		EditText pass = check.findViewById(R.id.pass);
		// Each of four wrong entries is checked as soon as typed, without a done tap, and clears
		// the field while leaving it enabled.
		for (int i = 0; i < 4; i++) {
			enter(check, "1357");
			assertEquals("", pass.getText().toString());
			assertTrue(pass.isEnabled());
		}
		// The fifth wrong entry disables input, the title shows a 5-minute wait, and back cannot
		// leave.
		enter(check, "1357");
		assertFalse(pass.isEnabled());
		String title = ((TextView) check.findViewById(R.id.title)).getText().toString();
		assertTrue(title, title.contains("5 " + check.getString(R.string.lbl_min)));
		check.onBackPressed();
		assertFalse(check.isFinishing());

		// A new screen stays locked; moving the last check six minutes back passes the five-minute
		// wait and enables input again.
		assertFalse(Robolectric.buildActivity(CheckPassActivity.class).setup().get().findViewById(R.id.pass).isEnabled());
		SettingHelper.getInstance().setTimeLastCheck(System.currentTimeMillis() - 6 * 60 * 1000);
		CheckPassActivity again = Robolectric.buildActivity(CheckPassActivity.class).setup().get();
		assertTrue(again.findViewById(R.id.pass).isEnabled());
		// The right pass finishes the screen without a done tap.
		enter(again, "2468");
		assertTrue(again.isFinishing());
	}

	@Test
	public void changePassGoesThroughCurrentPass() {
		SettingHelper.getInstance().setFirstLauch(false);
		PassToCreatePassActivity current = Robolectric.buildActivity(PassToCreatePassActivity.class).setup().get();
		// The current pass "1111" finishes this screen and opens CreatePassActivity; as the
		// first-launch flag is false, creating ends with lbl_change_pass_success instead.
		enter(current, "1111");
		assertTrue(current.isFinishing());
		assertEquals(CreatePassActivity.class.getName(), nextStarted(current).getComponent().getClassName());

		CreatePassActivity create = Robolectric.buildActivity(CreatePassActivity.class).setup().get();
		done(create, "9999");
		done(create, "9999");
		assertEquals(create.getString(R.string.lbl_change_pass_success), ShadowToast.getTextOfLatestToast());
		assertEquals("9999", SettingHelper.getInstance().getPass());
	}
}
