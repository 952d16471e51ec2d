/*
 * Keeps the app settings (first-launch flag, password, ringtone, last-check time and enabled flag)
 * in one object, stored as JSON under a single shared-preferences key. init must run once to load
 * the stored JSON or fill in defaults. Every setter then rewrites the whole object synchronously
 * and marks it changed. Callers can find out whether anything was saved by calling
 * startCheckChange first and isHasChange afterwards.
 */
package aba.giang.lib;

import aba.giang.lib.data.Ringtone;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;

import hit.widgets.HITApp;

public class SettingHelper {
	private static SettingHelper instance = new SettingHelper();
	private static final String NAME_SAVE = "Setting";
	private static final String SAVE_DATA = "Data";

	/**
	 * Set by every commit and cleared only by startCheckChange.
	 */
	private boolean isChange = false;

	class SaveData {
		private boolean firstLauch;
		private String pass;
		private Ringtone ring;
		private long timeLastCheck;
		private boolean enable;
	}

	private SaveData data;

	public static synchronized SettingHelper getInstance() {
		return instance;
	}

	private SettingHelper() {
		// Until init runs, every getter returns the blank values false, null or 0.
		data = new SaveData();
	}

	public void startCheckChange() {
		isChange = false;
	}
	
	public boolean isHasChange() {
		return isChange;
	}
	
	public boolean isFirstLauch() {
		return data.firstLauch;
	}

	public void setFirstLauch(boolean firstLauch) {
		data.firstLauch = firstLauch;
		commit();
	}

	public String getPass() {
		return data.pass;
	}

	public void setPass(String pass) {
		data.pass = pass;
		commit();
	}

	public long getTimeLastCheck() {
		return data.timeLastCheck;
	}

	public void setTimeLastCheck(long timeLastCheck) {
		data.timeLastCheck = timeLastCheck;
		commit();
	}

	public boolean isEnable() {
		return data.enable;
	}

	public void setEnable(boolean enable) {
		data.enable = enable;
		commit();
	}

	public Ringtone getRing() {
		return data.ring;
	}

	public void setRing(Ringtone ring) {
		data.ring = ring;
		commit();
	}

	public void commit() {
		SharedPreferences pre = HITApp.context.getSharedPreferences(NAME_SAVE, Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = pre.edit();
		// The whole object is written each time, so a single setter call saves every field.
		edit.putString(SAVE_DATA, new Gson().toJson(data));
		edit.commit();
		isChange = true;
	}

	public void init(Context context) {
		SharedPreferences pre = HITApp.context.getSharedPreferences(NAME_SAVE, Context.MODE_PRIVATE);
		String save_value = pre.getString(SAVE_DATA, "");
		if (!TextUtils.isEmpty(save_value)) {
			instance.data = new Gson().fromJson(save_value, SaveData.class);
		} else {
			instance.data = new SaveData();
			instance.data.firstLauch = true;
			instance.data.enable = true;
			instance.data.pass = "1111";
			instance.data.ring = new Ringtone("None", "");
			instance.data.timeLastCheck = 0;
		}
	}
}
