/*
 * Checks that ChooseDialog reports to its callback the row picked before OK, not its initial
 * selection 0.
 */
package hit.sms.hide;

import static org.junit.Assert.assertEquals;

import android.support.v4.app.FragmentActivity;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Arrays;

import sms.hidesms.R;

public class ChooseDialogTest extends AppTest {

	@Test
	public void okHandsBackTappedIndex() {
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		// One-element array so the lambda can write the chosen index.
		final int[] chosen = { -1 };
		ChooseDialog dialog = ChooseDialog.newInstance(Arrays.asList("one", "two", "three"), index -> chosen[0] = index, 0);
		dialog.show(host.getSupportFragmentManager());
		// Lets the dialog show and lay out its list before a row is clicked.
		idle(1000);
		((ListView) dialog.getView().findViewById(R.id.list)).performItemClick(null, 1, 1);
		dialog.getView().findViewById(R.id.okie).performClick();
		assertEquals(1, chosen[0]);
	}
}
