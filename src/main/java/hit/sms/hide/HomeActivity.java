/*
 * Home screen that shows either the contact list or an add-contact prompt, keeps it current
 * through two broadcasts and the shared DataHelperV2 loader, asks for the password on returns to
 * it, and shows an interstitial on back press. onSetUpView gets contacts from DataHelperV2 and
 * calls initData, which swaps the content fragment and reloads the banner. Two flags steer
 * onResume: isCheck is cleared before opening in-app screens so coming back from them skips the
 * password check, and isShowedBackAd marks the resume that follows the back interstitial.
 */
package hit.sms.hide;

import aba.giang.lib.BroadCastLib;
import aba.giang.lib.SettingHelper;
import aba.giang.lib.data.Contact;
import aba.giang.lib.data.DataHelperV2;
import aba.giang.service.HideSMSService;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import hit.util.ListUtil;
import hit.util.SimpleProgressDialog;
import hit.widgets.AdHelper;
import hit.widgets.HITActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import sms.hidesms.R;

public class HomeActivity extends HITActivity implements View.OnClickListener {

	protected AdView adview;
	protected View setting;
	/**
	 * Index in contacts of the contact last opened by gotoSMS, or -1 if indexOf did not find it.
	 */
	protected int current;

	private InterstitialAd interstitialBack;
	private SimpleProgressDialog progress;
	private List<Contact> contacts = new ArrayList<Contact>();
	/**
	 * When true, the next onResume opens the password check; screens started from here clear it so
	 * their return does not prompt, and onResume sets it back to true after a skipped check.
	 */
	private boolean isCheck = true;

	public boolean isCheck() {
		return isCheck;
	}

	public void setCheck(boolean isCheck) {
		this.isCheck = isCheck;
	}

	@Override
	public void onGetView() {
		super.onGetView();
		isShowedBackAd = false;
		adview = (AdView) findView(R.id.adview);
		setting = findView(R.id.setting);
		setting.setOnClickListener(this);

		// One receiver instance is registered for both actions, and the single unregisterReceiver
		// in onDestroy removes both registrations.
		registerReceiver(receiver, new IntentFilter(BroadCastLib.ACTION_UPDATE_CONTACT));
		registerReceiver(receiver, new IntentFilter(BroadCastLib.ACTION_RECEIVE_SMS));

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(receiver);
	}

	private final BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// A contact update reloads the list from DataHelperV2, while a received SMS only
			// rebuilds the fragment so the last-message previews refresh.
			if (BroadCastLib.ACTION_UPDATE_CONTACT.equals(action)) {
				contacts = DataHelperV2.getInstance().getContact();
				initData();
			} else if (BroadCastLib.ACTION_RECEIVE_SMS.equals(action)) {
				initData();
			}

		}
	};
	/**
	 * Callback for the background contact load; the progress dialog is dismissed on both outcomes,
	 * but only success refreshes the list.
	 */
	private final DataHelperV2.GetDataListener getDataListener = new DataHelperV2.GetDataListener() {

		@Override
		public void onSuccess() {
			if (progress != null) {
				progress.dismiss();
			}
			contacts = DataHelperV2.getInstance().getContact();
			initData();
		}

		@Override
		public void onFailure() {
			if (progress != null) {
				progress.dismiss();
			}
		}
	};
	/**
	 * Set when the back interstitial is shown, so the resume after it closes skips the password
	 * check; onGetView and onResume reset it.
	 */
	private boolean isShowedBackAd = false;

	@Override
	public void onSetUpView(Bundle savedInstanceState) {
		super.onSetUpView(savedInstanceState);
		exit_anim_in = hit.lib.R.anim.in_from_right;
		exit_anim_out = hit.lib.R.anim.in_from_left;
		interstitialBack = AdHelper.getInstance().loadAdFull(this, getString(R.string.key_admod_interstitial_back));
		DataHelperV2 dataHelper = DataHelperV2.getInstance();
		// A load already running is joined by attaching the listener instead of starting a second
		// one; an empty cache starts a new load; otherwise the cached list is used at once.
		if (dataHelper.isGettingData()) {
			if (progress == null) {
				progress = SimpleProgressDialog.newInstance(this);
			}
			if (!progress.isShowing()) {
				progress.show();
			}
			dataHelper.setGettingDataListener(getDataListener);
		} else {
			if (ListUtil.isEmpty(dataHelper.getContact())) {
				dataHelper.getData(getDataListener, this, dataHelper.getContactRunnable);
			} else {
				contacts = dataHelper.getContact();
				initData();
			}
		}

		// The service is started only when the setting is on and it is not already running.
		if (SettingHelper.getInstance().isEnable() && !HideSMSService.isRunning(getApplicationContext())) {
			run();
		}

	}

	public void run() {
		Intent intent = new Intent(this, HideSMSService.class);
		startService(intent);
	}

	@Override
	protected void onResume() {
		super.onResume();

		// First launch opens password creation instead of the check. Example: on return from
		// SettingActivity, isCheck is false, so this resume only sets it to true and the next
		// resume prompts.
		if (SettingHelper.getInstance().isFirstLauch()) {
			exit_anim_in = hit.lib.R.anim.in_from_right;
			exit_anim_out = hit.lib.R.anim.zoom_out;
			Intent intent = new Intent(this, CreatePassActivity.class);
			startActivity(intent);
			isCheck = false;
		} else {
			if (isCheck) {
				if (!isShowedBackAd) {
					exit_anim_in = hit.lib.R.anim.in_from_right;
					exit_anim_out = hit.lib.R.anim.zoom_out;
					Intent intent = new Intent(this, CheckPassActivity.class);
					startActivity(intent);
					isCheck = false;
				} else {
					isShowedBackAd = false;
				}

			} else {
				isCheck = true;
			}
		}
	}

	public void initData() {
		// An empty list shows AddContactFragment; otherwise a new HomeFragment gets the whole list
		// as a Serializable argument under ConstainKey.CONTACT.
		if (ListUtil.isEmpty(contacts)) {
			Fragment fragment = new AddContactFragment();
			replaceFragment(fragment, R.id.content);
		} else {
			Fragment fragment = new HomeFragment();
			Bundle args = new Bundle();
			args.putSerializable(ConstainKey.CONTACT, (Serializable) contacts);
			fragment.setArguments(args);
			replaceFragment(fragment, R.id.content);
		}

		AdHelper.getInstance().loadAdBanner(adview);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 1002 is the request code used by gotoSMS, so an OK return from SMSActivity rebuilds the
		// list.
		if (requestCode == 1002 && resultCode == RESULT_OK) {
			initData();
		}
	}

	@Override
	public void onBackPressed() {
		exit_anim_in = 0;
		exit_anim_out = 0;
		// The interstitial takes the back press while it is loaded and not yet marked shown;
		// otherwise the activity leaves normally.
		if (!isShowedBackAd && interstitialBack != null && interstitialBack.isLoaded()) {
			interstitialBack.show();
			isShowedBackAd = true;
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public int getLayout() {
		return R.layout.activity_home;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.setting:
			gotoSetting();
			break;
		}
	}

	private void gotoSetting() {
		isCheck = false;
		Intent intent = new Intent(this, SettingActivity.class);
		startActivity(intent);
	}

	public void showAddContact() {
		isCheck = false;
		Intent intent = new Intent(this, ContactActivity.class);
		startActivity(intent);
	}

	public void gotoSMS(Contact contact) {
		// The index is recorded and isCheck cleared before launching, so the return from
		// SMSActivity does not prompt for the password.
		current = contacts.indexOf(contact);
		isCheck = false;
		Intent intent = new Intent(this, SMSActivity.class);
		intent.putExtra(ConstainKey.CONTACT, contact);
		startActivityForResult(intent, 1002);
	}

	/**
	 * Rebuilds the content from the activity's current contacts list after HomeFragment has
	 * deleted the row.
	 */
	public void removeSMS(Contact item) {

		initData();

	}
}
