/*
 * Small view helpers; findView casts the found view, unchecked, to whatever type the caller
 * assigns it to.
 */
package hit.util;

import android.view.View;

public class ViewUtil {
	public static void setEnabled(View view, boolean enabled) {
		view.setEnabled(enabled);
	}

	@SuppressWarnings("unchecked")
	public static <T extends View> T findView(View parent, int id) {
		return (T) parent.findViewById(id);
	}
}
