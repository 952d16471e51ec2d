/*
 * Launching the home screen the way the launcher does, with no setup done, must forward to the
 * password-creation screen.
 */
package hit.sms.hide;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;

public class StartTest extends AppTest {

	@Test
	public void launcherStartOnFreshInstallOpensCreatePass() {
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClassName(app, HomeActivity.class.getName());
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class, launch).setup().get();
		idle(0);
		assertEquals(CreatePassActivity.class.getName(), nextStarted(home).getComponent().getClassName());
	}
}
