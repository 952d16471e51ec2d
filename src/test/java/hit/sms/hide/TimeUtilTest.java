/*
 * Checks both time formatters: formatSMS gives the "now" label for a time seconds ago and a
 * 12-hour clock for one three hours old; formatTimeShowing gives whole minutes or seconds.
 */
package hit.sms.hide;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Date;

import sms.hidesms.R;

public class TimeUtilTest extends AppTest {

	@Test
	public void formatsNowClockMinutesAndSeconds() {
		long now = System.currentTimeMillis();
		assertEquals(app.getString(R.string.lbl_now), TimeUtil.formatSMS(now - 5000));
		long old = now - 3 * 60 * TimeUtil.MIN;
		assertEquals(new SimpleDateFormat("hh:mm aa").format(new Date(old)), TimeUtil.formatSMS(old));
		assertEquals("1 " + app.getString(R.string.lbl_min), TimeUtil.formatTimeShowing(90000));
		// 59999 shows 59, so the leftover fraction of a second is dropped.
		assertEquals("59" + app.getString(R.string.lbl_second), TimeUtil.formatTimeShowing(59999));
	}
}
