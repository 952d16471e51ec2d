package hit.widgets;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;

/**
 * Base screen: sets getLayout() as the content, then calls onGetView() and onSetUpView(). The
 * enter animations play when the screen opens, the exit animations when it finishes.
 */
public abstract class HITActivity extends FragmentActivity {
	private static final String PUBLISHER = "HIT";

	protected int enter_anim_in;
	protected int enter_anim_out;
	protected int exit_anim_in;
	protected int exit_anim_out;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getLayout());
		onGetView();
		onSetUpView(savedInstanceState);
		overridePendingTransition(enter_anim_in, enter_anim_out);
	}

	public abstract int getLayout();

	public void onGetView() {
	}

	public void onSetUpView(Bundle savedInstanceState) {
	}

	public View findView(int id) {
		return findViewById(id);
	}

	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(exit_anim_in, exit_anim_out);
	}

	/**
	 * Allows state loss, so a broadcast or a result that arrives while the screen is stopped still
	 * replaces the content.
	 */
	public void replaceFragment(Fragment fragment, int containerId) {
		getSupportFragmentManager().beginTransaction().replace(containerId, fragment).commitAllowingStateLoss();
	}

	public void viewGooglePlay(String packageName) {
		startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
	}

	public void moreApp() {
		startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:" + PUBLISHER)));
	}
}
