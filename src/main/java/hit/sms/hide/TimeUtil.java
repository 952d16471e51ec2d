/*
 * Formats millisecond values as short display text, reading labels through the static context that
 * HITApp sets at startup. formatTimeShowing turns a duration into whole minutes or seconds, and
 * formatSMS turns a timestamp into a "now" label or a 12-hour clock time.
 */
package hit.sms.hide;

import hit.widgets.HITApp;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import sms.hidesms.R;

public class TimeUtil {
	public static final long SECOND=1000;
	public static final long MIN=60000;
	public static String formatTimeShowing(long time){
		String res="";
		// Integer division truncates, so 150000 ms shows as "2" with the minute label.
		if(time>=MIN){
			res=time/MIN+" "+HITApp.context.getString(R.string.lbl_min);
		}else{
			res=time/SECOND+HITApp.context
					.getString(R.string.lbl_second);
		}
		return res;
	}

	public static String formatSMS(long time) {
		String result = "";
		Calendar cal = Calendar.getInstance();
		long dtnow = cal.getTimeInMillis();
		long diff = dtnow - time;
		// A timestamp in the future gives a negative diff and also counts as now; a null context
		// falls through to the clock format.
		if (diff <= MIN && HITApp.context != null) {
			// Now
			result = HITApp.context.getString(R.string.lbl_now);

		} else {
			Date dt = new Date(time);
			SimpleDateFormat sdf = new SimpleDateFormat("hh:mm aa");

			result = sdf.format(dt);
		}

		return result;
	}
}
