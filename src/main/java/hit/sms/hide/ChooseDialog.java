package hit.sms.hide;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nineoldandroids.view.ViewHelper;
import com.nineoldandroids.view.ViewPropertyAnimator;

import hit.util.HitAdapter;
import hit.util.ViewUtil;
import hit.widgets.HITDialogFragmentLib;

import java.io.Serializable;
import java.util.List;

import sms.hidesms.R;

public class ChooseDialog extends HITDialogFragmentLib implements View.OnClickListener {
    private ListView list;
    private View okie;
    private View background;
    private Adapter adapter;
    private List<String> datas;
    private int current = 0;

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
        setStyle(DialogFragment.STYLE_NO_FRAME, hit.lib.R.style.activity_transparent);
    }

    @Override
    public void onSetUpView(Bundle savedInstanceState) {
        datas = (List<String>) getArguments().getSerializable(ConstainKey.DATA);
        current = getArguments().getInt(ConstainKey.INDEX);
        adapter = new Adapter(activity, datas);
        list.setAdapter(adapter);
        list.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
        list.setOnItemClickListener(onItemClick);

        ViewHelper.setAlpha(background, 0f);
        ViewPropertyAnimator.animate(background).alpha(1).setStartDelay(400);
    }

    private final AdapterView.OnItemClickListener onItemClick = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            current = position;
            adapter.notifyDataSetChanged();
        }

    };

    public static ChooseDialog newInstance(List<String> datas, OnItemSelected onItemClick, int index) {
        ChooseDialog result = new ChooseDialog();
        result.itemSelected = onItemClick;
        Bundle args = new Bundle();
        args.putSerializable(ConstainKey.DATA, (Serializable) datas);
        args.putInt(ConstainKey.INDEX, index);
        result.setArguments(args);
        return result;

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Window window = getDialog().getWindow();
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        window.getAttributes().windowAnimations = hit.lib.R.style.dialog_animation;
    }

    public void show(FragmentManager manager) {
        String tag = ChooseDialog.class.getSimpleName();
        Fragment f = manager.findFragmentByTag(tag);
        FragmentTransaction ft = manager.beginTransaction();
        ft.setCustomAnimations(hit.lib.R.anim.in_from_top, hit.lib.R.anim.out_to_top);

        if (f != null) {
            ft.remove(f);
        }

        this.show(ft, tag);
    }

    private class Holder {
        private TextView text;
        private ImageView check;
    }

    private class Adapter extends HitAdapter<String> {

        public Adapter(Context context, List<String> datas) {
            super(context, datas);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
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

            String item = getItem(position);
            if (item != null) {
                holder.text.setText(item);
                holder.check.setSelected(current == position);
            }

            return view;
        }
    }

    public interface OnItemSelected {
        void onItemSelected(int index);
    }

    public OnItemSelected itemSelected;

    @Override
    public void onClick(View v) {
        background.setVisibility(View.GONE);
        if (itemSelected != null) {
            itemSelected.onItemSelected(current);
        }
        dismiss();
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }
}
