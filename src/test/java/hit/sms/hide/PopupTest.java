/*
 * Drives the SMS popup screen under Robolectric; each test opens it with a stored unread message
 * from a stored contact, then checks what it shows, that the ring plays, that a reply is sent, and
 * that it closes. The before-method sets the ring, gives the shadow media player fake media for
 * that ring and installs a creation listener, all before the activity is built, so the player the
 * popup makes is recorded and can start.
 */
package hit.sms.hide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import aba.giang.lib.SettingHelper;
import aba.giang.lib.data.Ringtone;
import aba.giang.lib.data.SMS;

import android.content.Intent;
import android.net.Uri;
import android.telephony.SmsManager;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;

import sms.hidesms.R;

public class PopupTest extends AppTest {
	/**
	 * The same uri is stored as the ring and given fake media info below, so the shadow player has
	 * a data source it can load.
	 */
	private static final String BELL = "content://media/internal/audio/media/1";
	/**
	 * Filled by the creation listener with each player shadow in creation order; index 0 is read
	 * as the ring player.
	 */
	private final List<ShadowMediaPlayer> players = new ArrayList<ShadowMediaPlayer>();
	private SMSPopupActivity popup;

	@Before
	public void openPopup() {
		SettingHelper.getInstance().setRing(new Ringtone("Bell", BELL));
		// MediaInfo(60000, 0) describes a 60-second clip with no preparation delay.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Uri.parse(BELL)),
				new ShadowMediaPlayer.MediaInfo(60000, 0));
		// Set before the activity is built, because a player created during setup would otherwise
		// go unrecorded.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
		SMS sms = storedSMS(storedContact("Ann", "0901"), "See you", System.currentTimeMillis(), false);
		popup = Robolectric.buildActivity(SMSPopupActivity.class,
				new Intent(app, SMSPopupActivity.class).putExtra("DATA", sms)).setup().get();
		idle(2000);
	}

	@Test
	public void showsSmsPlaysRingAndRepliesThenCloses() {
		assertEquals("Ann", ((TextView) popup.findViewById(R.id.name)).getText().toString());
		assertEquals("See you", ((TextView) popup.findViewById(R.id.sms)).getText().toString());
		// get(0) throws if no player was created, so this also checks that the ring was started at
		// all.
		assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());

		popup.findViewById(R.id.reply).performClick();
		idle(1000);
		((TextView) popup.findViewById(R.id.edit)).setText("On my way");
		popup.findViewById(R.id.send).performClick();
		idle(3000);
		// An eight-character reply fits in one message, so it is read from the single-part send
		// parameters.
		assertEquals("On my way", shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getText());
		assertTrue(popup.isFinishing());
	}

	@Test
	public void replyBeyondOneUnicodeSmsIsSentInParts() {
		popup.findViewById(R.id.reply).performClick();
		idle(1000);
		((TextView) popup.findViewById(R.id.edit)).setText(new String(new char[100]).replace('\0', '\u0436'));
		popup.findViewById(R.id.send).performClick();
		idle(3000);
		assertEquals(2, shadowOf(SmsManager.getDefault()).getLastSentMultipartTextMessageParams().getParts().size());
	}

	@Test
	public void cancelCloses() {
		popup.findViewById(R.id.cancel).performClick();
		idle(2000);
		assertTrue(popup.isFinishing());
	}

	@Test
	public void closesItselfWithoutTouch() {
		// Idles 2000 past TimeUtil.MIN with no click, so only the popup's own timer can close it.
		idle(TimeUtil.MIN + 2000);
		assertTrue(popup.isFinishing());
	}
}
