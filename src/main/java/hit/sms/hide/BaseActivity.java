package hit.sms.hide;

import android.os.Bundle;
import android.view.View;

import com.google.android.gms.ads.AdView;

import hit.widgets.AdHelper;
import hit.widgets.HITActivity;

import sms.hidesms.R;

public abstract class BaseActivity extends HITActivity {
    protected AdView adview;
    protected View rate, more;

    @Override
    public void onGetView() {
        adview = (AdView) findView(R.id.adview);
        rate = findView(R.id.rate);
        more = findView(R.id.more);

        rate.setOnClickListener(onActionClick);
        more.setOnClickListener(onActionClick);
    }

    @Override
    public void onSetUpView(Bundle savedInstanceState) {
        AdHelper.getInstance().loadAdBanner(adview);
    }

    private final View.OnClickListener onActionClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
            case R.id.rate:
                viewGooglePlay(getPackageName());
                break;
            case R.id.more:
                moreApp();
                break;
            default:
                break;
            }
        }
    };
}
