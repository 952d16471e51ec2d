/*
 * Runs a two-step flow to create a four-character pass: the user enters it, then enters it again.
 * The step field holds the current Step, and doDone and getPassTitle delegate to it. Each change
 * of step slides the title and done button off to the left, swaps their text and clears the field,
 * then brings them back from the right. A mismatch shows an error and returns to the first step; a
 * match finishes the screen, clears the first-launch flag if set and stores the pass through
 * SettingHelper.
 */
package hit.sms.hide;

import aba.giang.lib.SettingHelper;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AnticipateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.TextView;
import android.widget.Toast;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.view.ViewHelper;
import com.nineoldandroids.view.ViewPropertyAnimator;

import hit.util.ViewUtil;
import hit.widgets.HITApp;

import sms.hidesms.R;

public class CreatePassActivity extends CheckPassActivity {

	private TextView done;
	/**
	 * The first entry, which SecondStep compares against.
	 */
	private String first;
	private Step step;

	@Override
	protected void checkPass(String strPass) {
		// Enables the button only for exactly four characters: "123" disables it and "1234"
		// enables it.
		ViewUtil.setEnabled(done, !TextUtils.isEmpty(strPass) && strPass.length() == 4);
	}

	@Override
	public void onGetView() {
		super.onGetView();
		done = (TextView) findView(R.id.done);
		done.setOnClickListener(onClickListener);
	}

	@Override
	public void onSetUpView(Bundle savedInstanceState) {
		// The animation plays only on a fresh start; a restored screen starts again from the first step.
		if (savedInstanceState == null) {
			playAnimation();
		}
		// getPassTitle delegates to step, which is null until this assignment.
		step = new FirstStep();
	}

	private final View.OnClickListener onClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.done:
				doDone();
				break;
			default:
				break;
			}
		}
	};

	private void playAnimation() {

	}

	private void doDone() {
		step.doDone();
	}

	@Override
	public void onBackPressed() {
		// Back closes the screen without storing anything.
		this.finish();
	}

	@Override
	protected String getPassTitle() {
		return step.getPassTitle();
	}

	private class FirstStep extends Step {

		@Override
		public String getPassTitle() {
			return getString(R.string.lbl_input_new_pass);
		}

		@Override
		public void doDone() {
			// The step is switched before the animations start, so their end callbacks read the
			// new step's title and button text.
			first = pass.getText().toString().trim();
			step = new SecondStep();
			ViewPropertyAnimator.animate(title).translationX(-HITApp.SCREEN_DEFAULT_WIDTH).setInterpolator(new AnticipateInterpolator())
					.setListener(new AnimatorListenerAdapter() {
						@Override
						public void onAnimationEnd(Animator animation) {

							ViewHelper.setTranslationX(title, HITApp.SCREEN_DEFAULT_WIDTH);
							title.setText(step.getPassTitle());
							ViewPropertyAnimator.animate(title).translationX(0).setInterpolator(new OvershootInterpolator()).setListener(null);
						}
					});

			ViewPropertyAnimator.animate(done).translationX(-HITApp.SCREEN_DEFAULT_WIDTH).setInterpolator(new AnticipateInterpolator())
					.setListener(new AnimatorListenerAdapter() {
						@Override
						public void onAnimationEnd(Animator animation) {

							ViewHelper.setTranslationX(done, HITApp.SCREEN_DEFAULT_WIDTH);
							done.setText(step.getDoneText());
							// The field is cleared only when the button's slide ends.
							pass.setText("");
							ViewPropertyAnimator.animate(done).translationX(0).setInterpolator(new OvershootInterpolator()).setListener(null);
						}
					});

		}

		@Override
		public String getDoneText() {
			return getString(R.string.lbl_next);
		}

	}

	private class SecondStep extends Step {

		@Override
		public String getPassTitle() {
			return getString(R.string.lbl_input_new_pass_againt);
		}

		@Override
		public void doDone() {
			// Both entries are trimmed before comparing; a mismatch restarts the flow through
			// initFirst.
			String secondPass = pass.getText().toString().trim();
			if (!first.equals(secondPass)) {
				Toast.makeText(getApplicationContext(), getString(R.string.lbl_error_create_pass), Toast.LENGTH_SHORT).show();
				initFirst();
			} else {
				finish();
				// The first-launch flag decides between the create and change success messages.
				if (SettingHelper.getInstance().isFirstLauch()) {
					SettingHelper.getInstance().setFirstLauch(false);
					Toast.makeText(getApplicationContext(), getString(R.string.lbl_create_pass_success), Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(getApplicationContext(), getString(R.string.lbl_change_pass_success), Toast.LENGTH_SHORT).show();
				}
				// Stores the trimmed field text, which equals the first entry on this path.
				SettingHelper.getInstance().setPass(pass.getText().toString().trim());
			}
		}

		@Override
		public String getDoneText() {
			return getString(R.string.lbl_done);
		}

	}

	/**
	 * Clears the saved first entry and replays the same slide as FirstStep.doDone, ending on the
	 * first step's texts.
	 */
	private void initFirst() {
		first = "";
		step = new FirstStep();

		ViewPropertyAnimator.animate(title).translationX(-HITApp.SCREEN_DEFAULT_WIDTH).setInterpolator(new AnticipateInterpolator())
				.setListener(new AnimatorListenerAdapter() {
					@Override
					public void onAnimationEnd(Animator animation) {

						ViewHelper.setTranslationX(title, HITApp.SCREEN_DEFAULT_WIDTH);
						title.setText(step.getPassTitle());
						ViewPropertyAnimator.animate(title).translationX(0).setInterpolator(new OvershootInterpolator()).setListener(null);
					}
				});

		ViewPropertyAnimator.animate(done).translationX(-HITApp.SCREEN_DEFAULT_WIDTH).setInterpolator(new AnticipateInterpolator())
				.setListener(new AnimatorListenerAdapter() {
					@Override
					public void onAnimationEnd(Animator animation) {

						ViewHelper.setTranslationX(done, HITApp.SCREEN_DEFAULT_WIDTH);
						done.setText(step.getDoneText());
						pass.setText("");
						ViewPropertyAnimator.animate(done).translationX(0).setInterpolator(new OvershootInterpolator()).setListener(null);
					}
				});
	}

	/**
	 * Each step supplies the title, the done button label and the action for the done button.
	 */
	private abstract class Step {
		public abstract String getPassTitle();

		public abstract void doDone();

		public abstract String getDoneText();
	}

	@Override
	public int getLayout() {
		return R.layout.activity_create_pass;
	}
}
