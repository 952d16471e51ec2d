/*
 * Hosts SMSPopupFragment for a single incoming message and closes itself after a period with no
 * user interaction. countDownTime keeps a single callback pending for TimeUtil.MIN, and each
 * interaction restarts that wait. When the callback fires it calls onBackPressed, which slides
 * content down by the screen height and finishes the activity 100 ms after the animation ends. The
 * fragment uses content as its animation target and calls onBackPressed from its cancel button.
 */
package hit.sms.hide;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnticipateInterpolator;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.view.ViewPropertyAnimator;

import hit.lib.R;
import hit.widgets.HITActivity;
import hit.widgets.HITApp;

public class SMSPopupActivity extends HITActivity {

	public View content;
	private Handler countHandler = new Handler();
	private Runnable countRunnable = new Runnable() {

		@Override
		public void run() {
			onBackPressed();
		}
	};

	@Override
	public void onGetView() {
		getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		enter_anim_in = hit.lib.R.anim.fade_in;
		enter_anim_out = hit.lib.R.anim.fade_out;
		// Public so that SMSPopupFragment can read it and animate it.
		content = findView(sms.hidesms.R.id.content);
		countDownTime();
	}

	private void countDownTime() {
		// Removing the pending callback first keeps at most one timeout queued. Without it, each
		// interaction would add another close.
		countHandler.removeCallbacks(countRunnable);
		countHandler.postDelayed(countRunnable, TimeUtil.MIN);
	}

	@Override
	public void onSetUpView(Bundle savedInstanceState) {

		// Only on a fresh start; after recreation the fragment manager restores the fragment
		// itself.
		if (savedInstanceState == null) {
			Fragment fragment = new SMSPopupFragment();
			Bundle bundle = new Bundle();
			// Passes the DATA extra from the launching Intent through to the fragment unchanged.
			bundle.putSerializable(ConstainKey.DATA, getIntent().getSerializableExtra(ConstainKey.DATA));
			fragment.setArguments(bundle);
			replaceFragment(fragment, sms.hidesms.R.id.content);
		}
	}

	@Override
	public void onUserInteraction() {
		super.onUserInteraction();
		countDownTime();
	}

	/**
	 * super is not called, so back never closes the popup at once. finish runs only after the
	 * slide-out animation.
	 */
	@Override
	public void onBackPressed() {
		// Slide the popup off screen before finishing
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				// AnticipateInterpolator pulls the content back slightly before it drops one
				// screen height down.
				ViewPropertyAnimator.animate(content).translationY(HITApp.SCREEN_DEFAULT_HEIGHT)
						.setInterpolator(new AnticipateInterpolator()).setListener(new AnimatorListenerAdapter() {

							@Override
							public void onAnimationEnd(Animator animation) {
								new Handler().postDelayed(new Runnable() {

									@Override
									public void run() {
										finish();
									}
								}, 100);
							}

						});
			}
		});
	}

	@Override
	public int getLayout() {
		return sms.hidesms.R.layout.activity_popup_sms;
	}
}
