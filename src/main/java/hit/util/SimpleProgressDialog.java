/*
 * Builds a progress dialog that back cannot dismiss, so it stays until code dismisses it.
 */
package hit.util;

import android.app.Activity;
import android.app.ProgressDialog;

/**
 * A spinner without text, shown while data loads.
 */
public class SimpleProgressDialog extends ProgressDialog {

	private SimpleProgressDialog(Activity context) {
		super(context);
	}

	public static SimpleProgressDialog newInstance(Activity context) {
		SimpleProgressDialog dialog = new SimpleProgressDialog(context);
		dialog.setCancelable(false);
		return dialog;
	}
}
