/*
 * Password check screen whose doRight closes it and opens password creation instead.
 */
package hit.sms.hide;

import android.content.Intent;

public class PassToCreatePassActivity extends CheckPassActivity {

	@Override
	protected void doRight() {
		finish();
		Intent intent = new Intent(this, CreatePassActivity.class);
		startActivity(intent);
	}

}
