package hit.sms.hide;

import android.os.Bundle;
import android.view.View;

import hit.widgets.HITFragment;

import sms.hidesms.R;

public class AddContactFragment extends HITFragment {

    private View add;

    @Override
    public void onGetView() {
        add = findView(R.id.add);
        add.setOnClickListener(onCLick);
    }

    @Override
    public void onSetUpView(Bundle savedInstanceState) {

    }

    private final View.OnClickListener onCLick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
            case R.id.add:
                HomeActivity.class.cast(activity).showAddContact();
                break;
            default:
                break;
            }
        }
    };

    @Override
    public int getLayout() {
        return R.layout.fragment_add_contact;
    }

}
