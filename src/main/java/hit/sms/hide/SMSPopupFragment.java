/*
 * Shows one incoming message in the popup, drops the card in from above, and plays the ringtone
 * chosen in settings once the animation ends. The message comes from the DATA argument. Reply
 * replaces this fragment with ReplyPopupFragment using the same arguments, and Cancel asks the
 * host activity to animate out and close. The MediaPlayer created for the sound is released on
 * detach.
 */
package hit.sms.hide;

import aba.giang.lib.SettingHelper;
import aba.giang.lib.data.Ringtone;
import aba.giang.lib.data.SMS;

import android.annotation.SuppressLint;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.view.ViewHelper;
import com.nineoldandroids.view.ViewPropertyAnimator;

import hit.util.DebugLog;
import hit.widgets.HITApp;
import hit.widgets.HITFragment;

import sms.hidesms.R;

public class SMSPopupFragment extends HITFragment {

	private ImageView avatar;
	private View cancel;
	private View reply;
	private View main;
	private TextView name;
	private TextView time;
	private TextView sms;

	private SMS msg;
	private MediaPlayer media;

	@Override
	public void onGetView() {
		main = findView(R.id.main);
		reply = findView(R.id.reply);
		cancel = findView(R.id.cancel);
		time = (TextView) findView(R.id.time);
		name = (TextView) findView(R.id.name);
		sms = (TextView) findView(R.id.sms);
		avatar = (ImageView) findView(R.id.avatar);
		reply.setOnClickListener(onClickListener);
		cancel.setOnClickListener(onClickListener);
		// Overwrites main with the host's content view, so the drop-in animation moves the whole
		// popup container. This requires the host to be SMSPopupActivity, or cast throws
		// ClassCastException.
		main = SMSPopupActivity.class.cast(activity).content;
	}

	@Override
	public void onSetUpView(Bundle savedInstanceState) {
		msg = (SMS) getArguments().getSerializable(ConstainKey.DATA);
		// With no message, the text fields stay as laid out, but the animation and sound still
		// run.
		if (msg != null) {
			time.setText(TimeUtil.formatSMS(msg.getTime()));
			sms.setText(msg.getSms());
			name.setText(msg.getContact().getName());
			// A failure while loading the contact photo is ignored, and the avatar is left
			// unchanged.
			try {
				setAvatar();
			} catch (Exception e) {

			}
		}
		// Starts one screen height above its place, then after 500 ms overshoots down to 0. The
		// sound plays only when this animation ends.
		ViewHelper.setTranslationY(main, -HITApp.SCREEN_DEFAULT_HEIGHT);
		ViewPropertyAnimator.animate(main).translationY(0).setInterpolator(new OvershootInterpolator())
				.setListener(new AnimatorListenerAdapter() {

					@Override
					public void onAnimationEnd(Animator animation) {
						playSound();
					}
				}).setStartDelay(500);

	}

	@SuppressLint("NewApi")
	private void setAvatar() {
		Drawable d = msg.getContact().getContactPhoto(activity);
		if (d != null) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
				avatar.setBackground(d);
			} else {
				avatar.setBackgroundDrawable(d);
			}
		}
	}

	private void playSound() {
		Ringtone ring = SettingHelper.getInstance().getRing();
		// No saved ringtone, or one with an empty uri, means no sound.
		if (ring == null || TextUtils.isEmpty(ring.getUri())) {
			return;
		}
		try {
			// prepare is synchronous. Any failure is only logged, and the popup stays silent.
			media = new MediaPlayer();
			media.setDataSource(activity, Uri.parse(ring.getUri()));
			media.setAudioStreamType(AudioManager.STREAM_NOTIFICATION);
			media.prepare();
			media.start();
		} catch (Exception e) {
			DebugLog.i("Error when play ringtone " + e);
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// media is null if no sound was started.
		if (media != null) {
			media.release();
		}
	}

	private final View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			switch (v.getId()) {
			case R.id.reply:
				showReply();
				break;
			case R.id.cancel:
				doCancel();
				break;

			default:
				break;
			}
		}
	};

	@Override
	public int getLayout() {
		return R.layout.pop_up_sms;
	}

	private void doCancel() {
		SMSPopupActivity.class.cast(activity).onBackPressed();
	}

	private void showReply() {
		setAnimation(R.anim.popup_in_from_right, R.anim.popup_out_to_left, R.anim.popup_in_from_left,
				R.anim.popup_out_to_right);

		Fragment fragment = new ReplyPopupFragment();
		// Passes the same Bundle, so the reply fragment gets the same DATA message.
		fragment.setArguments(getArguments());
		replace(fragment);
	}
}
