/*
 * Exercises the settings screen: the enable toggle starts or stops the hiding service and stores
 * the choice, the ringtone dialog marks the stored ring and saves a new pick, and the rate and
 * more buttons open store links. Each test builds the screen through settings(), which runs
 * pending work before any view is touched.
 */
package hit.sms.hide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import aba.giang.lib.SettingHelper;
import aba.giang.lib.data.DataHelperV2;
import aba.giang.lib.data.Ringtone;
import aba.giang.service.HideSMSService;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Arrays;
import java.util.Collections;

import sms.hidesms.R;

public class SettingTest extends AppTest {

	/**
	 * Builds the activity through setup so it is created, started and resumed, then idles so its
	 * queued work finishes first.
	 */
	private SettingActivity settings() {
		SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
		idle(0);
		return settings;
	}

	@Test
	public void toggleStartsAndStopsServiceAndStoresIt() {
		// Starts disabled so the first click turns the service on.
		SettingHelper.getInstance().setEnable(false);
		SettingActivity settings = settings();
		settings.findViewById(R.id.enable).performClick();
		assertEquals(HideSMSService.class.getName(),
				shadowOf(app).getNextStartedService().getComponent().getClassName());
		assertTrue(SettingHelper.getInstance().isEnable());
		// Once enabled, the label must offer the disable action.
		assertEquals(settings.getString(R.string.lbl_disable),
				((TextView) settings.findViewById(R.id.text_enable)).getText().toString());

		// Lists the hiding service as running in the shadow ActivityManager before the second
		// click, which is expected to stop it.
		ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
		running.service = new ComponentName(app, HideSMSService.class);
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
				.setServices(Collections.singletonList(running));
		settings.findViewById(R.id.enable).performClick();
		assertEquals(HideSMSService.class.getName(),
				shadowOf(app).getNextStoppedService().getComponent().getClassName());
		assertFalse(SettingHelper.getInstance().isEnable());
	}

	@Test
	public void ringtoneDialogChecksStoredPickAndStoresNewOne() {
		Ringtone bell = new Ringtone("Bell", "content://bell");
		Ringtone chime = new Ringtone("Chime", "content://chime");
		// The three ringtones take positions 0, 1 and 2 in the list the dialog shows.
		DataHelperV2.getInstance().getRingtones().addAll(Arrays.asList(new Ringtone("None", ""), bell, chime));
		// Stored as a new object with Chime's values, not as the chime instance above.
		SettingHelper.getInstance().setRing(new Ringtone("Chime", "content://chime"));
		SettingActivity settings = settings();
		settings.findViewById(R.id.ring).performClick();
		idle(1000);
		RingtoneDialog dialog = (RingtoneDialog) settings.getSupportFragmentManager()
				.findFragmentByTag(RingtoneDialog.class.getSimpleName());
		ListView list = dialog.getView().findViewById(R.id.list);
		// Position 2 is Chime, the stored ring, so only its check view should be selected.
		assertTrue(list.getAdapter().getView(2, null, list).findViewById(R.id.check).isSelected());
		assertFalse(list.getAdapter().getView(1, null, list).findViewById(R.id.check).isSelected());

		// Clicks position 1 (Bell) with id 1, and the ok button that follows must store that pick.
		list.performItemClick(null, 1, 1);
		dialog.getView().findViewById(R.id.okie).performClick();
		assertEquals(bell, SettingHelper.getInstance().getRing());
	}

	@Test
	public void rateAndMoreOpenTheStore() {
		SettingActivity settings = settings();
		// Clears activities started while the screen opened, so nextStarted returns only what the
		// clicks start.
		shadowOf(app).clearNextStartedActivities();
		settings.findViewById(R.id.rate).performClick();
		Intent rate = nextStarted(settings);
		assertEquals(Intent.ACTION_VIEW, rate.getAction());
		assertEquals("market://details?id=sms.hidesms", rate.getDataString());
		settings.findViewById(R.id.more).performClick();
		// Only the publisher-search prefix is checked, not the publisher name.
		assertTrue(nextStarted(settings).getDataString().startsWith("market://search?q=pub:"));
	}
}
