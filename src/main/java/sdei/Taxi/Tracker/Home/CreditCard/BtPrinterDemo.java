/*
 * Prints a plain-text trip receipt to the Bluetooth printer whose address is saved in preferences.
 * Creating an instance fills the static adapter, service, context and company fields and starts a
 * connection. It must run before the static print call, which reads those fields. print shows a
 * progress dialog, stores the receipt values and sends the formatted text after a delay. If the
 * link is not up yet, the "yes" flag makes the state-change handler send the text once the service
 * reports state 3. After the write the dialog closes, or for the "Email" caller the service stops
 * and the fare trip screen opens five seconds later.
 */
package sdei.Taxi.Tracker.Home.CreditCard;

import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.Spanned;
import android.view.KeyEvent;
import android.widget.Toast;

import java.io.UnsupportedEncodingException;

import sdei.Taxi.Tracker.Printer.BluetoothService;
import sdei.Taxi.Tracker.R;
import sdei.Taxi.Tracker.util.Util;

public class BtPrinterDemo extends Activity {

	private static final int REQUEST_CONNECT_DEVICE = 1;
	private static final int REQUEST_ENABLE_BT = 2;

	/**
	 * All state is static, so every instance and the static print path share one adapter, service,
	 * dialog and set of receipt values, and each new instance replaces them.
	 */
	private static BluetoothAdapter mBluetoothAdapter = null;
	private static BluetoothService mService = null;
	/**
	 * Codes read by mHandler in its msg.what switch; MESSAGE_READ and MESSAGE_WRITE are accepted
	 * and ignored.
	 */
	public static final int MESSAGE_STATE_CHANGE = 1;
	public static final int MESSAGE_READ = 2;
	public static final int MESSAGE_WRITE = 3;
	public static final int MESSAGE_DEVICE_NAME = 4;
	public static final int MESSAGE_TOAST = 5;

	/**
	 * Bundle keys for the device name and toast text carried by MESSAGE_DEVICE_NAME and
	 * MESSAGE_TOAST messages.
	 */
	public static final String DEVICE_NAME = "device_name";
	public static final String TOAST = "toast";

	private static Dialog mLoadDialog;
	static String callingClass = "";

	/**
	 * Holds "yes" or "no" and shares its name with the sendMessage method; "yes" makes a
	 * state-change message with arg1 3 send the stored receipt.
	 */
	static String sendMessage;
	static String mBlueToothAddress = "";
	static Context mContext;

	/**
	 * print sets these receipt values and getCreditCardDetails reads them; the two company fields
	 * are filled by getDispacherDetails instead.
	 */
	static String car_no = "";
	static String currentDate = "";
	static String startTime = "";
	static String technology_fee = "";
	static String tip = "";
	static String tax = "";
	static String discount = "";
	static String endtime = "";
	static String fare = "";
	static String total = "";
	static  String taxicompanyname;
	static  String company_phone;

	public BtPrinterDemo( Context context) {

		mContext = context;
		mBlueToothAddress = Util.getBluetoothPreferences(mContext);
		mService = null;
		mBluetoothAdapter = null;
		// Get local Bluetooth adapter
		mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

		// If the adapter is null, then Bluetooth is not supported
		if (mBluetoothAdapter == null) {
			Toast.makeText(mContext, "Bluetooth is not available.",
					Toast.LENGTH_SHORT).show();
			finish();
		} else {
			getDispacherDetails(context);
			// The service reports connection progress to mHandler, which is how a deferred print
			// gets sent once the link comes up.
			mService = new BluetoothService(this, mHandler);
			// "no" keeps the connection opened here from printing anything when it reaches state
			// 3.
			sendMessage = "no";
			if (!mBluetoothAdapter.isEnabled()) {

				// enable() returns before the radio is on, so the connect waits 4000 ms instead of
				// running at once.
				BluetoothAdapter.getDefaultAdapter().enable();
				Handler handle = new Handler();
				handle.postDelayed(new Runnable() {

					@Override
					public void run() {
						connectPrinter();
					}
				}, 4000L);
			}

			else {
				connectPrinter();
			}
		}
	}	

	private void getDispacherDetails(Context activity) {

		// A missing key yields an empty string, so the company name or phone line on the receipt
		// is just blank.
		SharedPreferences sp = activity.getSharedPreferences(activity
				.getResources().getString(R.string.taxitack_unique),
				Context.MODE_PRIVATE);
		taxicompanyname = sp.getString(
				activity.getResources().getString(R.string.businessname), "");
		company_phone = sp.getString(activity.getResources().getString(
				R.string.phone), "");
	}

	public static void print(String callingClass, String carNo,
			String current_date, String startDate, String endDate,
			String sub_total_amount, String technology_fee_, String tip_, String tax_,
			String discount_, String total_paid_amount) {

		// Each call builds a new dialog and overwrites the reference, so the handler and
		// sendMessage can dismiss only the latest one.
		mLoadDialog = new Dialog(mContext);
		mLoadDialog.setContentView(R.layout.dialog_layout_login);
		mLoadDialog.setTitle("Printing ..");
		mLoadDialog.setCancelable(true);
		mLoadDialog.setCanceledOnTouchOutside(false);
		// Back cancels the dialog and returns true to consume the key; every other key returns
		// false and is handled as usual.
		mLoadDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				boolean status = false;
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					// Canceling the dialog.
					dialog.cancel();
					status = true;
				}
				return status;
			}
		});

		mLoadDialog.show();

		BtPrinterDemo.callingClass = callingClass;
		car_no = carNo;
		currentDate = current_date;
		startTime = startDate;
		endtime = endDate;
		fare = sub_total_amount;
		technology_fee = technology_fee_;
		tip = tip_;
		tax = tax_;
		discount = discount_;
		total = total_paid_amount;
		// mBluetoothAdapter is only non-null after a constructor that found an adapter, so an
		// instance must exist before print is called.
		if (!mBluetoothAdapter.isEnabled()) {

			BluetoothAdapter.getDefaultAdapter().enable();
			Handler handle = new Handler();
			handle.postDelayed(new Runnable() {

				@Override
				public void run() {
					// Setting the flag before connecting lets mHandler send the receipt when the
					// service reports state 3.
					sendMessage = "yes";
					connectPrinter();
				}
			}, 4000L);
		}

		else {
			// The link is expected to be up from the constructor; if it is not, sendMessage
			// reconnects and sets the flag itself.
			handlerForsendingmessage();
		}

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Both request codes retry connectPrinter on RESULT_OK; a refused enable request shows a
		// toast and finishes instead.
		switch (requestCode) {

		case REQUEST_CONNECT_DEVICE:
			// When DeviceListActivity returns with a device to connect
			if (resultCode == Activity.RESULT_OK) {
				connectPrinter();
			}
			break;

		case REQUEST_ENABLE_BT:
			// When the request to enable Bluetooth returns
			if (resultCode == Activity.RESULT_OK) {
				connectPrinter();
			} else {
				Toast.makeText(this, "Bt not enabled",
				Toast.LENGTH_SHORT).show();
				finish();
			}
		}
	}

	private final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MESSAGE_STATE_CHANGE:
				switch (msg.arg1) {
				case 3:
					// Connected: print the pending receipt if one was requested
					if (sendMessage.equalsIgnoreCase("yes"))
						handlerForsendingmessage();
					break;
				}
				break;
			case MESSAGE_WRITE:
				break;
			case MESSAGE_READ:
				break;
			case MESSAGE_DEVICE_NAME:
				String mConnectedDeviceName;
				// save the connected device's name
				mConnectedDeviceName = msg.getData().getString(DEVICE_NAME);
				Toast.makeText(mContext,
						"Connected to " + mConnectedDeviceName,
						Toast.LENGTH_SHORT).show();
				break;
			case MESSAGE_TOAST:
			
					// The test runs on the Bundle's string form, so a toast whose text contains
					// "was lost" is dropped and the dialog stays open; any other toast is shown
					// and the dialog closed.
					if (!msg.getData().toString().contains("was lost")) {

						Toast.makeText(mContext,
								msg.getData().getString(TOAST),
								Toast.LENGTH_SHORT).show();
						if (mLoadDialog != null) {
							mLoadDialog.dismiss();
						}
					}
				break;
			}
		}
	};

	private static void handlerForsendingmessage() {
		Handler handle = new Handler();
		handle.postDelayed(new Runnable() {

			@Override
			public void run() {

				// Concatenating the Spanned with a String drops the markup and keeps the line
				// breaks, and seven newlines follow the last receipt line.
				sendMessage(getCreditCardDetails() + "\n\n\n\n\n\n\n");
			}
		}, 2000L);
	}

	protected static void sendMessage(String message) {

		// Any state but 3 means nothing is written now: the flag becomes "yes" and a reconnect
		// starts, so mHandler sends the receipt again when the state reaches 3.
		if (mService.getState() != 3) {

			Toast.makeText(mContext,
					R.string.unable_to_connect_trying_again_to_connect_,
					Toast.LENGTH_SHORT).show();
			sendMessage = "yes";
			connectPrinter();
			return;
		}

		// Check that there's actually something to send
		if (message.length() > 0) {
			// Get the message bytes and tell the BluetoothService to write
			byte[] send;
			try {
				// Bytes are encoded as GB2312; if the runtime lacks that charset, the platform
				// default encoding is used.
				send = message.getBytes("GB2312");
			} catch (UnsupportedEncodingException e) {
				send = message.getBytes();
			}
			mService.write(send);
			// The "Email" caller stops the connection right after the write. After 5000 ms it
			// finishes mContext, which must be an Activity for the cast, and opens the fare trip
			// screen.
			if (callingClass.equalsIgnoreCase("Email")) {
				stopService();
				Handler mhandler = new Handler();
				mhandler.postDelayed(new Runnable() {

					@Override
					public void run() {
						((Activity) mContext).finish();
						Util.startFareTripActivity(mContext);
						mLoadDialog.dismiss();
					}
				}, 5000L);

			} else {
				mLoadDialog.dismiss();
			}
		}
	}

	static void connectPrinter() {

		// An empty saved address only shows a toast. Any other value goes to getRemoteDevice,
		// which throws on a malformed address; that exception is caught and reported as an invalid
		// device.
		if (mBlueToothAddress.equalsIgnoreCase("")
				&& !mBlueToothAddress.contains(" have been paired")) {
			Toast.makeText(mContext, R.string.you_have_not_selected_bluetooth_device_, Toast.LENGTH_SHORT)
					.show();
		} else {
			try {
				BluetoothDevice device = mBluetoothAdapter
						.getRemoteDevice(mBlueToothAddress);
				// Attempt to connect to the device
				mService.connect(device);
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(mContext, R.string.you_have_not_selected_valid_bluetooth_device_,
						Toast.LENGTH_SHORT).show();
			}
		}

	}

	public static void stopService() {

		if (mService != null) {
			mService.stop();
		}

	}

	protected static Spanned getCreditCardDetails() {

		// Each <br> becomes a line break, giving one receipt field per line once
		// handlerForsendingmessage turns this into plain text.
		Spanned message = Html
				.fromHtml("<center>E-Z Ride<center><br>-------------------------------</br>" +
						"<br>"+taxicompanyname+
						"<br>Phone : "+company_phone+
						"<br>Car : "
						+ car_no
						+ "<br>Date : "
						+ currentDate
						+ "<br>Pick Up Time : "
						+ startTime
						+ "<br>Drop off Time : "
						+ endtime
						+ "<br>Fare : $"
						+ Util.scaleDecimal(fare)
						+ "<br>"
						+ "Technology fee : $"
						+ Util.scaleDecimal(technology_fee)
						+ "<br>Tip :  $"
						+ Util.scaleDecimal(tip)
						+ "<br>Tax :  $"
						+ Util.scaleDecimal(tax)
						+ "<br>Discount :  $"
						+ Util.scaleDecimal(discount)
						+ "<br>Total :  $" + Util.scaleDecimal(total));
						return message;
	}

}
