/*
 * Shows a full-screen dialog that lists the ringtones passed in its arguments, plays a preview of
 * each row the user taps, and reports the highlighted ringtone to a callback when the confirm view
 * is clicked. newInstance puts the list and the starting index into a Bundle and stores the
 * callback on the instance. onSetUpView reads both values back, builds the adapter, and creates
 * the one MediaPlayer that every preview reuses. The field current is shared by three parts: the
 * row click listener writes it, the adapter draws the check icon from it, and onClick reports the
 * ringtone it points to. The player is stopped on pause and released on destroy.
 */
package hit.sms.hide;

import aba.giang.lib.data.Ringtone;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nineoldandroids.view.ViewHelper;
import com.nineoldandroids.view.ViewPropertyAnimator;

import hit.util.DebugLog;
import hit.util.HitAdapter;
import hit.util.ViewUtil;
import hit.widgets.HITDialogFragmentLib;

import java.io.IOException;
import java.io.Serializable;
import java.util.List;

import sms.hidesms.R;

public class RingtoneDialog extends HITDialogFragmentLib implements View.OnClickListener {

	private View okie;
	private View background;
	private ListView list;
	private Adapter adapter;
	/**
	 * Index of the highlighted row. onSetUpView overwrites it with the INDEX argument.
	 */
	private int current = 0;

	private List<Ringtone> ringtones;
	private MediaPlayer media;

	/**
	 * Set only by newInstance and not stored in the Bundle, so it can be null; onClick checks for
	 * that.
	 */
	public OnItemSelected itemSelected;

	@Override
	public int getLayout() {
		return R.layout.fragment_ringtone;
	}

	@Override
	public void onGetView() {
		list = (ListView) findView(R.id.list);
		okie = findView(R.id.okie);
		background = findView(R.id.background);
		okie.setOnClickListener(this);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// With no frame and a transparent theme, the only backdrop is the layout's own background
		// view.
		setStyle(DialogFragment.STYLE_NO_FRAME, hit.lib.R.style.activity_transparent);
	}

	@Override
	public void onSetUpView(Bundle savedInstanceState) {
		// Unchecked cast: newInstance must have stored a List here.
		ringtones = (List<Ringtone>) getArguments().getSerializable(ConstainKey.RING);
		current = getArguments().getInt(ConstainKey.INDEX);
		adapter = new Adapter(activity, ringtones);
		list.setAdapter(adapter);
		list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		list.setOnItemClickListener(onItemClick);
		media = new MediaPlayer();

		// The backdrop starts fully transparent and fades in after a 400 ms delay.
		ViewHelper.setAlpha(background, 0);
		ViewPropertyAnimator.animate(background).alpha(1).setStartDelay(400);

	}

	@Override
	public void onPause() {
		super.onPause();
		// media is null until onSetUpView has run, so it is checked before playback is stopped.
		if (media != null) {
			media.stop();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (media != null)
			media.release();
	}

	private final AdapterView.OnItemClickListener onItemClick = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

			// current is updated before notifyDataSetChanged so the redraw moves the check icon to
			// the tapped row.
			current = position;
			adapter.notifyDataSetChanged();

			String uri = ringtones.get(current).getUri();
			DebugLog.i("uri play ringtone %s", uri);

			// Preview the selected ringtone once
			try {
				// Stopping and then resetting returns the player to its idle state, which
				// setDataSource requires. Without reset, the second preview would fail with
				// IllegalStateException.
				if (media.isPlaying()) {
					media.stop();
				}

				media.reset();
				media.setDataSource(activity, Uri.parse(uri));
				media.setAudioStreamType(AudioManager.STREAM_ALARM);
				media.setLooping(false);
				// prepare is synchronous, so start can follow at once. On any of the caught
				// errors, the stack trace is printed and no preview plays, but the row stays
				// selected.
				media.prepare();
				media.start();
			} catch (IllegalArgumentException | SecurityException | IllegalStateException | IOException e) {
				e.printStackTrace();
			}

		}
	};

	public static interface OnItemSelected {
		public void onItemSelected(Ringtone ring);
	}

	public static RingtoneDialog newInstance(List<Ringtone> ringtones, OnItemSelected onItemClick, int current) {
		RingtoneDialog dialog = new RingtoneDialog();
		dialog.itemSelected = onItemClick;
		Bundle bundle = new Bundle();
		// The cast requires a Serializable list implementation such as ArrayList. Any other
		// implementation throws ClassCastException here.
		bundle.putSerializable(ConstainKey.RING, (Serializable) ringtones);
		bundle.putInt(ConstainKey.INDEX, current);
		dialog.setArguments(bundle);
		return dialog;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Window window = getDialog().getWindow();
		window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		// Sets the window enter and exit animation style after the window is stretched to full
		// screen.
		window.getAttributes().windowAnimations = hit.lib.R.style.dialog_animation;
	}

	/**
	 * Removes any dialog already shown under the same tag, in the same transaction that adds this
	 * one. The two-argument show commits that transaction.
	 */
	public void show(FragmentManager manager) {

		String tag = RingtoneDialog.class.getSimpleName();

		Fragment f = manager.findFragmentByTag(tag);
		FragmentTransaction ft = manager.beginTransaction();

		ft.setCustomAnimations(hit.lib.R.anim.in_from_top, hit.lib.R.anim.out_to_top);

		if (f != null) {
			ft.remove(f);
		}

		show(ft, tag);
	}

	@Override
	public void onClick(View v) {
		background.setVisibility(View.GONE);
		if (itemSelected != null) {
			// Reports the row at current, so the list must not be empty.
			itemSelected.onItemSelected(ringtones.get(current));
		}
		dismiss();
	}

	@Override
	public void dismiss() {
		// Dismissing while allowing state loss avoids an exception when the click arrives after
		// the host's state was saved.
		dismissAllowingStateLoss();
	}

	private class Holder {
		private TextView text;
		private ImageView check;
	}

	private class Adapter extends HitAdapter<Ringtone> {

		public Adapter(Context context, List<Ringtone> datas) {
			super(context, datas);
		}

		@Override
		public View getView(final int position, View view, ViewGroup parent) {

			Holder holder;
			if (view == null) {
				view = layoutInflater.inflate(R.layout.ringtone_items, null);
				holder = new Holder();
				holder.text = ViewUtil.findView(view, R.id.text);
				holder.check = ViewUtil.findView(view, R.id.check);
				view.setTag(holder);
			} else {
				holder = (Holder) view.getTag();
			}

			Ringtone item = getItem(position);

			if (item != null) {
				holder.text.setText(item.getTitle());
				// Only the row equal to current is marked. For example, with current = 2, only row
				// 2 shows a selected check, and recycled rows are cleared.
				holder.check.setSelected(current == position);
			}

			return view;
		}
	}

}
