/*
 * Reply popup for one received SMS: it shows the incoming text, its time, the sender's name and
 * photo, and lets the user type and send an answer. The send button is enabled only while the
 * trimmed input is non-empty. Sending slides the buttons off to the right and the reply bubble up
 * into view. When that slide ends, the text goes out through SmsManager, and 300 ms later the host
 * SMSPopupActivity's onBackPressed is called. The SMS read in onSetUpView supplies the number the
 * reply is sent to.
 */
package hit.sms.hide;

import aba.giang.lib.data.SMS;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.SmsManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.animation.AnticipateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.view.ViewHelper;
import com.nineoldandroids.view.ViewPropertyAnimator;

import hit.util.ViewUtil;
import hit.widgets.HITApp;
import hit.widgets.HITFragment;

import java.util.ArrayList;
import java.util.Calendar;

import sms.hidesms.R;

/**
 * The Class ReplyPopupFragment.
 */
public class ReplyPopupFragment extends HITFragment {

	/**
	 * Character count above which a reply is always sent as multipart, even if divideMessage
	 * returned one part; for example 200 characters go multipart.
	 */
	private static int MAX_SMS_MESSAGE_LENGTH = 160;

	private EditText edit;
	private TextView name;
	private TextView to_time;
	private TextView to;
	private TextView from;
	private TextView from_time;
	private ImageView avatar;
	private View buttons;
	private View send;
	private View layout_from;
	/**
	 * Incoming message from the arguments; its contact supplies the name, the photo and the reply
	 * number.
	 */
	private SMS msg;

	/*
	 * (non-Javadoc)
	 * 
	 * @see hit.widgets.HITFragment#onGetView()
	 */
	@Override
	public void onGetView() {
		send = findView(R.id.send);
		name = (TextView) findView(R.id.name);
		to_time = (TextView) findView(R.id.to_time);
		to = (TextView) findView(R.id.to);
		from = (TextView) findView(R.id.from);
		from_time = (TextView) findView(R.id.from_time);
		avatar = (ImageView) findView(R.id.avatar);
		layout_from = findView(R.id.layout_from);
		buttons = findView(R.id.buttons);
		edit = (EditText) findView(R.id.edit);

		// setOnClickListener
		send.setOnClickListener(onClickListener);

		edit.addTextChangedListener(onTextChange);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see hit.widgets.HITFragment#onSetUpView(android.os.Bundle)
	 */
	@Override
	public void onSetUpView(Bundle savedInstanceState) {
		msg = (SMS) getArguments().getSerializable(ConstainKey.DATA);
		// With no message in the arguments, the header fields keep their layout values.
		if (msg != null) {
			to_time.setText(TimeUtil.formatSMS(msg.getTime()));
			to.setText(msg.getSms());
			name.setText(msg.getContact().getName());
			setAvatar();
		}

		// The reply bubble starts hidden, half a screen height below its place, and showSend
		// animates it to 0; checkMessage then disables send because the box is still empty.
		ViewHelper.setTranslationY(layout_from, HITApp.SCREEN_DEFAULT_HEIGHT / 2);
		layout_from.setVisibility(View.GONE);
		checkMessage();
	}

	@SuppressLint("NewApi")
	private void setAvatar() {
		// Without a photo the avatar keeps its layout background.
		Drawable bg = msg.getContact().getContactPhoto(activity);
		if (bg != null) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
				avatar.setBackground(bg);
			} else {
				avatar.setBackgroundDrawable(bg);
			}
		}

	}

	private void checkMessage() {
		// Whitespace-only text counts as empty, so "   " leaves send disabled.
		String word = edit.getText().toString().trim();
		boolean isEmpty = TextUtils.isEmpty(word);
		ViewUtil.setEnabled(send, !isEmpty);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see hit.widgets.HITFragment#getLayout()
	 */
	@Override
	public int getLayout() {
		return R.layout.pop_up_reply;
	}

	/** event click listener. */
	private final View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.send:
				showSend();
				break;
			}
		}
	};

	private void showSend() {
		// Number and text are captured now and used when the animation ends.
		final String phoneNumber = msg.getContact().getNumber();
		final String sms = edit.getText().toString().trim();
		from.setText(sms);
		from_time.setText(TimeUtil.formatSMS(Calendar.getInstance().getTimeInMillis()));
		// animation
		long duration = 400;
		// Timeline: the buttons slide out over 400 ms, and the bubble waits 500 ms (100 + 400) and
		// then slides up over 400 ms, so the SMS goes out about 900 ms after the tap.
		ViewPropertyAnimator.animate(buttons).translationX(HITApp.SCREEN_DEFAULT_WIDTH).setDuration(duration)
				.setInterpolator(new AnticipateInterpolator());

		ViewPropertyAnimator.animate(layout_from).translationY(0).setInterpolator(new OvershootInterpolator())
				.setStartDelay(100 + duration).setDuration(duration)
				.setListener(new AnimatorListenerAdapter() {

					@Override
					public void onAnimationStart(Animator animation) {
						// The bubble is shown and the buttons removed only once the slide-up
						// starts.
						layout_from.setVisibility(View.VISIBLE);
						buttons.setVisibility(View.GONE);
					}

					@Override
					public void onAnimationEnd(Animator animation) {
						makeSMS(phoneNumber, sms);
					}
				});

	}

	@SuppressWarnings("unused")
	private void hideKeyBoard() {
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(edit.getWindowToken(), 0);
	}

	private void makeSMS(String phoneNumber, String sms) {

		SmsManager smsManager = SmsManager.getDefault();
		int length = sms.length();
		ArrayList<String> messagelist = smsManager.divideMessage(sms);
		// A text that one SMS holds (160 GSM characters, or 70 once one is outside that alphabet) is
		// sent as a single message.
		if (length > MAX_SMS_MESSAGE_LENGTH || messagelist.size() > 1) {
			// Sent and delivery intents are null, so no send result comes back to this fragment.
			smsManager.sendMultipartTextMessage(phoneNumber, null, messagelist, null, null);
		} else {
			smsManager.sendTextMessage(phoneNumber, null, sms, null, null);
		}

		// Closing follows the send on both the single and the multipart path.
		animationFinish();
	}

	private void animationFinish() {
		// After 300 ms it calls the host's onBackPressed; the host must be SMSPopupActivity, or
		// the cast fails.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				SMSPopupActivity.class.cast(activity).onBackPressed();
			}
		}, 300);
	}

	private final TextWatcher onTextChange = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// The send state is checked again on each edit, and any exception from it is swallowed
			// so typing goes on.
			try {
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
}
