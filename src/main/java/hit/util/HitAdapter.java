package hit.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * Adapter over the very list it is given, so a change made through it is seen by every holder of
 * that list.
 */
public abstract class HitAdapter<T> extends BaseAdapter {
	protected LayoutInflater layoutInflater;
	private List<T> datas;

	public HitAdapter(Context context, List<T> datas) {
		this.layoutInflater = LayoutInflater.from(context);
		this.datas = datas;
	}

	@Override
	public int getCount() {
		return datas == null ? 0 : datas.size();
	}

	@Override
	public T getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void setDatas(List<T> datas) {
		this.datas = datas;
		notifyDataSetChanged();
	}

	public void remove(T item) {
		datas.remove(item);
		notifyDataSetChanged();
	}
}
