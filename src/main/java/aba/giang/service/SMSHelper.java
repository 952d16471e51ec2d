package aba.giang.service;

import aba.giang.lib.Constain;

import android.content.Context;
import android.net.Uri;
import android.telephony.SmsManager;

import hit.util.DebugLog;

import java.util.ArrayList;

/**
 * Singleton that sends SMS and deletes received ones from the phone's SMS store.
 */
public class SMSHelper {
	private static SMSHelper instance = new SMSHelper();

	public static synchronized SMSHelper getInstance() {
		return instance;
	}

	private SMSHelper() {
	}

	/**
	 * A text longer than Constain.MAX_SMS_MESSAGE_LENGTH, or than one SMS holds (70 characters once
	 * one is outside the GSM alphabet), is divided and sent in parts.
	 */
	public void send(Context context, String text, String number) {
		SmsManager smsManager = SmsManager.getDefault();
		ArrayList<String> parts = smsManager.divideMessage(text);
		if (text.length() > Constain.MAX_SMS_MESSAGE_LENGTH || parts.size() > 1) {
			smsManager.sendMultipartTextMessage(number, null, parts, null, null);
		} else {
			smsManager.sendTextMessage(number, null, text, null, null);
		}
	}

	/**
	 * Deletes the message with this sender and text from the phone's inbox.
	 */
	public void deleteSMS(Context context, String body, String number) {
		try {
			context.getContentResolver().delete(Uri.parse("content://sms"), "address = ? AND body = ?",
					new String[] { number, body });
		} catch (Exception e) {
			DebugLog.e("Error when delete sms " + e);
		}
	}
}
