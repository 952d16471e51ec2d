/*
 * Shared constants: an SMS length limit, a timing value, and the system action strings for SMS
 * arrival and phone-state changes.
 */
package aba.giang.lib;

public class Constain {
	public static int MAX_SMS_MESSAGE_LENGTH = 160;
	public static final int DISTANCE_TIME = 100;
	public static final String SMS_RECEIVED_ACTION = "android.provider.Telephony.SMS_RECEIVED";
	public static final String SMS_RECEIVED_ACTION_4_4 = "android.provider.Telephony.SMS_DELIVER";
	public static final String CALL_RECEIVED_ACTION = "android.intent.action.PHONE_STATE";
}
