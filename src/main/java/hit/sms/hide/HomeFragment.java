/*
 * Lists the contacts handed in by HomeActivity, each row showing the name or number, the photo and
 * the latest SMS preview, in bold while unread. A tap marks that last SMS as read in the database
 * and asks HomeActivity to open the conversation. A long press asks for confirmation, deletes the
 * contact by id and has HomeActivity rebuild the content. Both actions cast activity to
 * HomeActivity, so the host must be one.
 */
package hit.sms.hide;

import aba.giang.lib.data.Contact;
import aba.giang.lib.data.DBHelper;
import aba.giang.lib.data.DataHelperV2;
import aba.giang.lib.data.SMS;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import hit.util.DebugLog;
import hit.util.HitAdapter;
import hit.util.ViewUtil;
import hit.widgets.HITFragment;

import java.util.ArrayList;
import java.util.List;

import sms.hidesms.R;

public class HomeFragment extends HITFragment {

	private ListView list;
	private List<Contact> contacts = new ArrayList<Contact>();
	private Adapter adapter;

	@Override
	public void onGetView() {
		list = (ListView) findView(R.id.list);
		list.setOnItemLongClickListener(onItemLongClick);
		list.setOnItemClickListener(onItemClick);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onSetUpView(Bundle savedInstanceState) {
		// The list comes from the arguments that HomeActivity.initData sets under
		// ConstainKey.CONTACT.
		contacts = (List<Contact>) getArguments().get(ConstainKey.CONTACT);
		initData();
	}

	public void initData() {
		// A fresh adapter is built over the same list on each call, and the item-click listener is
		// set again here as well as in onGetView.
		adapter = new Adapter(activity, contacts);
		list.setAdapter(adapter);
		list.setOnItemClickListener(onItemClick);

	}

	@Override
	public int getLayout() {
		return R.layout.fragment_home;
	}

	/**
	 * Deletes by database id, then lets HomeActivity rebuild the content; any exception is logged
	 * and the list is left as it was.
	 */
	protected void remove(Contact item, View view) {
		try {
			DBHelper.getInstance().delete(item.get_id());
			HomeActivity.class.cast(activity).removeSMS(item);
		} catch (Exception e) {
			DebugLog.i("Error when remove item " + e);
		}
	}

	private final AdapterView.OnItemLongClickListener onItemLongClick = new AdapterView.OnItemLongClickListener() {
		@Override
		public boolean onItemLongClick(AdapterView<?> parent, final View view, int position, long id) {
			// Returns false, so the event is not consumed, when the position is out of range or
			// holds no item; then no dialog opens.
			boolean result = true;
			DebugLog.i("posistion % d", position);
			if (position >= 0 && position <= contacts.size()) {
				final Contact item = adapter.getItem(position);
				if (item != null) {
					String name = item.getName();
					// Deletion happens only from the OK button; the negative button just closes
					// the dialog.
					new AlertDialog.Builder(activity).setTitle(null)
							.setMessage(getString(R.string.msg_want_delete, name))
							.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									remove(item, view);
								}
							}).setNegativeButton(android.R.string.no, null).create().show();
				} else {
					result = false;
				}
			} else {
				result = false;
			}
			return result;

		}
	};

	private final AdapterView.OnItemClickListener onItemClick = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			gotoSMS(contacts.get(position));
		}
	};

	private void gotoSMS(Contact contact) {
		// The last SMS is flagged as read and saved before the refresh, so the row loses its bold
		// style at once.
		SMS msg = DataHelperV2.getInstance().getLastSMS(contact);
		if (msg != null) {
			if (!msg.isReaded()) {
				msg.setReaded(true);
				DBHelper.getInstance().update(msg);
			}
		}
		adapter.notifyDataSetChanged();
		HomeActivity.class.cast(activity).gotoSMS(contact);
	}

	private class Adapter extends HitAdapter<Contact> {

		public Adapter(Context context, List<Contact> datas) {
			super(context, datas);
		}

		@Override
		public long getItemId(int position) {
			// Row ids are the contacts' database ids.
			return getItem(position).get_id();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView;
			final Holder holder;
			// New rows inflate the layout and keep their child views in a Holder stored as the
			// tag; recycled rows reuse that Holder.
			if (view == null) {
				view = layoutInflater.inflate(R.layout.home_contact_item, null);
				holder = new Holder();
				holder.sms = ViewUtil.findView(view, R.id.sms);
				holder.name = ViewUtil.findView(view, R.id.name);
				holder.time = ViewUtil.findView(view, R.id.time);
				holder.avatar = ViewUtil.findView(view, R.id.avatar);
				view.setTag(holder);
			} else {
				holder = (Holder) view.getTag();
			}

			Contact item = getItem(position);
			if (item != null) {
				CharSequence name;
				// Contacts without a name show their number.
				if (TextUtils.isEmpty(item.getName())) {
					name = item.getNumber();
				} else {
					name = item.getName();
				}

				holder.name.setText(name);
				SMS msg = DataHelperV2.getInstance().getLastSMS(item);
				setAvatar(holder.avatar, item);
				if (msg != null) {
					holder.sms.setText(msg.getSms());
					holder.time.setText(TimeUtil.formatSMS(msg.getTime()));

					// An unread last message shows its text and time in bold.
					holder.sms.setTypeface(null, msg.isReaded() ? Typeface.NORMAL : Typeface.BOLD);
					holder.time.setTypeface(null, !msg.isReaded() ? Typeface.BOLD : Typeface.NORMAL);
				} else {
					// With no SMS the preview fields are blanked, so a recycled row keeps none of
					// another contact's text.
					holder.sms.setText("");
					holder.time.setText("");
				}
			}

			return view;
		}

	}

	@SuppressLint("NewApi")
	private void setAvatar(ImageView avatar, Contact contact) {
		Drawable bg = contact.getContactPhoto(activity.getApplicationContext());
		if (bg != null) {
			// setBackground exists from API 16. Older versions use setBackgroundDrawable. With no
			// photo the background is cleared, as a recycled row may hold another contact's.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
				avatar.setBackground(bg);
			} else {
				avatar.setBackgroundDrawable(bg);
			}
		} else {
			avatar.setBackgroundDrawable(null);
		}

	}

	/**
	 * Per-row cache of the four child views, stored as the row's tag.
	 */
	private class Holder {
		private TextView name;
		private TextView time;
		private TextView sms;
		private ImageView avatar;
	}
}
