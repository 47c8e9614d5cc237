/*
 * Binds row values for a SimpleListAdapter by supplying setViewValue as its ViewBinder. Null data
 * hides a view and non-null data shows it. String data is written into four known TextView ids.
 * For the amount and total views, the view and its position are also handed to the callback so the
 * caller can keep hold of them. setPropertyCallback must run before those views bind.
 */
package sdei.Taxi.Tracker.widget;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

import sdei.Taxi.Tracker.R;

public class MultiViewAdapter extends SimpleListAdapter implements SimpleListAdapter.ViewBinder{

	private MultiViewAdapterAdapterCallback mCallback;
	
	public MultiViewAdapter(Context context,
			List<? extends Map<String, ?>> data, int resource, String[] from,
			int[] to) {
		super(context, data, resource, from, to);
	}
	
	public void setPropertyCallback(MultiViewAdapterAdapterCallback callback){
		mCallback = callback;
	}
	
	@SuppressWarnings("deprecation")
	@Override
	public boolean setViewValue(View view, Object data, int position) {
		// Visibility is reset both ways because recycled rows may have been hidden before.
		if (data == null) {
            view.setVisibility(View.GONE);
        } else {
            view.setVisibility(View.VISIBLE);
        }
		if (view instanceof TextView) {
			if (data instanceof String) {
				if (view.getId() == R.id.textView_item_name) {
					((TextView) view).setText((String) data);
				}else if (view.getId() == R.id.textView_Item_amount) {
					((TextView) view).setText((String) data);
					// mCallback is used without a null check, so binding an amount view before
					// setPropertyCallback throws.
					mCallback.getAmountTextView(position, (TextView)view);
				}else if (view.getId() == R.id.textView_total_amount) {
					((TextView) view).setText((String) data);
					mCallback.getTotalAmountTextView(position, (TextView)view);
				}else if (view.getId() == R.id.textView_no_of_Item) {
					((TextView) view).setText((String) data);
				}
			}
		}else if (view instanceof ImageView) {
			// Image views with String data get only the visibility change.
			if ((view.getId() == R.id.imageView_camera_pic) && data instanceof String) {
			}
		}
		// Always true, so the base adapter never applies its own binding, even for unlisted ids.
		return true;
	}
	
	public interface MultiViewAdapterAdapterCallback {
		public void getAmountTextView(int position, TextView view);
		public void getTotalAmountTextView(int position, TextView view);
	}
}
