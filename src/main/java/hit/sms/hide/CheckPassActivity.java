package hit.sms.hide;

import aba.giang.lib.SettingHelper;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.animation.AnticipateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.EditText;
import android.widget.TextView;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.view.ViewHelper;
import com.nineoldandroids.view.ViewPropertyAnimator;

import hit.lib.R;
import hit.util.ViewUtil;
import hit.widgets.HITActivity;
import hit.widgets.HITApp;

import java.util.Calendar;

public class CheckPassActivity extends HITActivity {
    protected EditText pass;
    protected TextView title;
    protected int count;

    @Override
    public void onGetView() {
        enter_anim_in = R.anim.in_from_right;
        enter_anim_out = R.anim.out_to_left;

        exit_anim_in = R.anim.in_from_left;
        exit_anim_out = R.anim.out_to_right;

        title = (TextView) findView(R.id.title);
        pass = (EditText) findView(sms.hidesms.R.id.pass);
        pass.addTextChangedListener(onTextChange);
    }

    private Handler handlerUpdateTime = new Handler();

    private Runnable runnableUpdateTime = new Runnable() {
        @Override
        public void run() {
            checkTime();
        }
    };

    private void checkTime() {
        long current = Calendar.getInstance().getTimeInMillis();
        long timeCheck = current - SettingHelper.getInstance().getTimeLastCheck();
        // input stays locked for 5 minutes after the last failed series
        if (timeCheck <= 5 * TimeUtil.MIN) {
            long left = 5 * TimeUtil.MIN - timeCheck;
            ViewUtil.setEnabled(pass, false);
            title.setTextColor(Color.RED);
            // minutes left, rounded up; the next check comes when that count drops
            title.setText(getString(sms.hidesms.R.string.lbl_error_input_pass, (left + TimeUtil.MIN - 1) / TimeUtil.MIN + " "
                    + getString(sms.hidesms.R.string.lbl_min)));
            handlerUpdateTime.postDelayed(runnableUpdateTime, (left - 1) % TimeUtil.MIN + 1);
        } else {
            ViewUtil.setEnabled(pass, true);
            title.setTextColor(getResources().getColor(R.color.primary_text_light));
            title.setText(sms.hidesms.R.string.lbl_input_pass);
        }
    }

    @Override
    public void onSetUpView(Bundle savedInstanceState) {
        title.setText(getPassTitle());
        checkTime();
    }

    @Override
    protected void onDestroy() {
        handlerUpdateTime.removeCallbacks(runnableUpdateTime);
        super.onDestroy();
    }

    protected String getPassTitle() {
        return getString(sms.hidesms.R.string.lbl_input_pass);
    }

    @Override
    public void onBackPressed() {

    }

    private final TextWatcher onTextChange = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            String strPass = pass.getText().toString().trim();
            checkPass(strPass);
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    @Override
    public int getLayout() {
        return sms.hidesms.R.layout.activity_pass;
    }

    protected void checkPass(String strPass) {
        if (!TextUtils.isEmpty(strPass)) {
            if (strPass.equalsIgnoreCase(SettingHelper.getInstance().getPass())) {
                doRight();
            } else if (strPass.length() == 4) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        count++;
                        // vibrate and reset
                        Vibrator vb = (Vibrator) getSystemService(VIBRATOR_SERVICE);
                        vb.vibrate(500);
                        pass.setText("");
                        if (count >= 5) {
                            // remember lock time, input is locked for 5 minutes, then five more tries
                            count = 0;
                            SettingHelper.getInstance().setTimeLastCheck(Calendar.getInstance().getTimeInMillis());
                            ViewPropertyAnimator.animate(title).translationX(-HITApp.SCREEN_DEFAULT_WIDTH)
                                    .setInterpolator(new AnticipateInterpolator())
                                    .setListener(new AnimatorListenerAdapter() {
                                        @Override
                                        public void onAnimationEnd(Animator animation) {
                                            ViewHelper.setTranslationX(title, HITApp.SCREEN_DEFAULT_WIDTH);
                                            title.setTextColor(Color.RED);
                                            title.setText(getString(sms.hidesms.R.string.lbl_error_input_pass, 5 + " "
                                                    + getString(sms.hidesms.R.string.lbl_min)));
                                            ViewPropertyAnimator.animate(title).translationX(0)
                                                    .setInterpolator(new OvershootInterpolator()).setListener(null);
                                        }
                                    });
                            ViewUtil.setEnabled(pass, false);
                            checkTime();
                        }
                    }
                }, 300);
            }
        }
    }

    protected void doRight() {
        finish();
    }

}
