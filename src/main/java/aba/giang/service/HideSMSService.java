package aba.giang.service;

import aba.giang.lib.BroadCastLib;
import aba.giang.lib.Constain;
import aba.giang.lib.NotifyLib;
import aba.giang.lib.SettingHelper;
import aba.giang.lib.data.Contact;
import aba.giang.lib.data.DBHelper;
import aba.giang.lib.data.DataHelperV2;
import aba.giang.lib.data.SMS;

import android.app.ActivityManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Bundle;
import android.os.IBinder;
import android.provider.ContactsContract;
import android.telephony.PhoneNumberUtils;
import android.telephony.SmsMessage;

import hit.sms.hide.SMSPopupActivity;
import hit.util.DebugLog;
import hit.util.ListUtil;
import hit.widgets.HITApp;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import sms.hidesms.R;

public class HideSMSService extends Service {
    public static final int notification_id = 111;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        loadData();
        smsReciever = new SmsReciever(this);

        IntentFilter filter = new IntentFilter(Constain.SMS_RECEIVED_ACTION);
        filter.setPriority(Integer.MAX_VALUE - 1);
        registerReceiver(smsReciever, filter);
        registerReceiver(updateBlackList, new IntentFilter(BroadCastLib.ACTION_ADD_CONTACT));
        registerReceiver(updateBlackList, new IntentFilter(BroadCastLib.ACTION_UPDATE_CONTACT));
        registerReceiver(updateBlackList, new IntentFilter(BroadCastLib.ACTION_REMOVE_CONTACT));

        DBHelper.init(this);
        SettingHelper.getInstance().init(this);

        NotifyLib.getInstance().initLargeIcon(getApplicationContext());
    }

    private final BroadcastReceiver updateBlackList = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Contact contact = (Contact) intent.getSerializableExtra("CONTACT");
            if (BroadCastLib.ACTION_ADD_CONTACT.equalsIgnoreCase(action)) {
                addContact(contact);
            } else if (BroadCastLib.ACTION_UPDATE_CONTACT.equalsIgnoreCase(action)) {
                updateContact(contact);
            } else if (BroadCastLib.ACTION_REMOVE_CONTACT.equalsIgnoreCase(action)) {
                removeContact(contact);
            }
        }
    };

    private void addContact(Contact contact) {
        if (!contacts.contains(contact)) {
            contacts.add(contact);
        }
    }

    private void removeContact(Contact contact) {
        if (contacts.contains(contact)) {
            contacts.remove(contact);
        }
    }

    private void updateContact(Contact contact) {
        if (contact == null) {
            return;
        }
        if (!contacts.contains(contact)) {
            contacts.add(contact);
        } else {
            int index = contacts.indexOf(contact);
            contacts.set(index, contact);
        }
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(smsReciever);
        unregisterReceiver(updateBlackList);
        smsReciever = null;
        super.onDestroy();
    }

    public static List<Contact> contacts;

    public void loadData() {
        try {
            contacts = DBHelper.getInstance().getContacts();
        } catch (Exception e) {
            contacts = new ArrayList<Contact>();
            DebugLog.i("Block service error when get black list");
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    private static SmsReciever smsReciever;

    public void checkShowPopup(Intent intent) {
        try {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                Object[] pdus = (Object[]) bundle.get("pdus");
                SmsMessage[] msgs = new SmsMessage[pdus.length];

                for (int i = 0; i < msgs.length; i++) {
                    msgs[i] = SmsMessage.createFromPdu((byte[]) pdus[i]);
                }

                String phone = msgs[0].getOriginatingAddress();
                String body = "";
                for (SmsMessage part : msgs) {
                    body += part.getMessageBody();
                }
                long time = Calendar.getInstance().getTimeInMillis();
                checkSMS(phone, body, time);
            }
        } catch (Exception e) {
            DebugLog.i("Error block sms " + e.getMessage());
        }
    }

    private void checkSMS(String phone, String body, long time) {
        Contact contact = getContactPhone(phone);
        if (contact == null) {
            contact = new Contact(phone, phone, "0");
        }
        if (ListUtil.isEmpty(contacts)) {
            DebugLog.i("restart get contact from DB");
            contacts = DBHelper.getInstance().getContacts();
        }
        for (Contact item : contacts) {
            if (PhoneNumberUtils.compare(item.getNumber(), contact.getNumber())) {
                smsReciever.abortBroadcast();
                SMS sms = new SMS(item, body, time);
                sms.setSelftSent(false);
                sms.setReaded(false);
                sms.setContact(item);
                sms = DataHelperV2.getInstance().receiveSMS(sms);
                BroadCastLib.getInstance().receiveSMS(getApplicationContext(), sms);
                SMSHelper.getInstance().deleteSMS(getApplicationContext(), body, phone);
                NotifyLib.getInstance().show(getApplicationContext(), getString(R.string.lbl_notify));
                startActivity(new Intent(this, SMSPopupActivity.class).putExtra("DATA", sms)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            }
        }
    }

    public Contact getContactPhone(String phone) {
        Contact contact = null;
        DebugLog.i("search contact with phone %s", phone);
        ContentResolver cr = HITApp.context.getContentResolver();
        Cursor cur = cr.query(ContactsContract.Contacts.CONTENT_URI, null, null, null, null);
        if (cur.getCount() > 0) {
            while (cur.moveToNext()) {
                String id = cur.getString(cur.getColumnIndex(ContactsContract.Contacts._ID));
                String name = cur.getString(cur.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));

                if (Integer.parseInt(cur.getString(cur.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER))) > 0) {
                    Cursor pCur = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
                            ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", new String[]{id}, null);
                    while (pCur.moveToNext()) {
                        String phoneNo = pCur.getString(pCur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                        if (PhoneNumberUtils.compare(phone, phoneNo)) {
                            DebugLog.i("found contact with name: %s, phone %s, contactid: %s", name, phone, id);
                            pCur.close();
                            cur.close();
                            return new Contact(name, phoneNo, id);
                        }
                    }
                    pCur.close();
                }
            }
        }
        cur.close();
        DebugLog.i("contact not found");
        return contact;
    }

    public static boolean isRunning(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (HideSMSService.class.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }
}
