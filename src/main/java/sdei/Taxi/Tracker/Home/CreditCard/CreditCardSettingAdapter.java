/*
 * Binds the rows of a settings list from map data through SimpleListAdapter's ViewBinder hook. A
 * string fills the name label, a boolean shows or hides the navigation arrow, and a map holding
 * "visibility" and "status" drives an on/off toggle. Toggle taps report the row index and the
 * requested new state to a callback registered with setPropertyCallback; until one is set, a tap
 * throws NullPointerException.
 */
package sdei.Taxi.Tracker.Home.CreditCard;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import sdei.Taxi.Tracker.R;
import sdei.Taxi.Tracker.widget.SimpleListAdapter;

public class  CreditCardSettingAdapter extends SimpleListAdapter  implements SimpleListAdapter.ViewBinder {
    
    /**
     * Receives toggle changes; null until setPropertyCallback is called.
     */
    private CreditCardSettingAdapterCallback mCallback;
    
    public CreditCardSettingAdapter(Context context,
            List<? extends Map<String, ?>> data, int resource, String[] from,
            int[] to) {
        super(context, data, resource, from, to);
    }
	
	public void setPropertyCallback(CreditCardSettingAdapterCallback callback) {
        mCallback = callback;
    }

	/**
	 * Always returns true, whatever the view or value.
	 */
	@Override
	public boolean setViewValue(View view, Object data, int i) {
		// A final copy lets the click listeners below capture the row position.
		final int index = i;
		if (data == null) {
            // GONE removes the view's space entirely for a null value.
            view.setVisibility(View.GONE);
        } else {
            view.setVisibility(View.VISIBLE);
            if (view instanceof TextView) {
                if (((data instanceof String))) {
                    // Strings are applied only to the name label; other text views are left
                    // visible but unchanged.
                    if (view.getId() == R.id.setting_name) {
                        ((TextView) view).setText((String) data);
                    }
                } 
                else if (((data instanceof Boolean))) {
                	if (view.getId() == R.id.setting_right_navig) {
                		boolean isNevigation = (Boolean) data;
                		// INVISIBLE keeps the arrow's space, so the row layout does not shift.
                		if (isNevigation)
                			((TextView) view).setVisibility(View.VISIBLE);
                		else
                			((TextView) view).setVisibility(View.INVISIBLE);
                    }
                } 
                else {
                	if ((data instanceof HashMap<?,?>)) {
                		if (view.getId() == R.id.setting_on_offbtn) {
                    		HashMap mHashMapData = (HashMap<?,?>) data;
                    		
                    		// Both keys must hold Booleans; a missing key yields null and unboxing
                    		// throws NullPointerException.
                    		boolean visibility = ((Boolean)mHashMapData.get("visibility")) ? true: false;
                    		boolean status = ((Boolean)mHashMapData.get("status")) ? true: false;
                    		
                    		if (visibility == true) {
                    			((TextView) view).setVisibility(View.VISIBLE);
                    			
                    			// The image shows the current state and the listener asks for the
                    			// opposite, e.g. row 2 shown on calls statusChange(2, false); each
                    			// bind replaces the previous listener.
                    			if (status == true) {
                    				((TextView) view).setBackgroundResource(R.drawable.im_select_radiobutton_inactive_on_btn);
                    				((TextView) view).setOnClickListener(new View.OnClickListener() {
                    		            @Override
                    		            public void onClick(View v) {
                    		            	mCallback.statusChange(index , false);
                    		            }
                    		        });
                    			} else {
                    				((TextView) view).setBackgroundResource(R.drawable.im_select_radiobutton_inactive_off_btn);
                    				((TextView) view).setOnClickListener(new View.OnClickListener() {
                    		            @Override
                    		            public void onClick(View v) {
                    		            	mCallback.statusChange(index , true);
                    		            }
                    		        });
                    			}
                    		} else {
                    			((TextView) view).setVisibility(View.INVISIBLE);
                    		}
                    	}
                    }
                }
            }
		}
		return true;
	}
	  /**
	   * Implemented by whatever owns the list; it gets the row index and the state the user asked
	   * for.
	   */
	  public interface CreditCardSettingAdapterCallback {
	        public void statusChange(int index , boolean status);
	    }
}
