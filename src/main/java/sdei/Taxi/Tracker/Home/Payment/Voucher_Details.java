/*
 * Collects a passenger signature and submits a voucher payment for one trip in the profile's trip
 * list, chosen by the "GroupPosition" intent extra. onCreate loads the list, binds SyncService and
 * registers SyncReceiver, and setPriceValue fills the amount fields that the later steps read. The
 * OK button sends those amounts through Util.storepaymentDetails with the bound engine. The server
 * reply arrives as a broadcast and DataParseTask parses it off the UI thread. On success
 * finishActivity hands the voucher values back to the caller through setResult.
 */
package sdei.Taxi.Tracker.Home.Payment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.Toast;

import com.google.android.gms.maps.GoogleMap;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.io.ByteArrayOutputStream;
import java.util.List;

import sdei.Taxi.Tracker.Home.FareCalculatorActivity;
import sdei.Taxi.Tracker.R;
import sdei.Taxi.Tracker.TaxiTrackerApplication;
import sdei.Taxi.Tracker.TaxiTrackerProfile;
import sdei.Taxi.Tracker.service.sync.SyncService;
import sdei.Taxi.Tracker.service.sync.engine.ISyncEngine;
import sdei.Taxi.Tracker.service.sync.map.model.CurrentLocationName;
import sdei.Taxi.Tracker.service.sync.map.model.Legs;
import sdei.Taxi.Tracker.service.sync.map.model.PushAddressDetails;
import sdei.Taxi.Tracker.service.sync.ws.WSResponse;
import sdei.Taxi.Tracker.service.sync.ws.WSSaveBroadcastMessage;
import sdei.Taxi.Tracker.util.Const;
import sdei.Taxi.Tracker.util.Util;
import sdei.Taxi.Tracker.widget.DataParseResult;
import sdei.Taxi.Tracker.widget.SignatureView;

/**
 * SignatureView calls back into startEmail, which keeps the signature image in the shared profile.
 */
public class Voucher_Details extends Activity implements SignatureView.EmailAdapterCallback
{
	public static final String TAG = Voucher_Details.class.getSimpleName();
	private Dialog mLoadDialog;

	/**
	 * bitmap and _UserImageBytes are written only by startEmail and hold the scaled signature and
	 * its Base64 PNG text.
	 */
	private Bitmap bitmap = null;
	protected String _UserImageBytes;
	private Button cancelBtn, yesBtn, clearBtn;
	private TaxiTrackerProfile mProfile;
	private SignatureView mSignature;
	private Window wind;
	/**
	 * Index into tempAddressDetails used by every lookup here; it stays 0 when the intent has no
	 * extras.
	 */
	int groupPosition;
	List<PushAddressDetails> mDetails;
	/**
	 * Amounts filled by setPriceValue; calculateprice is their sum and is what gets sent and
	 * returned as the price.
	 */
	float tips=0,tolls=0,fare=0,misc=0,stops=0,wait_time=0,blackCarFee=0,timeFee=0,tax=0,calculateprice=0;
	String account_no="",account_name="",job="",passenger_name="";
	PushAddressDetails pushADetails;
	List<PushAddressDetails> tempAddressDetails;

	/*
	 * Interface to the Sync Engine
	 */
	private ISyncEngine mSyncEngine;
	/*
	 * Object to receive event from the engine
	 */
	private SyncReceiver mSyncReceiver = new SyncReceiver();
	/**
	 * Holds the bindService result so doUnbindService only unbinds a binding that actually
	 * succeeded.
	 */
	private boolean mIsBound = false;



	@SuppressWarnings("deprecation")
	@Override    
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		wind = this.getWindow(); 
		// These window flags let the voucher screen appear over the lock screen, wake the display
		// and keep it on while the passenger signs.
		wind.addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
		wind.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED); 
		wind.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON); 
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		// requestWindowFeature must run before setContentView, or the framework throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);


		setContentView(R.layout.activity_voucher_screen_new);
		// Publishes this activity through a static application field so other code can reach the
		// open voucher screen.
		TaxiTrackerApplication.Voucher_Payment=Voucher_Details.this;

		/*
		 * Retrieve the index of a group which is clicked.
		 */
		Bundle bundle = getIntent().getExtras();
		if (bundle!=null) 
		{
			// getInt returns 0 when "GroupPosition" is absent, so a missing extra selects the
			// first trip.
			groupPosition = bundle.getInt("GroupPosition");
			pushADetails= getIntent().getParcelableExtra("pushDetail");
		}

		IntentFilter filter = new IntentFilter(Const.WS_RESPONSE_ACTIONS.WS_HOME_NETWORK_ERROR);
		filter.addAction("sdei.Taxi.Tracker.service.sync.SAVE_PAYMENT_DATA");
		// From API 33 the receiver is registered as not exported, so only this app or the system
		// can deliver these two actions to it.
		if (Build.VERSION.SDK_INT >= 33) {
			registerReceiver(mSyncReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(mSyncReceiver, filter);
		}
		// Binding is asynchronous, so mSyncEngine stays null until onServiceConnected runs.
		mIsBound = bindService(new Intent(this, SyncService.class), mConnection, Context.BIND_AUTO_CREATE);


		mProfile = TaxiTrackerProfile.getInstance();
		mProfile.setContext(getApplicationContext());
		// Clears any signature left in the shared profile by an earlier voucher, so only a
		// signature drawn on this screen is stored.
		mProfile.setSignature("");


		mDetails = mProfile.getPushAddressDetails();
		tempAddressDetails=FareCalculatorActivity.reverseList(mDetails);

		mSignature = (SignatureView) findViewById(R.id.signatureView);
		mSignature.setPropertyCallback(this);

		clearBtn = (Button) findViewById(R.id.voucher_clear);
		clearBtn.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				try
				{
					// Resetting the status flag makes OK and cancel treat the pad as unsigned
					// until the passenger draws again.
					mSignature.setSignatureStatus(false);
					mSignature.clear();
				}            
				catch(Exception e)
				{
					e.printStackTrace();
				}

			}
		});

		yesBtn = (Button) findViewById(R.id.voucher_ok);
		yesBtn.setText(R.string.ok);

		yesBtn.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				try
				{
					updateVoucherDetails();
				}            
				catch(Exception e)
				{
					e.printStackTrace();
				}
			}
		});

		cancelBtn = (Button) findViewById(R.id.voucher_cancel);
		// When the trip requires a signature the cancel button is hidden, so the only way out is a
		// signed OK.
		if(tempAddressDetails!=null && tempAddressDetails.get(groupPosition)!=null && tempAddressDetails.get(groupPosition).isSignatureRequired())
		{
			cancelBtn.setVisibility(View.GONE);
		}
		else
		{
			cancelBtn.setVisibility(View.VISIBLE);
		}
		cancelBtn.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View arg0) 
			{
				try
				{
					// This check repeats the visibility rule: with a required signature, cancel
					// only closes once the pad reports a signature.
					if(tempAddressDetails!=null && tempAddressDetails.get(groupPosition)!=null && tempAddressDetails.get(groupPosition).isSignatureRequired())
					{
						if(mSignature==null||(mSignature!=null && !mSignature.getSignatureSTatus()))
						{
							Toast.makeText(Voucher_Details.this, "Please add your signature then hit \"OK\" ", Toast.LENGTH_LONG).show();
						}
						else
						{
							// An empty payment type in the result tells the caller that no voucher
							// was stored.
							finishActivity(groupPosition, "" ,"","","","","");

						}
					}
					else
					{
						finishActivity(groupPosition, "" ,"","","","","");
					}


				}            
				catch(Exception e)
				{
					e.printStackTrace();
				}
			}
		});

		// Must run after tempAddressDetails is loaded, because the OK and result paths read the
		// fields it sets.
		setPriceValue();

	}

	/**
	 * Converts each string amount of the selected trip to a float and sums them. "", "." and "0"
	 * count as 0. Any other text goes to Float.parseFloat, which throws NumberFormatException for
	 * non-numeric input, and nothing here catches that. Example: fare "12.5", tip "2", toll "" and
	 * all other amounts "0" give calculateprice = 14.5.
	 */
	private void setPriceValue()
	{
		PushAddressDetails tripInfo = tempAddressDetails.get(groupPosition);

		if (tripInfo != null) 
		{

			// The "." case covers an amount field holding only a decimal point, which
			// Float.parseFloat would reject.
			if (tripInfo.getTipAmount().equalsIgnoreCase("") || tripInfo.getTipAmount().equalsIgnoreCase(".") || tripInfo.getTipAmount().equalsIgnoreCase("0")) 
			{
				tips =0;
			}
			else
			{	
				tips = (Float.parseFloat(tripInfo.getTipAmount()));
			}

			if (tripInfo.getFare().equalsIgnoreCase("") || tripInfo.getFare().equalsIgnoreCase(".") || tripInfo.getFare().equalsIgnoreCase("0")) 
			{
				fare=0;
			}
			else
			{		
				fare = (Float.parseFloat(tripInfo.getFare()));
			}

			if (tripInfo.getToll().equalsIgnoreCase("") || tripInfo.getToll().equalsIgnoreCase(".") || tripInfo.getToll().equalsIgnoreCase("0")) 
			{		
				tolls=0;
			}
			else
			{
				tolls = (Float.parseFloat(tripInfo.getToll()));
			}

			if (tripInfo.getWaitTime().equalsIgnoreCase("") || tripInfo.getWaitTime().equalsIgnoreCase(".") || tripInfo.getWaitTime().equalsIgnoreCase("0")) 
			{		
				wait_time=0;
			}
			else
			{
				wait_time = (Float.parseFloat(tripInfo.getWaitTime()));
			}

			if (tripInfo.getStopTime().equalsIgnoreCase("") || tripInfo.getStopTime().equalsIgnoreCase(".") || tripInfo.getStopTime().equalsIgnoreCase("0")) 
			{		
				stops =0;
			}
			else
			{
				stops =(Float.parseFloat(tripInfo.getStopTime()));
			}

			if (tripInfo.getMisc().equalsIgnoreCase("") || tripInfo.getMisc().equalsIgnoreCase(".") || tripInfo.getMisc().equalsIgnoreCase("0")) 
			{
				misc=0;
			}
			else
			{	
				misc = (Float.parseFloat(tripInfo.getMisc()));
			}

			if (tripInfo.getTime_fee().equalsIgnoreCase("") || tripInfo.getTime_fee().equalsIgnoreCase(".") || tripInfo.getTime_fee().equalsIgnoreCase("0")) 
			{
				timeFee=0;
			}
			else
			{
				timeFee = (Float.parseFloat(tripInfo.getTime_fee()));
			}
			if (tripInfo.getBlackCarFee().equalsIgnoreCase("") || tripInfo.getBlackCarFee().equalsIgnoreCase(".") || tripInfo.getBlackCarFee().toString().equalsIgnoreCase("0")) 
			{
				blackCarFee=0;
			}
			else
			{
				blackCarFee = (Float.parseFloat(tripInfo.getBlackCarFee()));
			}

			if (tripInfo.getTax().equalsIgnoreCase("") || tripInfo.getTax().equalsIgnoreCase(".") || tripInfo.getTax().equalsIgnoreCase("0")) 
			{		
				tax=0;
			}
			else
			{
				tax = (Float.parseFloat(tripInfo.getTax()));
			}

			Log.e("CHECK ", wait_time+ "::"+stops+"::"+misc);

		}

		calculateprice= fare+ tips +tolls +wait_time+stops+misc+timeFee+blackCarFee+tax;
		// Writes the total back into the list entry as text, so 14.5f becomes "14.5".
		tempAddressDetails.get(groupPosition).setPrice(calculateprice+"");
		// Copies the account, passenger and voucher number fields that are sent with the payment
		// and returned in the result intent.
		account_no=tempAddressDetails.get(groupPosition).getAccount_no();
		passenger_name=tempAddressDetails.get(groupPosition).getPassenger_name();
		job=tempAddressDetails.get(groupPosition).getVoucher_no();

	}

	/**
	 * Blocks submission with an alert while a required signature is missing. Otherwise, when
	 * online, it shows a cancelable progress dialog and sends the payment. The dialog stays up
	 * until SyncReceiver or DataParseTask dismisses it.
	 */
	private void updateVoucherDetails()
	{
		if(tempAddressDetails!=null && tempAddressDetails.get(groupPosition)!=null && tempAddressDetails.get(groupPosition).isSignatureRequired() && (mSignature==null||(mSignature!=null && !mSignature.getSignatureSTatus())))
		{
			showSignatureAlert(Voucher_Details.this,"You must get passenger signature.");
		}
		else
		{
			if(Util.isOnline(this))
			{
				mLoadDialog=new Dialog(this);
				Util.setProgressTiming(mLoadDialog,25000);
				mLoadDialog.setTitle(R.string.sending_message);
				mLoadDialog.setContentView(R.layout.dialog_layout_login);
				mLoadDialog.setCancelable(true);
				mLoadDialog.setCanceledOnTouchOutside(false);
				mLoadDialog.show();
				// Clears a static flag shared with Payment_method before the request is made.
				Payment_method.mDialogStatus=false;
				
				// Marks the trip received through the intent as paid as soon as the request is
				// sent, before any server reply.
				pushADetails.setPaid(true);
				
				// The trip id goes in the first argument for trips that came from the server and
				// in the second otherwise. All other arguments are identical, with payment type
				// "voucher" and the total passed twice.
				if(tempAddressDetails.get(groupPosition).isComingFromServer())
				{
					Util.storepaymentDetails(tempAddressDetails.get(groupPosition).getId(), "", "voucher", "", "",calculateprice+"",fare+"", "",
							tips+"",tax+"", "", "",blackCarFee+"","",account_no,account_name,job,passenger_name,calculateprice+"",mProfile.getSettings().uniqueId,tolls+"",
							fare+"", mProfile.getSettings().carNo,"", "",wait_time+"",stops+"",misc+"",timeFee+"", mSyncEngine,Voucher_Details.this);
				}
				else
				{
					Util.storepaymentDetails("", tempAddressDetails.get(groupPosition).getId(), "voucher", "", "",calculateprice+"",fare+"", "",
							tips+"",tax+"", "", "",blackCarFee+"","",account_no,account_name,job,passenger_name,calculateprice+"",mProfile.getSettings().uniqueId,tolls+"",
							fare+"", mProfile.getSettings().carNo,"", "",wait_time+"",stops+"",misc+"",timeFee+"", mSyncEngine,Voucher_Details.this);
				}

			}
			else
			{
				// When offline nothing is sent and no progress dialog is shown.
				Util.showAlert_Network_not_available(this);	
			}
		}

	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		// Unbinds if the bind in onCreate succeeded; the receiver registered in onCreate is always
		// unregistered.
		doUnbindService();
		unregisterReceiver(mSyncReceiver);
	}

	private void doUnbindService() 
	{
		if(mIsBound)
		{
			unbindService(mConnection);
			mIsBound = false;
		}
	}


	/*
	 * Service connection to the Sync Engine
	 */
	private ServiceConnection mConnection = new ServiceConnection() 
	{
		@Override
		public void onServiceConnected(ComponentName className,IBinder service) 
		{
			Log.d("TEST","Service has connected");
			// asInterface wraps the binder so engine calls go through the ISyncEngine interface.
			mSyncEngine = ISyncEngine.Stub.asInterface(service);
		}

		@Override
		public void onServiceDisconnected(ComponentName className) 
		{
			Log.d("TEST","Service has unexpectedly disconnected");
			// After an unexpected disconnect the engine reference is null, and later submissions
			// pass null to storepaymentDetails.
			mSyncEngine = null;
		}

	};

	/*
	 * Action broadcast receiver for receiving event from the Sync Engine
	 */
	class SyncReceiver extends BroadcastReceiver 
	{
		@Override
		public void onReceive(Context arg0, Intent intent) 
		{
			try
			{
				/*
				 * Handling Network error while integration with 
				 * the Server
				 */
				if(intent.getAction().equals(Const.WS_RESPONSE_ACTIONS.WS_HOME_NETWORK_ERROR))
				{
					// The dialog may never have been created if OK was not pressed, hence the null
					// check. The activity stays open after the alert, so the user can press OK
					// again.
					if (mLoadDialog!=null) 
					{
						mLoadDialog.dismiss();
					}
					Util.showAlert(Voucher_Details.this,"Error",arg0.getString(R.string.couldn_t_connect_to_the_server_please_check_your_network_settings));
				}
				/*
				 * Receives response from the server for the corresponding payment details.
				 */
				else if(intent.getAction().equals("sdei.Taxi.Tracker.service.sync.SAVE_PAYMENT_DATA"))
				{
					WSResponse response = intent.getParcelableExtra("response");
					Log.d(TAG, "Got the response from server" + response);
					// 18 identifies the save-payment response type
					DataParseTask data_task = new DataParseTask(18, Voucher_Details.this, null,null, mLoadDialog,null);		        
					// From Honeycomb, plain execute runs tasks one at a time, so the thread pool
					// keeps parsing from waiting behind other AsyncTasks.
					if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
						data_task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,response);
					else
						data_task.execute(response);

				}
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}

		}
	}

	/**
	 * AsyncTask for parsing the data result from the web service
	 */
	public class DataParseTask extends AsyncTask<WSResponse, Void, DataParseResult> 
	{
		private int mType;
		TaxiTrackerProfile mProfile;
		private Context mActivity;
		List<CurrentLocationName> mCurrentLocationNames;
		private Dialog mLoadDialog;
		private List<Legs> mLegs;
		ISyncEngine mISyncEngine;
		GoogleMap mMap;
		String dest;
		/**
		 * Only the type, context, engine and dialog are kept; the profile is the shared singleton.
		 */
		public DataParseTask(int type, Context activity,ISyncEngine mSyncEngine, GoogleMap mMap,Dialog mLoadDialog,String string) 
		{
			mProfile = TaxiTrackerProfile.getInstance();
			mActivity = activity;
			this.mISyncEngine = mSyncEngine;
			mType=type;
			this.mLoadDialog=mLoadDialog;



		}

		/*
		 * Parsing the response using Google Gson
		 * (non-Javadoc)
		 * @see android.os.AsyncTask#doInBackground(Params[])
		 */
		@Override
		protected DataParseResult doInBackground(WSResponse... response) 
		{
			Gson gson = new Gson();
			DataParseResult result = new DataParseResult();
			try 
			{
				// Only type 18 is handled; any other type returns the result object unchanged.
				if(mType==18)
				{
					// Gson returns null for a null or empty body, which the next check treats as
					// failure.
					WSSaveBroadcastMessage ws_trip_result = gson.fromJson(response[0].getHttpResult(), WSSaveBroadcastMessage.class);	

					if(ws_trip_result == null) 
					{					

						result.isSuccess = false;
					}
					else if("success".equalsIgnoreCase(ws_trip_result.getStatus()))
					{
						result.isSuccess = true;

						mProfile.setDriver_status(ws_trip_result.getDevice_status());
					}
					else
					{
						result.isSuccess = false;
					}
				}							
			}

			catch (JsonParseException e) 
			{
				result.isSuccess = false;				
			}
			return result;
		}

		/*
		 * Handling response details which are received from the server
		 * (non-Javadoc)
		 * @see android.os.AsyncTask#onPostExecute(java.lang.Object)
		 */
		@Override
		protected void onPostExecute(DataParseResult result) 
		{
			try 
			{
				
				// Runs on the UI thread. On success it shows a toast and returns "Voucher" with
				// the trip values. On failure it shows a retry alert and leaves the screen open,
				// so OK can be pressed again.
				if(mType==18)
				{
					if (mLoadDialog!=null) 
					{
						mLoadDialog.dismiss();					}					

					if(result.isSuccess)
					{
						Util.setCustomToast(mActivity.getString(R.string.voucher_details_successfully_updated_), Voucher_Details.this, Gravity.BOTTOM, 25, mProfile.ToastDuration);
						finishActivity(groupPosition, "Voucher", account_no, account_name, job, passenger_name,calculateprice+"");

					}
					else 
					{
						Util.showAlert_Payment(mActivity, mActivity.getString(R.string.message), mActivity.getString(R.string.please_try_again));					
					}

				}


			}
			catch (Exception e) 
			{
				e.printStackTrace();
			}
		}
	}

	/**
	 * Always sets RESULT_OK, for cancel and back as well as success. The caller tells them apart
	 * by PaymentType, which is empty or "Voucher".
	 */
	protected void finishActivity(int groupPosition,String  paymentType,String accountnumber,String accountname,String job,String passenger_name,String price) 
	{
		Intent returnIntent = new Intent();
		returnIntent.putExtra("GroupPosition",groupPosition);
		returnIntent.putExtra("PaymentType",paymentType);
		returnIntent.putExtra("AccountName",account_name);
		returnIntent.putExtra("AccountNumber",accountnumber);
		returnIntent.putExtra("Job",job);
		returnIntent.putExtra("PassengerName",passenger_name);
		returnIntent.putExtra("Price",price);
		setResult(RESULT_OK, returnIntent);
		finish();


	}

	@Override
	public void onBackPressed() 
	{
		// Back only closes the screen when the account number differs from the literal checked
		// here and no signature is required. Otherwise the press is ignored, because super is
		// never called.
		if(!tempAddressDetails.get(groupPosition).getAccount_no().equalsIgnoreCase("karhoo") && !tempAddressDetails.get(groupPosition).isSignatureRequired())
		{
			finishActivity(groupPosition,"" ,"","","","","");
		}

	}
	@Override
	public void startEmail() 
	{
		// Called by SignatureView. When the pad reports a signature, the bitmap is scaled to
		// 300x100 and compressed as PNG, which is lossless so the quality value has no effect. It
		// is then Base64 encoded with NO_WRAP into one line and stored in the profile.
		if(mSignature.getSignatureSTatus())
		{

			bitmap = mSignature.getBitmap();
			if (bitmap != null) 
			{

				Log.d(TAG, "Bitmap not null");

				bitmap = Bitmap.createScaledBitmap(bitmap, 300,100,true);
				ByteArrayOutputStream baos = new ByteArrayOutputStream();

				bitmap.compress(Bitmap.CompressFormat.PNG, 90, baos);

				// Encode Into Base64 

				_UserImageBytes = (Base64.encodeToString(baos.toByteArray(),Base64.NO_WRAP));	

				mProfile.setSignature(_UserImageBytes);
			}
		}
		else
		{

			// An empty message makes showSignatureAlert use its default text and a "Continue"
			// button.
			showSignatureAlert(Voucher_Details.this,"");

		}
	}

	/**
	 * A non-empty message is shown with an "OK" button, while an empty one switches to the string
	 * resource asking to sign. Either button only dismisses the dialog.
	 */
	public void showSignatureAlert(Context context, String message)
	{
		String dialogMessage=message;
		String btnStr="OK";
		if(dialogMessage.equals(""))
		{
			dialogMessage=getString(R.string.please_sign_the_signature_pad_to_continue);
			btnStr="Continue";
		}
		new AlertDialog.Builder(context)         
		.setTitle(R.string.signature_required)
		.setMessage(dialogMessage)

		.setPositiveButton(btnStr, new DialogInterface.OnClickListener() 
			{

				@Override
				public void onClick(DialogInterface dialog, int which) 
				{

					dialog.dismiss();

				}


			})

			.create()
			.show(); 
	}
}
