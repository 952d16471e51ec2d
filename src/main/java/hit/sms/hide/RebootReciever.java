/*
 * Initialises the settings helper with the incoming context before reading it, then starts
 * HideSMSService only when the enable setting is on.
 */
package hit.sms.hide;

import aba.giang.lib.SettingHelper;
import aba.giang.service.HideSMSService;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class RebootReciever extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		SettingHelper.getInstance().init(context);
		if (SettingHelper.getInstance().isEnable()) {
			Intent serviceIntent = new Intent(context, HideSMSService.class);
			context.startService(serviceIntent);
		}

	}

}
