/*
 * List adapter for review-order rows that binds its own text values and reports taps on a row's
 * title to a callback, passing the row position. Each value passes through setViewValue, and a
 * null value hides its view.
 */
package sdei.Taxi.Tracker.Home.CreditCard;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

import sdei.Taxi.Tracker.R;
import sdei.Taxi.Tracker.widget.SimpleListAdapter;

public class CreditCardReviewOrderAdapter extends SimpleListAdapter implements SimpleListAdapter.ViewBinder
{
	private CreditCardReviewOrderAdapterCallback mCallback;
	public CreditCardReviewOrderAdapter(Context context, List<? extends Map<String,?>> data, int resource, String[] from, int[] to)
	{
		super(context, data, resource, from, to);
	}
	
	public void setPropertyCallback(CreditCardReviewOrderAdapterCallback callback)
	{
		mCallback=callback;
	}
	
	/**
	 * Returns true for every view, including ones it leaves untouched. A non-null value sets the
	 * view visible again, so a view hidden for an earlier null shows when it is bound again.
	 */
	public boolean setViewValue(View view, Object data, final int position)
	{
		if (data == null) {
			view.setVisibility(View.GONE);
		} else {
			view.setVisibility(View.VISIBLE);
			if (view instanceof TextView && data instanceof String) {
				if (view.getId() == R.id.data_text) {
					((TextView) view).setText((String) data);	
					((TextView) view).setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							// setPropertyCallback must have been called before a title is tapped,
							// since mCallback is used without a check. The returned string is
							// ignored.
							mCallback.CheckVariableName(position);
						}
					});
				} else if (view.getId() == R.id.data_amount) {
					((TextView) view).setText((String) data);
				}
	        }
		}
		return true;
	}
	
	
	public interface CreditCardReviewOrderAdapterCallback
	{
		public String CheckVariableName(int Position);
	}
}
