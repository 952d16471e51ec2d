/*
 * Shows the message thread with the contact passed in the launching Intent, lets the user send a
 * reply, and appends messages from that contact that arrive while the screen is open. onGetView
 * wires the views and registers a receiver for ACTION_RECEIVE_SMS, which onDestroy unregisters.
 * onSetUpView loads the stored messages for the contact into listSMS, the one list shared by the
 * adapter, the send path and the receiver. Sending stores the message through DataHelperV2,
 * appends it on screen, and hands the text to SMSHelper for delivery. Each row shows one of two
 * bubble layouts, chosen by whether the user sent the message.
 */
package hit.sms.hide;

import aba.giang.lib.BroadCastLib;
import aba.giang.lib.data.Contact;
import aba.giang.lib.data.DBHelper;
import aba.giang.lib.data.DataHelperV2;
import aba.giang.lib.data.SMS;
import aba.giang.service.SMSHelper;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import hit.util.HitAdapter;
import hit.util.ViewUtil;
import hit.widgets.AdHelper;
import hit.widgets.HITActivity;

import java.util.Calendar;
import java.util.List;

import sms.hidesms.R;

public class SMSActivity extends HITActivity {

	private List<SMS> listSMS;
	private Contact contact;

	private AdView adView;
	private ListView list;
	private Adapter adapter;
	private EditText edit;
	private ImageView avatar;
	private TextView name;
	private View send;
	private View buttons;

	@Override
	public void onGetView() {
		enter_anim_in = hit.lib.R.anim.in_from_right;
		enter_anim_out = hit.lib.R.anim.out_to_left;

		exit_anim_in = hit.lib.R.anim.in_from_left;
		exit_anim_out = hit.lib.R.anim.out_to_right;

		send = findView(R.id.send);
		buttons = findView(R.id.buttons);
		avatar = (ImageView) findView(R.id.avatar);
		edit = (EditText) findView(R.id.edit);
		name = (TextView) findView(R.id.name);
		list = (ListView) findView(R.id.list);

		edit.addTextChangedListener(onTextChange);
		send.setOnClickListener(onClickListener);
		// Registered here and unregistered in onDestroy.
		registerReceiver(receiver, new IntentFilter(BroadCastLib.ACTION_RECEIVE_SMS));

	}

	@Override
	protected void onDestroy() {
		// unregisterReceiver throws if the receiver is not registered. Any exception here is
		// ignored so that super.onDestroy still runs.
		try {
			unregisterReceiver(receiver);
		} catch (Exception e) {
		}
		super.onDestroy();
	}

	@Override
	public void onSetUpView(Bundle savedInstanceState) {
		contact = (Contact) getIntent().getSerializableExtra(ConstainKey.CONTACT);
		// The adapter is given this same list object, and later messages are appended to it.
		listSMS = DataHelperV2.getInstance().getSMS(contact);
		// The ad header is added before setAdapter, because older Android versions throw if a
		// header is added after the adapter is set.
		createAdView();
		adapter = new Adapter(getApplicationContext(), listSMS);
		list.setAdapter(adapter);
		setAvatar(avatar, contact);
		name.setText(contact.getName());
		send.requestFocus();
	}

	private void createAdView() {
		try {
			// Drops any earlier ad header. On the first call adView is null, and any exception is
			// ignored.
			list.removeHeaderView(adView);
		} catch (Exception e) {
		}

		adView = new AdView(this);
		AdHelper.getInstance().genAdRequest();
		adView.setAdSize(AdSize.SMART_BANNER);
		adView.setAdUnitId(getString(R.string.key_admod_sms));
		AdHelper.getInstance().loadAdBanner(adView);
		// The header is not selectable and takes list position 0, so message i appears at list
		// position i + 1.
		list.addHeaderView(adView, null, false);
	}

	private void checkMessage() {
		String sms = edit.getText().toString().trim();
		// enable is true when the trimmed text is empty. The send view is therefore enabled only
		// for non-blank text: "  " trims to "" and keeps it disabled.
		boolean enable = TextUtils.isEmpty(sms);
		ViewUtil.setEnabled(send, !enable);
	}

	private final BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {

			String action = intent.getAction();

			SMS sms = (SMS) intent.getSerializableExtra(ConstainKey.SMS);
			// Only broadcasts for the contact shown here are handled, matched with Contact.equals.
			// Such a message is marked read and saved, because the user is already looking at the
			// thread.
			if (BroadCastLib.ACTION_RECEIVE_SMS.equals(action) && contact.equals(sms.getContact())) {
				sms.setReaded(true);
				DBHelper.getInstance().update(sms);
				addLocalSMS(sms);
			}

		}
	};

	private void showSend() {
		// Gives the calling screen RESULT_OK once a message has been sent.
		setResult(RESULT_OK);
		String dest = contact.getNumber();
		String sms = edit.getText().toString().trim();

		SMS msg = new SMS(this.contact, sms, Calendar.getInstance().getTimeInMillis());
		msg.setSelftSent(true);
		msg.setReaded(true);
		// The object returned by sendSMS, not the original msg, is the one shown in the list.
		msg = DataHelperV2.getInstance().sendSMS(msg);
		addLocalSMS(msg);
		// The same trimmed text that was stored is handed to SMSHelper.
		makeSMS(dest, sms);
		edit.setText("");
	}

	private void addLocalSMS(SMS msg) {
		listSMS.add(msg);
		adapter.setDatas(listSMS);
		// Because of the header at position 0, position size() is the last message. For example,
		// with 3 messages in rows 1 to 3, selecting 3 scrolls to the newest one.
		list.setSelection(listSMS.size());
	}

	private void makeSMS(String dest, String sms) {
		SMSHelper.getInstance().send(getApplicationContext(), sms, dest);
	}

	private class Holder {
		private TextView from;
		private TextView to;
		private TextView from_time;
		private TextView to_time;

		private View layout_from;
		private View layout_to;
	}

	private class Adapter extends HitAdapter<SMS> {

		public Adapter(Context context, List<SMS> datas) {
			super(context, datas);
		}

		@Override
		public long getItemId(int position) {
			// Row ids come from the stored message id rather than from the position.
			return getItem(position).get_id();
		}

		@Override
		public View getView(final int position, View view, ViewGroup parent) {

			Holder holder;
			if (view == null) {
				view = layoutInflater.inflate(R.layout.sms_item, null);
				holder = new Holder();
				holder.from_time = ViewUtil.findView(view, R.id.from_time);
				holder.from = ViewUtil.findView(view, R.id.from);

				holder.to_time = ViewUtil.findView(view, R.id.to_time);
				holder.to = ViewUtil.findView(view, R.id.to);
				holder.layout_from = ViewUtil.findView(view, R.id.layout_from);
				holder.layout_to = ViewUtil.findView(view, R.id.layout_to);
				view.setTag(holder);
			} else {
				holder = (Holder) view.getTag();
			}

			SMS item = getItem(position);

			if (item != null) {
				// Rows are recycled, so both layouts are set every time. Exactly one is visible:
				// layout_from for messages the user sent, layout_to for the others.
				holder.layout_from.setVisibility(item.isSelftSent() ? View.VISIBLE : View.GONE);
				holder.layout_to.setVisibility(!item.isSelftSent() ? View.VISIBLE : View.GONE);

				if (item.isSelftSent()) {
					holder.from.setText(item.getSms());
					holder.from_time.setText(TimeUtil.formatSMS(item.getTime()));
				} else {
					holder.to.setText(item.getSms());
					holder.to_time.setText(TimeUtil.formatSMS(item.getTime()));
				}
			}

			return view;
		}
	}

	private final TextWatcher onTextChange = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			try {
				// Re-checks the send view on every edit. Any exception is ignored.
				checkMessage();
			} catch (Exception e) {

			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	};

	@Override
	public int getLayout() {
		return R.layout.activity_sms;
	}

	private final View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			switch (v.getId()) {
			case R.id.send:
				showSend();
				break;

			default:
				break;
			}
		}
	};

	@SuppressLint("NewApi")
	private void setAvatar(ImageView avatar, Contact contact) {
		Drawable d = contact.getContactPhoto(getApplicationContext());
		if (d != null) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
				avatar.setBackground(d);
			} else {
				avatar.setBackgroundDrawable(d);
			}
		}
	}
}
