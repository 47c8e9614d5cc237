/*
 * Feeds an expandable list from a list of group maps and a parallel list of child-map lists. Each
 * row is inflated once and reused. Each view id in the to array is then looked up and handed to
 * the ViewBinder, with the value stored under the from key of the same index, and the binder does
 * all the drawing. Data can be swapped with setData, and positions serve as ids.
 */
package sdei.Taxi.Tracker.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;

import java.util.List;
import java.util.Map;

/**
 * Binds group maps and their child maps to group/child layouts: the value under each from key
 * (null when absent) goes to the ViewBinder with the row's view of the matching to id.
 */
public class ComplexExpandableAdapter extends BaseExpandableListAdapter {

	/**
	 * The adapter discards the boolean these return, and calls them only for views that exist in
	 * the row.
	 */
	public interface ViewBinder {
		boolean setGroupView(int groupPosition, View view, Object data, boolean isExpanded);

		boolean setChildView(int groupPosition, int childPosition, View view, Object data, boolean isLastChild);
	}

	private final LayoutInflater mInflater;
	private List<? extends Map<String, ?>> mGroupData;
	/**
	 * Indexed like mGroupData: entry g holds the child maps of group g, so there must be an entry
	 * for every group position.
	 */
	private List<? extends List<? extends Map<String, ?>>> mChildData;
	private final int mGroupLayout;
	private final int mChildLayout;
	private final String[] mGroupFrom;
	private final String[] mChildFrom;
	private final int[] mGroupTo;
	/**
	 * From and to arrays pair by index and the loops run over the to array, so each from array
	 * must be at least as long as its to array.
	 */
	private final int[] mChildTo;
	private ViewBinder mViewBinder;

	public ComplexExpandableAdapter(Context context, List<? extends Map<String, ?>> groupData,
			List<? extends List<? extends Map<String, ?>>> childData, int groupLayout, int childLayout,
			String[] groupFrom, String[] childFrom, int[] groupTo, int[] childTo) {
		mInflater = LayoutInflater.from(context);
		mGroupData = groupData;
		mChildData = childData;
		mGroupLayout = groupLayout;
		mChildLayout = childLayout;
		mGroupFrom = groupFrom;
		mChildFrom = childFrom;
		mGroupTo = groupTo;
		mChildTo = childTo;
	}

	public void setViewBinder(ViewBinder viewBinder) {
		mViewBinder = viewBinder;
	}

	public void setData(List<? extends Map<String, ?>> groupData, List<? extends List<? extends Map<String, ?>>> childData) {
		mGroupData = groupData;
		mChildData = childData;
	}

	@Override
	public int getGroupCount() {
		// Null group data counts as zero groups, so the adapter can be attached before any data is
		// set.
		return mGroupData == null ? 0 : mGroupData.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return mChildData.get(groupPosition).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return mGroupData.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return mChildData.get(groupPosition).get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// This is only the child position, so children in different groups share ids; for example,
		// the first child of every group has id 0.
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		// A recycled row keeps what the binder last set, so the binder must set every view on each
		// call.
		View row = convertView != null ? convertView : mInflater.inflate(mGroupLayout, parent, false);
		Map<String, ?> map = mGroupData.get(groupPosition);
		for (int i = 0; i < mGroupTo.length; i++) {
			View v = row.findViewById(mGroupTo[i]);
			if (v != null && mViewBinder != null) {
				mViewBinder.setGroupView(groupPosition, v, map.get(mGroupFrom[i]), isExpanded);
			}
		}
		return row;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {
		View row = convertView != null ? convertView : mInflater.inflate(mChildLayout, parent, false);
		Map<String, ?> map = mChildData.get(groupPosition).get(childPosition);
		for (int i = 0; i < mChildTo.length; i++) {
			View v = row.findViewById(mChildTo[i]);
			if (v != null && mViewBinder != null) {
				mViewBinder.setChildView(groupPosition, childPosition, v, map.get(mChildFrom[i]), isLastChild);
			}
		}
		return row;
	}
}
