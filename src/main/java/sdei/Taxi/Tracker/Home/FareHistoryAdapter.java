/*
 * Binds fare history rows in an expandable list. ComplexExpandableAdapter calls setGroupView and
 * setChildView for each view and data item, and taps become calls on the
 * FareHistoryAdapterCallback given to setPropertyCallback. Group rows show a numbered pickup
 * address and ask the callback to collapse other groups. Child rows show text values or wire edit,
 * text, print and more-options actions to the row's trip. The callback must be set before any
 * bound view can be tapped.
 */
package sdei.Taxi.Tracker.Home;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import sdei.Taxi.Tracker.R;
import sdei.Taxi.Tracker.service.sync.map.model.FareHistoryDetails;
import sdei.Taxi.Tracker.service.sync.map.model.TripList;
import sdei.Taxi.Tracker.widget.ComplexExpandableAdapter;

public class FareHistoryAdapter extends ComplexExpandableAdapter implements ComplexExpandableAdapter.ViewBinder {
	private Context mContext;
	private FareHistoryAdapterCallback mCallback;

	public interface FareHistoryAdapterCallback {
		public void EditTrip(int groupposition, FareHistoryDetails mdetails);

		public void PrintTrip(FareHistoryDetails mdetails, int vouchercount);

		public void MailTrip(int groupposition, FareHistoryDetails mdetails);
		
		public void TextTrip(int groupposition, FareHistoryDetails mdetails);

		public void collapseOtherGroup(int groupposition);

		public void setRelativeLayoutPostion(int groupposition, TripList triplist);

		void moreOptionSelected(int groupposition, FareHistoryDetails details);
	}

	public FareHistoryAdapter(Context context, List<? extends Map<String, ?>> groupData, List<? extends List<? extends Map<String, ?>>> childData, int groupLayout, int childLayout, String[] groupFrom, String[] childFrom,
			int[] groupTo, int[] childTo) {
		super(context, groupData, childData, groupLayout, childLayout, groupFrom, childFrom, groupTo, childTo);
		mContext = context;
	}

	public void setPropertyCallback(FareHistoryAdapterCallback callback) {
		mCallback = callback;
	}

	@Override
	public boolean setGroupView(final int groupPositioin, final View view, Object data, boolean isExpanded) {
		// Null data hides the view; any other data makes it visible again, since recycled views
		// may have been hidden.
		if (data == null) {
			view.setVisibility(View.GONE);
			return true;
		}// End of if
		else {
			view.setVisibility(View.VISIBLE);
		}// End of else

		// The row container gets the collapse listener only when its data is a trip.
		if (view instanceof RelativeLayout) {
			if (data instanceof FareHistoryDetails) {
				view.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mCallback.collapseOtherGroup(groupPositioin);
					}
				});
			}
			return true;
		}

		if (view instanceof TextView) {
			// Map data carries the trip under "trip_address_list" and the list size under "size".
			if (data instanceof HashMap<?, ?>) {
				HashMap<String, Object> mMap = (HashMap<String, Object>) data;
				final FareHistoryDetails pushADetails = (FareHistoryDetails) mMap.get("trip_address_list");
				Integer sz = (Integer) mMap.get("size");
				if (view.getId() == R.id.trip_address) {
					TextView textView = (TextView) view;
					// The numbers count down from the list size. With size 5, group 0 shows "#5 "
					// and group 4 shows "#1 ", and a null pickup address shows "N/A".
					textView.setText(new StringBuilder().append("#").append(sz.intValue() - groupPositioin).append(" ").append(pushADetails.getPickup_address() != null ? pushADetails.getPickup_address() : "N/A").toString());
					view.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							mCallback.collapseOtherGroup(groupPositioin);
						}
					});

					// Returning true consumes the long press on the address, so it goes no
					// further.
					view.setOnLongClickListener(new View.OnLongClickListener() {
						@Override
						public boolean onLongClick(View v) {
							return true;
						}
					});
				}
			} else if (data instanceof FareHistoryDetails) {
				// A trip bound to the time field hides it.
				if (view.getId() == R.id.trip_time) {
					view.setVisibility(View.GONE);
				}
			}
		} else {
			// Each view type other than RelativeLayout and TextView is rejected with an exception.
			throw new IllegalStateException(view.getClass().getName() + mContext.getString(R.string._is_not_a_) + mContext.getString(R.string._view_that_can_be_bounds_by_this_simpleexpandableadapter));
		}
		return true;
	}

	@Override
	public boolean setChildView(final int groupPositioin, final int childPosition, final View view, Object data, boolean isLastChild) {
		final TextView textView;
		if (data == null) {
			view.setVisibility(View.GONE);
			return true;
		}// if ends
		else {
			view.setVisibility(View.VISIBLE);
		}// else ends

		if (view instanceof LinearLayout) {
			if (data instanceof FareHistoryDetails) {
				((LinearLayout) view).setVisibility(View.VISIBLE);
			}
			return true;

		}// if ends

		if (view instanceof RelativeLayout) {
			// Returning false leaves the long press on the child cell unconsumed.
			if (view.getId() == R.id.property_cell_child) {
				view.setOnLongClickListener(new View.OnLongClickListener() {
					@Override
					public boolean onLongClick(View v) {
						return false;
					}
				});
			}
			return true;

		}// if ends

		if (view instanceof TextView) {
			// Integer and String data set the text. Trip details only attach the edit, text, print
			// or more-options action, chosen by view id.
			if (data instanceof Integer) {
				textView = ((TextView) view);

				textView.setText(String.valueOf(((Integer) data).intValue()));

			}// end of if
			else if (data instanceof String) {
				textView = ((TextView) view);

				textView.setText((String) data);

			}// endof else
			else if (data instanceof FareHistoryDetails) {

				final FareHistoryDetails pushADetails = (FareHistoryDetails) data;
				if (view.getId() == R.id.trip_edit) {
					((TextView) view).setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							mCallback.EditTrip(groupPositioin, pushADetails);
						}
					});
				}

				else if (view.getId() == R.id.trip_text) {
					((TextView) view).setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							mCallback.TextTrip(groupPositioin, pushADetails);
						}
					});
				}

				else if (view.getId() == R.id.trip_print) {
					((TextView) view).setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// The group position is passed as the second argument, which the
							// interface calls vouchercount.
							mCallback.PrintTrip(pushADetails, groupPositioin);
						}
					});
				}

				else if (view.getId() == R.id.more_txt) {
					((TextView) view).setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							mCallback.moreOptionSelected(groupPositioin, pushADetails);
						}
					});
				}

			}
			return true;

		}// if ends

		else {
			// Views other than LinearLayout, RelativeLayout and TextView cannot be bound here and
			// throw.
			throw new IllegalStateException(view.getClass().getName() + mContext.getString(R.string._is_not_a_) + mContext.getString(R.string._view_that_can_be_bounds_by_this_simpleexpandableadapter));
		}
	}// setChild

}
