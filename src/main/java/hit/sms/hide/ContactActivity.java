/*
 * Keeps a list of saved contacts in a ListView and lets the user add entries, either by picking a
 * suggestion or by typing a digits-only number, and delete them with a long press and a
 * confirmation. Both lists come from the DataHelperV2 singleton, and initData builds the adapters
 * once they are ready. Typing in the phone field filters contactPhone through the shared Filter
 * into a sliding suggestion list and slides the add button in or out. Each add or delete goes to
 * DBHelper and is announced through BroadCastLib, and a delete animates the remaining rows into
 * their new places.
 */
package hit.sms.hide;

import aba.giang.lib.BroadCastLib;
import aba.giang.lib.data.Contact;
import aba.giang.lib.data.DBHelper;
import aba.giang.lib.data.DataHelperV2;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdView;
import com.google.common.base.Predicate;
import com.google.common.collect.Collections2;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.view.ViewHelper;
import com.nineoldandroids.view.ViewPropertyAnimator;

import hit.util.DebugLog;
import hit.util.HitAdapter;
import hit.util.ListUtil;
import hit.util.ViewUtil;
import hit.widgets.AdHelper;
import hit.widgets.HITActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import sms.hidesms.R;

public class ContactActivity extends HITActivity implements AdapterView.OnItemLongClickListener {

	private ListView list;
	private Adapter adapter;
	private EditText phone;
	private ListView suggestList;
	/**
	 * Backs the main adapter; addContact appends to it and hands the same list back to the
	 * adapter, and it is replaced by DataHelperV2's list on load.
	 */
	private List<Contact> contacts = new ArrayList<Contact>();
	/**
	 * Source that the suggestion filter searches.
	 */
	private List<Contact> contactPhone = new ArrayList<Contact>();
	private SuggestAdapter adapterSuggest;
	private ImageView add;
	private AdView adView;
	private List<Contact> filteredList = new ArrayList<Contact>();
	/**
	 * Pixel height of the add button, used to park it above its resting place while hidden.
	 */
	private int heightAdd = 0;

	@Override
	public void onGetView() {
		// The inherited animation fields make the screen slide in from the right on entry and out
		// to the right on exit.
		enter_anim_in = R.anim.popup_in_from_right;
		enter_anim_out = R.anim.popup_out_to_left;
		exit_anim_in = R.anim.popup_in_from_left;
		exit_anim_out = R.anim.popup_out_to_right;
		phone = (EditText) findView(R.id.phone);
		list = (ListView) findView(R.id.list);
		adView = (AdView) findView(R.id.adview);
		add = (ImageView) findView(R.id.add);
		suggestList = (ListView) findView(R.id.suggestList);
		phone.addTextChangedListener(onTextChange);
		phone.setOnKeyListener(onKeyListener);
		list.setOnItemLongClickListener(this);
		// The button starts gone and shifted up by its own height, so showAddButton can slide it
		// down to translation 0.
		heightAdd = getResources().getDimensionPixelOffset(R.dimen.button_add);
		add.setOnClickListener(onClickListener);
		add.setVisibility(View.GONE);
		ViewHelper.setTranslationY(add, -heightAdd);
	}

	@Override
	public void onSetUpView(Bundle savedInstanceState) {
		DataHelperV2 dataHelper = DataHelperV2.getInstance();
		// Three cases: a load already running gets the listener attached, an empty phone list
		// starts a load, and otherwise the cached lists are used at once. In the first two cases
		// the adapters exist only after onSuccess calls initData.
		if (dataHelper.isGettingData()) {
			dataHelper.setGettingDataListener(getDataListener);
		} else if (ListUtil.isEmpty(dataHelper.getContactsPhone())) {
			dataHelper.getData(getDataListener, this, dataHelper.getContactPhoneRunnable);
		} else {
			contacts = dataHelper.getContact();
			contactPhone = dataHelper.getContactsPhone();
			initData();
		}
		AdHelper.getInstance().loadAdBanner(adView);
	}

	private final View.OnClickListener onClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.add:
				doAdd();
				break;
			default:
				break;
			}
		}
	};

	protected void doAdd() {
		String phoneNumber = phone.getText().toString();
		// Only a non-empty digits-only entry is added, with the number used for all three
		// constructor arguments, so "0123" becomes Contact("0123", "0123", "0123").
		if(!TextUtils.isEmpty(phoneNumber) && TextUtils.isDigitsOnly(phoneNumber)){
			Contact item = new Contact(phoneNumber, phoneNumber, phoneNumber);
			addContact(item);
		}
	}

	private final DataHelperV2.GetDataListener getDataListener = new DataHelperV2.GetDataListener() {

		@Override
		public void onSuccess() {
			// Reads both lists again from the singleton once loading succeeds.
			contacts = DataHelperV2.getInstance().getContact();
			contactPhone = DataHelperV2.getInstance().getContactsPhone();
			initData();
		}

		@Override
		public void onFailure() {

		}
	};

	@Override
	public int getLayout() {
		return R.layout.activity_contact;
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, final View view, int position, long id) {
		DebugLog.i("posistion % d", position);
		if (position < 0 || position > contacts.size())
			return false;
		// The row is looked up through the adapter, and the dialog shows that contact's number.
		final Contact item = adapter.getItem(position);
		if (item != null) {
			final String name = item.getNumber();
			new AlertDialog.Builder(ContactActivity.this).setTitle(null).setMessage(getString(R.string.msg_want_delete, name))
					.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							remove(item, view);
						}
					}).setNegativeButton(android.R.string.no, null).create().show();
			return true;
		}
		return false;
	}

	/**
	 * Deletes the record by object and by id, then animates the row out, which also takes it out
	 * of the adapter, then broadcasts the removal. An exception is logged and stops the remaining
	 * steps.
	 */
	protected void remove(Contact item, View view) {
		try {
			DBHelper.getInstance().delete(item);
			DBHelper.getInstance().delete(item.get_id());
			animateRemoval(list, view);
			BroadCastLib.getInstance().sendRemoveContact(this, item);
		} catch (Exception e) {
			DebugLog.i("Error when remove item " + e);
		}
	}

	/**
	 * Binds the main list to contacts and the suggestion list to an empty adapter. addContact and
	 * the suggestion callbacks use the adapters created here.
	 */
	public void initData() {
		adapter = new Adapter(ContactActivity.this, contacts);
		list.setAdapter(adapter);
		adapterSuggest = new SuggestAdapter(this.getApplicationContext(), new ArrayList<Contact>());
		suggestList.setAdapter(adapterSuggest);
		suggestList.setVisibility(View.GONE);
		suggestList.setOnItemClickListener(onItemClick);
		hideKeyBoard();
	}

	private void hideKeyBoard() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(phone.getWindowToken(), 0);
	}

	private final AdapterView.OnItemClickListener onItemClick = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Selecting a new contact clears the field, which fires onTextChanged with empty text
			// and hides the add button. The suggestion list is then collapsed and the cursor moved
			// to the end.
			selectContact(position);
			setSuggestList(null);
			phone.setSelection(phone.getText().toString().length());
		}
	};

	private void selectContact(int position) {
		try {
			Contact item = adapterSuggest.getItem(position);
			if (item != null) {
				// Duplicate detection relies on Contact's equals; a duplicate only shows a toast.
				// Any exception is ignored.
				if (!contacts.contains(item)) {
					phone.setText("");
					addContact(item);
				} else {
					Toast.makeText(ContactActivity.this, getString(R.string.msg_add), Toast.LENGTH_SHORT).show();
				}
			}
		} catch (Exception e) {

		}
	}

	private final TextWatcher onTextChange = new TextWatcher() {

		public void onTextChanged(CharSequence s, int start, int before, int count) {
			try {
				// Reads the field rather than s. For example, "ann" shows matching suggestions and
				// hides the add button, while "09" shows suggestions and the add button.
				String word = phone.getText().toString();
				boolean isEmpty = TextUtils.isEmpty(word);
				if (!isEmpty) {
					// One shared Filter instance is used, so its query must be set before
					// each filtering pass.
					filter.setQuery(word);
					// Collections2.filter returns a live view, so it is copied into an ArrayList
					// to give the adapter a fixed snapshot.
					filteredList = new ArrayList<Contact>(Collections2.filter(contactPhone, filter));
					setSuggestList(filteredList);
					if (TextUtils.isDigitsOnly(word)) {
						showAddButton();
					} else {
						hideAddButton();
					}
				} else {
					setSuggestList(null);
					hideAddButton();
				}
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

	private Filter filter = new Filter();

	private void showAddButton() {
		// The visibility check keeps repeated keystrokes from restarting the slide; the button is
		// made visible as the slide starts so the motion can be seen.
		if (add.getVisibility() != View.VISIBLE) {
			ViewPropertyAnimator.animate(add).translationY(0).setListener(new AnimatorListenerAdapter() {

				public void onAnimationStart(Animator animation) {
					add.setVisibility(View.VISIBLE);
				}
			});
		}
	}

	private void hideAddButton() {
		// Here the button is hidden only when the upward slide ends, so it visibly leaves.
		if (add.getVisibility() != View.GONE) {
			ViewPropertyAnimator.animate(add).translationY(-heightAdd).setListener(new AnimatorListenerAdapter() {

				public void onAnimationEnd(Animator animation) {
					add.setVisibility(View.GONE);
				}
			});
		}
	}

	/**
	 * A null or empty list clears the data and slides the list up by its layout height, then hides
	 * it when the animation ends. A non-empty list slides it back to 0, shows it when that
	 * animation ends, and sets the data.
	 */
	private void setSuggestList(List<Contact> filteredList) {
		if (ListUtil.isEmpty(filteredList)) {
			adapterSuggest.setDatas(new ArrayList<Contact>());
			int height = suggestList.getLayoutParams().height;
			DebugLog.i("height animation: %d", height);
			if (suggestList.getVisibility() != View.GONE) {
				ViewPropertyAnimator.animate(suggestList).translationY(-height).setDuration(100).setListener(new AnimatorListenerAdapter() {
					public void onAnimationEnd(Animator animation) {
						suggestList.setVisibility(View.GONE);
					}
				}).start();
			}
		} else {
			if (suggestList.getVisibility() != View.VISIBLE) {
				ViewPropertyAnimator.animate(suggestList).translationY(0).setDuration(100).setListener(new AnimatorListenerAdapter() {
					public void onAnimationEnd(Animator animation) {
						suggestList.setVisibility(View.VISIBLE);
					}
				}).start();
			}
			adapterSuggest.setDatas(filteredList);

		}
	}

	/**
	 * Item ids are the database _id values, which animateRemoval uses as keys; a row with an empty
	 * name shows "No name".
	 */
	private class Adapter extends HitAdapter<Contact> {
		public Adapter(Context context, List<Contact> datas) {
			super(context, datas);
		}

		@Override
		public long getItemId(int position) {
			return getItem(position).get_id();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView;
			Holder holder;
			if (view == null) {
				view = layoutInflater.inflate(R.layout.layout_contact, null);
				holder = new Holder();
				holder.phoneNumber = ViewUtil.findView(view, R.id.phoneNumber);
				holder.name = ViewUtil.findView(view, R.id.name);
				holder.parent = ViewUtil.findView(view, R.id.parent);
				view.setTag(holder);
			} else {
				holder = (Holder) view.getTag();
			}
			Contact item = getItem(position);
			if (item != null) {
				holder.phoneNumber.setText(item.getNumber());
				String s = TextUtils.isEmpty(item.getName()) ? "No name" : item.getName();
				holder.name.setText(s);

			}
			return view;
		}

	}

	/**
	 * Shared by both adapters; parent is filled only for main list rows.
	 */
	private class Holder {
		private TextView phoneNumber;
		private TextView name;
		private View parent;
	}

	private class SuggestAdapter extends HitAdapter<Contact> {
		public SuggestAdapter(Context context, List<Contact> datas) {
			super(context, datas);
		}

		public View getView(int position, View convertView, android.view.ViewGroup parent) {
			View view = convertView;
			Holder holder;
			if (view == null) {
				view = layoutInflater.inflate(R.layout.auto_complete_item, null);
				holder = new Holder();
				holder.name = ViewUtil.findView(view, R.id.name);
				holder.phoneNumber = ViewUtil.findView(view, R.id.phoneNumber);
				view.setTag(holder);
			} else {
				holder = (Holder) view.getTag();
			}
			Contact item = getItem(position);
			if (item != null) {
				holder.name.setText(item.getName());
				holder.phoneNumber.setText(item.getNumber());
			}
			return view;
		};

	}

	/**
	 * Matches when the lowercased name followed by the number contains the lowercased query. For
	 * name "Ann" and number "0912" the text is "ann0912", so "N09" matches across the boundary. A
	 * null contact never matches, and Locale.ENGLISH keeps case mapping independent of the device
	 * locale.
	 */
	class Filter implements Predicate<Contact> {

		private String query;

		public String getQuery() {
			return query;
		}

		public void setQuery(String query) {
			this.query = query;
		}

		@Override
		public boolean apply(Contact contact) {

			boolean contains = false;
			if (contact != null) {
				// setQuery must run before apply. onTextChange always does this before it
				// filters.
				String lowerQuery = query.toLowerCase(Locale.ENGLISH);
				String lowerText = contact.getName() + contact.getNumber();
				lowerText = lowerText.toLowerCase(Locale.ENGLISH);

				contains |= lowerText.contains(lowerQuery);
			}
			return contains;

		}

	};

	private void addContact(Contact item) {
		// The item joins the list before the insert, so the id DBHelper returns lands on the same
		// object the adapter shows.
		contacts.add(item);
		item.set_id(DBHelper.getInstance().addContact(item));
		adapter.setDatas(contacts);
		hideKeyBoard();
		BroadCastLib.getInstance().sendAddContact(this, item);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Broadcasts an update with a null contact each time the screen is destroyed.
		BroadCastLib.getInstance().sendUpdateContact(this, null);
	}

	View.OnKeyListener onKeyListener = new View.OnKeyListener() {
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			// Back while suggestions show collapses them and consumes the key; otherwise Back is
			// handled as usual.
			if (keyCode == KeyEvent.KEYCODE_BACK && suggestList.getVisibility() == View.VISIBLE) {
				setSuggestList(null);
				return true;
			}
			return false;
		}
	};

	/**
	 * Maps item id to the row's top pixel before a removal; cleared after the animations start.
	 */
	HashMap<Long, Integer> mItemIdTopMap = new HashMap<Long, Integer>();

	/**
	 * Records the top of each visible row except the removed one, removes the item, then on the
	 * next pre-draw slides each row from its old top to its new one. For example, a row at top 200
	 * that lands at 100 gets delta 100 and moves up from 100 pixels lower.
	 */
	private void animateRemoval(final ListView listview, View viewToRemove) {
		int firstVisiblePosition = listview.getFirstVisiblePosition();
		for (int i = 0; i < listview.getChildCount(); ++i) {
			View child = listview.getChildAt(i);
			if (child != viewToRemove) {
				int position = firstVisiblePosition + i;
				long itemId = adapter.getItemId(position);
				mItemIdTopMap.put(Long.valueOf(itemId), child.getTop());
			}
		}

		// Resets the removed view's X offset before it can be reused; its position is read before
		// the adapter changes.
		ViewHelper.setTranslationX(viewToRemove, 0);
		// Delete the item from the adapter
		int position = list.getPositionForView(viewToRemove);
		adapter.remove(adapter.getItem(position));

		final ViewTreeObserver observer = listview.getViewTreeObserver();
		observer.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
			public boolean onPreDraw() {
				// The listener removes itself so it runs for one frame only, and returning true
				// lets that frame draw with the start offsets applied.
				observer.removeOnPreDrawListener(this);
				boolean firstAnimation = true;
				int firstVisiblePosition = listview.getFirstVisiblePosition();
				for (int i = 0; i < listview.getChildCount(); ++i) {
					final View child = listview.getChildAt(i);
					int position = firstVisiblePosition + i;
					long itemId = adapter.getItemId(position);
					Integer startTop = mItemIdTopMap.get(itemId);
					int duration = getResources().getInteger(hit.lib.R.integer.animation_duration);
					int top = child.getTop();
					if (startTop != null) {
						if (startTop != top) {
							int delta = startTop - top;
							ViewHelper.setTranslationY(child, delta);
							ViewPropertyAnimator.animate(child).setDuration(duration).setListener(null).translationY(0);
							if (firstAnimation) {
								firstAnimation = false;
							}
						}
					} else {
						// Rows that were not visible before have no recorded top, so they slide in
						// from one row plus divider away: from below for i > 0, from above for the
						// first child. With height 80 and divider 2 the start offset is 82.
						int childHeight = child.getHeight() + listview.getDividerHeight();
						startTop = top + (i > 0 ? childHeight : -childHeight);
						int delta = startTop - top;
						ViewHelper.setTranslationY(child, delta);
						ViewPropertyAnimator.animate(child).setDuration(duration).setListener(null).translationY(0);
						if (firstAnimation) {
							firstAnimation = false;
						}
					}
				}
				mItemIdTopMap.clear();
				return true;
			}
		});
	}
}
