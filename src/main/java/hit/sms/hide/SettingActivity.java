/*
 * Settings screen that turns HideSMSService on and off and opens the password change, contact list
 * and ringtone picker. onSetUpView shows the service's current state on the enable button. It
 * fills ringtones straight from DataHelperV2, or, when that list is empty, after an asynchronous
 * load. run and release keep the button, the stored enable setting and the service in step.
 * showRingtone opens RingtoneDialog at the saved ringtone and stores whatever the user confirms.
 */
package hit.sms.hide;

import aba.giang.lib.SettingHelper;
import aba.giang.lib.data.DataHelperV2;
import aba.giang.lib.data.Ringtone;
import aba.giang.service.HideSMSService;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import hit.util.ListUtil;

import java.util.ArrayList;
import java.util.List;

import sms.hidesms.R;

public class SettingActivity extends BaseActivity {

	private View enable;
	private View contact;
	private View pass;
	private View ring;
	private TextView text_enable;
	/**
	 * Starts empty and is replaced, not appended to, once ringtone data is available. If the load
	 * fails, it stays empty.
	 */
	private List<Ringtone> ringtones = new ArrayList<Ringtone>();

	@Override
	public void onGetView() {
		enter_anim_in = hit.lib.R.anim.in_from_right;
		enter_anim_out = hit.lib.R.anim.out_to_left;

		exit_anim_in = hit.lib.R.anim.in_from_left;
		exit_anim_out = hit.lib.R.anim.out_to_right;

		// The animation resources are set before super.onGetView.
		super.onGetView();
		text_enable = (TextView) findView(R.id.text_enable);
		enable = findView(R.id.enable);
		contact = findView(R.id.contact);
		pass = findView(R.id.pass);
		ring = findView(R.id.ring);

		pass.setOnClickListener(onClickListener);
		enable.setOnClickListener(onClickListener);
		ring.setOnClickListener(onClickListener);
		contact.setOnClickListener(onClickListener);
	}

	@Override
	public void onSetUpView(Bundle savedInstanceState) {
		super.onSetUpView(savedInstanceState);
		boolean isRunning = HideSMSService.isRunning(getApplicationContext());
		String enableLabel = getString(isRunning ? R.string.lbl_disable : R.string.lbl_enable);
		text_enable.setText(enableLabel);
		enable.setBackgroundResource(isRunning ? R.drawable.button_red : R.drawable.button_main);

		// Data is fetched only when DataHelperV2 holds no ringtones yet. On success, the fetched
		// list is read back from DataHelperV2.
		if (ListUtil.isEmpty(DataHelperV2.getInstance().getRingtones())) {

			DataHelperV2.getInstance().getData(new DataHelperV2.GetDataListener() {

				@Override
				public void onSuccess() {
					ringtones = DataHelperV2.getInstance().getRingtones();
				}

				@Override
				public void onFailure() {
				}
			}, this, getDataRunnable);

		} else {
			ringtones = DataHelperV2.getInstance().getRingtones();
		}
	}

	/**
	 * Puts the enable button in its running look, saves the enabled setting, then starts the
	 * service.
	 */
	public void run() {
		enable.setBackgroundResource(R.drawable.button_red);
		text_enable.setText(R.string.lbl_disable);
		SettingHelper.getInstance().setEnable(true);
		Intent intent = new Intent(this, HideSMSService.class);
		startService(intent);
	}

	/**
	 * The reverse of run: restores the enable look, saves the setting as disabled, and stops the
	 * service.
	 */
	public void release() {
		enable.setBackgroundResource(R.drawable.button_main);
		text_enable.setText(R.string.lbl_enable);
		SettingHelper.getInstance().setEnable(false);
		stopService(new Intent(this, HideSMSService.class));
	}

	/**
	 * Given to getData, and simply runs DataHelperV2's getRingRunnable.
	 */
	public Runnable getDataRunnable = new Runnable() {

		@Override
		public void run() {
			DataHelperV2.getInstance().getRingRunnable.run();
		}
	};

	private void showRingtone() {
		// Uses Ringtone.equals to locate the saved ringtone. If it is missing from the list or
		// none is saved (index -1), the dialog opens with row 0 highlighted.
		int index = ringtones.indexOf(SettingHelper.getInstance().getRing());
		if (index < 0)
			index = 0;
		RingtoneDialog.newInstance(ringtones, new RingtoneDialog.OnItemSelected() {

			@Override
			public void onItemSelected(Ringtone ring) {
				SettingHelper.getInstance().setRing(ring);
			}
		}, index).show(getSupportFragmentManager());
	}

	private void changePass() {
		Intent intent = new Intent(this, PassToCreatePassActivity.class);
		startActivity(intent);
	}

	private void showContacts() {
		Intent intent = new Intent(this, ContactActivity.class);
		// Started for a result with request code 1001.
		startActivityForResult(intent, 1001);
	}

	@Override
	public void onBackPressed() {
		// The result of checkSave is ignored, and back always proceeds.
		checkSave();
		super.onBackPressed();
	}

	private void toggleEnable() {
		// Decides from whether the service is actually running, not from the stored setting.
		if (!HideSMSService.isRunning(getApplicationContext())) {
			Toast.makeText(this, getString(R.string.lbl_on, getString(R.string.app_name)), Toast.LENGTH_SHORT).show();
			run();
		} else {
			Toast.makeText(this, getString(R.string.lbl_off, getString(R.string.app_name)), Toast.LENGTH_SHORT).show();
			release();
		}
	}

	private final View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			switch (v.getId()) {
			case R.id.pass:
				changePass();
				break;
			case R.id.enable:
				toggleEnable();
				break;
			case R.id.contact:
				showContacts();
				break;
			case R.id.ring:
				showRingtone();
				break;
			default:
				break;
			}
		}

	};

	private boolean checkSave() {

		// Always returns true.
		return true;
	}

	@Override
	public int getLayout() {
		return R.layout.activity_setting;
	}

}
