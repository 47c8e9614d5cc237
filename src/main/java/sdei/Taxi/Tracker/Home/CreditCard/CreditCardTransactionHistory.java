/*
 * Builds a list of rows for the one transaction the profile holds and shows it through
 * CreditCardTransactionHistoryAdapter. Each row is a map whose three keys are bound in order to
 * the three view ids of the item layout, and the adapter also acts as its own view binder. With no
 * history, a toast appears and the list stays empty.
 */
package sdei.Taxi.Tracker.Home.CreditCard;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import sdei.Taxi.Tracker.R;
import sdei.Taxi.Tracker.TaxiTrackerProfile;
import sdei.Taxi.Tracker.service.sync.map.model.RoamTransactionHistoryData;

/**
 * Lists the card transaction the profile keeps: amount, date and a type icon.
 */
public class CreditCardTransactionHistory extends Activity {
	public static final String TAG = CreditCardTransactionHistory.class.getSimpleName();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_credit_card_transaction_history);
		findViewById(R.id.transactionhistoryback).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// The list starts empty so the adapter still gets a list when there is no history.
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		RoamTransactionHistoryData history = TaxiTrackerProfile.getInstance().getTransactionHistory();
		if (history == null) {
			Toast.makeText(this, R.string.not_getting_the_transaction_history_list_, Toast.LENGTH_SHORT).show();
		} else {
			Map<String, Object> row = new HashMap<String, Object>();
			// Currency code and amount are joined with a space into one text; a code USD and
			// amount 12.34 give "USD 12.34".
			row.put("transaction_name", history.getCurrencyCode() + " " + history.getAmount());
			row.put("nfc_transaction_date", history.getDate());
			// The transaction type is bound to the imagetype view.
			row.put("imagetype", history.getTransactiontype());
			rows.add(row);
		}
		// The from keys and to ids pair up by position, so both arrays must keep the same order.
		CreditCardTransactionHistoryAdapter adapter = new CreditCardTransactionHistoryAdapter(this, rows,
				R.layout.activity_credit_card_transaction_history_item,
				new String[]{"transaction_name", "nfc_transaction_date", "imagetype"},
				new int[]{R.id.transaction_name, R.id.nfc_transaction_date, R.id.imagetype});
		// The adapter binds its own views, including the image view that receives the transaction
		// type.
		adapter.setViewBinder(adapter);
		((ListView) findViewById(R.id.wallpaper_list)).setAdapter(adapter);
	}
}
