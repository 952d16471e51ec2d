/*
 * Singleton building ad requests for the Google Mobile Ads library: a banner loads into the given
 * view when there is one, and a full-screen ad is created, starts loading at once and is handed
 * back for the caller to show.
 */
package hit.widgets;

import android.app.Activity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public class AdHelper {
	private static AdHelper instance = new AdHelper();

	public static synchronized AdHelper getInstance() {
		return instance;
	}

	private AdHelper() {
	}

	public AdRequest genAdRequest() {
		return new AdRequest.Builder().build();
	}

	public void loadAdBanner(AdView adView) {
		if (adView != null) {
			adView.loadAd(genAdRequest());
		}
	}

	public InterstitialAd loadAdFull(Activity activity, String unitId) {
		InterstitialAd interstitial = new InterstitialAd(activity);
		interstitial.setAdUnitId(unitId);
		interstitial.loadAd(genAdRequest());
		return interstitial;
	}
}
