/*
 * Base dialog that keeps its host activity from onAttach and the inflated root, which findView
 * searches.
 */
package hit.widgets;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Base dialog: inflates getLayout(), then calls onGetView() and onSetUpView().
 */
public abstract class HITDialogFragmentLib extends DialogFragment {
	protected Activity activity;
	private View root;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// findView reads root, so it works from onGetView onward; called before this assignment it
		// throws NullPointerException.
		root = inflater.inflate(getLayout(), container, false);
		onGetView();
		onSetUpView(savedInstanceState);
		return root;
	}

	public abstract int getLayout();

	public abstract void onGetView();

	public abstract void onSetUpView(Bundle savedInstanceState);

	public View findView(int id) {
		return root.findViewById(id);
	}
}
