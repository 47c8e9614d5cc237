/*
 * Fills list rows of one layout from a list of maps. Each row is inflated once and reused, and
 * each view found for an id in the to array goes to the ViewBinder with the value stored under the
 * matching from key. The binder draws everything; without one, the rows stay as inflated.
 */
package sdei.Taxi.Tracker.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;
import java.util.Map;

/**
 * Binds a list of maps to rows of one layout: for each row, the value under from[i] (null when
 * absent) goes to the ViewBinder with the row's view to[i].
 */
public class SimpleListAdapter extends BaseAdapter {

	public interface ViewBinder {
		boolean setViewValue(View view, Object data, int position);
	}

	private final LayoutInflater mInflater;
	private List<? extends Map<String, ?>> mData;
	private final int mResource;
	private final String[] mFrom;
	private final int[] mTo;
	private ViewBinder mViewBinder;

	public SimpleListAdapter(Context context, List<? extends Map<String, ?>> data, int resource, String[] from,
			int[] to) {
		mInflater = LayoutInflater.from(context);
		mData = data;
		mResource = resource;
		mFrom = from;
		mTo = to;
	}

	public void setViewBinder(ViewBinder viewBinder) {
		mViewBinder = viewBinder;
	}

	public void setData(List<? extends Map<String, ?>> data) {
		mData = data;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the adapter can be attached before data is set.
		return mData == null ? 0 : mData.size();
	}

	@Override
	public Object getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row keeps what the binder last set, so the binder must set each view on every
		// call.
		View row = convertView != null ? convertView : mInflater.inflate(mResource, parent, false);
		Map<String, ?> map = mData.get(position);
		for (int i = 0; i < mTo.length; i++) {
			View v = row.findViewById(mTo[i]);
			if (v != null && mViewBinder != null) {
				mViewBinder.setViewValue(v, map.get(mFrom[i]), position);
			}
		}
		return row;
	}
}
