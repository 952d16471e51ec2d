/*
 * Base fragment that inflates its layout, runs the subclass hooks, and can swap itself for another
 * fragment in the same container. setAnimation stores four animation resource ids that replace()
 * passes to the transaction; left unset they are 0, which plays no animation.
 */
package hit.widgets;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Base fragment: inflates getLayout(), then calls onGetView() and onSetUpView().
 */
public abstract class HITFragment extends Fragment {
	protected Activity activity;
	private View root;
	private int enterIn, enterOut, exitIn, exitOut;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// root must be set before the hooks run, as findView reads it.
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

	public void setAnimation(int enterIn, int enterOut, int exitIn, int exitOut) {
		this.enterIn = enterIn;
		this.enterOut = enterOut;
		this.exitIn = exitIn;
		this.exitOut = exitOut;
	}

	/**
	 * Puts the fragment in this one's container, with the animations given to setAnimation.
	 */
	public void replace(Fragment fragment) {
		// getId() here is the id of the container this fragment sits in, so the new fragment takes
		// its place; allowing state loss lets this run after the state was saved.
		getFragmentManager().beginTransaction().setCustomAnimations(enterIn, enterOut, exitIn, exitOut)
				.replace(getId(), fragment).commitAllowingStateLoss();
	}
}
