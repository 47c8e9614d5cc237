/*
 * Binds transaction history rows through SimpleListAdapter's ViewBinder hook: strings fill the
 * name and date labels, and a transaction type string picks the row icon. A null value hides its
 * view, and every call returns true.
 */
package sdei.Taxi.Tracker.Home.CreditCard;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

import sdei.Taxi.Tracker.R;
import sdei.Taxi.Tracker.widget.SimpleListAdapter;

public class CreditCardTransactionHistoryAdapter extends SimpleListAdapter  implements SimpleListAdapter.ViewBinder {
	private CreditCardTransactionHistoryAdapterCallback mCallback;
    public CreditCardTransactionHistoryAdapter(Context context,
            List<? extends Map<String, ?>> data, int resource, String[] from,
            int[] to) {
        super(context, data, resource, from, to);
    }
	
	public interface CreditCardTransactionHistoryAdapterCallback {
    }
	
	public void setPropertyCallback(CreditCardTransactionHistoryAdapterCallback callback) {
        mCallback = callback;
    }


	@Override
	public boolean setViewValue(View view, Object data, int i) {
		if (data == null) {
            view.setVisibility(View.GONE);
        } else {
            view.setVisibility(View.VISIBLE);
            if (view instanceof TextView) {
            	// Strings are applied only to the name and date labels; other text views stay
            	// visible but unchanged.
            	if (((data instanceof String))) {
            		if (view.getId() == R.id.transaction_name) {
            			((TextView) view).setText((String) data);
            		} else if (view.getId() == R.id.nfc_transaction_date) {
            			((TextView) view).setText((String) data);
            		}
                }
            } else if (view instanceof ImageView) {
            	if (view.getId() == R.id.imagetype) {
            		// The type is trimmed before comparing, so " CashSale " matches. CashSale
            		// shows the cash icon, CreditSale the mastercard icon, and CashRefund hides
            		// the icon, while any other value leaves the view's existing background.
            		if ((data instanceof String)) {
            			String transactionType = (String)data;
           			 	if (transactionType.trim().equals("CashSale")) {
        	            	((ImageView) view).setVisibility(View.VISIBLE);
        	            	((ImageView) view).setBackgroundResource(R.drawable.cash);
           			 	} else if (transactionType.trim().equals("CreditSale")) {
           			 		((ImageView) view).setVisibility(View.VISIBLE);
           			 		((ImageView) view).setBackgroundResource(R.drawable.mastercard);
           			 	} else if (transactionType.trim().equals("CashRefund")) {
           			 		((ImageView) view).setVisibility(View.GONE);
           			 	}
            		}
            	}
            }
        }
        return true;
	}

}
