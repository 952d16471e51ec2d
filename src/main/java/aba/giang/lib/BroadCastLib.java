/*
 * Sends app-wide broadcasts: a stop signal, contact add, update and remove events carrying a
 * Contact under the "CONTACT" extra, and incoming-SMS events carrying an SMS under the "SMS"
 * extra. Callers use the eagerly created singleton and pass any Context. Receivers must register
 * for the matching action strings defined here.
 */
package aba.giang.lib;

import aba.giang.lib.data.Contact;
import aba.giang.lib.data.SMS;

import android.content.Context;
import android.content.Intent;

public class BroadCastLib {
	public static final String ACTION_STOP = "hit.hide.sms.STOP";
	public static final String ACTION_ADD_CONTACT = "hit.hide.sms.ACTION_ADD_CONTACT";
	public static final String ACTION_UPDATE_CONTACT = "hit.hide.sms.ACTION_UPDATE_CONTACT";
	public static final String ACTION_REMOVE_CONTACT = "hit.hide.sms.ACTION_REMOVE_CONTACT";
	public static final String ACTION_RECEIVE_SMS = "hit.hide.sms.ACTION_RECEIVE_SMS";

	/**
	 * Created when the class loads, so getInstance needs no lazy setup and returns this same
	 * object every time.
	 */
	private static BroadCastLib instance = new BroadCastLib();

	public static synchronized BroadCastLib getInstance() {
		return instance;
	}

	private BroadCastLib() {
	}

	public void stopFlashLight(Context context) {
		// Unlike the other senders, no package is set here, so delivery is not limited to this
		// app's receivers.
		Intent intent = new Intent(ACTION_STOP);
		context.sendBroadcast(intent);
	}

	public void sendAddContact(Context context, Contact item) {
		Intent intent = new Intent(ACTION_ADD_CONTACT);
		// Setting the package keeps the event within this app's receivers; the update, remove and
		// SMS senders below do the same.
		intent.setPackage(context.getPackageName());
		intent.putExtra("CONTACT", item);
		context.sendBroadcast(intent);
	}

	public void sendUpdateContact(Context context, Contact item) {
		Intent intent = new Intent(ACTION_UPDATE_CONTACT);
		intent.setPackage(context.getPackageName());
		intent.putExtra("CONTACT", item);
		context.sendBroadcast(intent);
	}
	
	public void sendRemoveContact(Context context, Contact item) {
		Intent intent = new Intent(ACTION_REMOVE_CONTACT);
		intent.setPackage(context.getPackageName());
		intent.putExtra("CONTACT", item);
		context.sendBroadcast(intent);
	}

	public void receiveSMS(Context context, SMS sms) {
		Intent intent = new Intent(ACTION_RECEIVE_SMS);
		intent.setPackage(context.getPackageName());
		intent.putExtra("SMS", sms);
		context.sendBroadcast(intent);
	}
}
