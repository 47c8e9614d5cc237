/*
 * Runs the card payment review screen for a trip: it shows the fare rows and tip choices, takes
 * the rider's signature, reads a swiped card through ReaderController, charges it through
 * TaxipassAsyncTask, then saves the payment and sends an SMS receipt. Control moves in a chain.
 * The startEmail callback runs startEmailActivity, which asks for a swipe while no card is held.
 * The StateChangedListener callbacks decode the swipe and call startEmailActivity again,
 * updateCreditCardData starts the charge, and onResult saves the payment through setPreviousData.
 * The SAVE_PAYMENT_DATA receiver hands the server reply to ParseTask, which sends the receipt and
 * shows the completion dialog. Amounts, card data, tip and settings live in the shared
 * TaxiTrackerProfile singleton, while flags such as transactionInProcess, isSwiperStarted and
 * showTaxipassMessagePrompt stop steps from being re-entered.
 */
package sdei.Taxi.Tracker.Home.CreditCard;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnKeyListener;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.util.Patterns;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import net.galravan.reader.ReaderController;
import net.galravan.reader.ReaderController.DecodeResult;
import net.galravan.reader.ReaderController.ReaderControllerState;
import net.galravan.reader.ReaderController.ReaderStateChangedListener;

import sdei.Taxi.Tracker.Home.FareCalculatorActivity;
import sdei.Taxi.Tracker.R;
import sdei.Taxi.Tracker.TaxiTrackerProfile;
import sdei.Taxi.Tracker.service.sync.SyncService;
import sdei.Taxi.Tracker.service.sync.engine.ISyncEngine;
import sdei.Taxi.Tracker.service.sync.map.model.FareHistoryDetails;
import sdei.Taxi.Tracker.service.sync.map.model.PushAddressDetails;
import sdei.Taxi.Tracker.service.sync.map.model.ReviewOrderData;
import sdei.Taxi.Tracker.service.sync.map.model.RoamTransactionHistoryData;
import sdei.Taxi.Tracker.service.sync.map.model.TransactionSetting;
import sdei.Taxi.Tracker.service.sync.ws.WSLogoutActivity;
import sdei.Taxi.Tracker.service.sync.ws.WSResponse;
import sdei.Taxi.Tracker.service.sync.ws.WSSendMessageThroughTwilio;
import sdei.Taxi.Tracker.taxipass.TaxipassAsyncTask;
import sdei.Taxi.Tracker.taxipass.TaxipassCallback;
import sdei.Taxi.Tracker.taxipass.TaxipassResultModel;
import sdei.Taxi.Tracker.util.Const;
import sdei.Taxi.Tracker.util.MyCountDownTimer;
import sdei.Taxi.Tracker.util.Util;
import sdei.Taxi.Tracker.widget.DataParseResult;
import sdei.Taxi.Tracker.widget.SignatureView;

/**
 * CreditCardReviewOrder Activity performs swiping of the credit card
 * and sends the associated payment data to generate the receipt.
 */
@SuppressLint("NewApi")
public class  CreditCardReviewOrder extends Activity implements
		OnClickListener,
		CreditCardReviewOrderAdapter.CreditCardReviewOrderAdapterCallback, SignatureView.EmailAdapterCallback,TaxipassCallback{
	public static final String TAG = CreditCardReviewOrder.class
			.getSimpleName();
	
	/**
	 * Shared TaxiTrackerProfile singleton; amounts, card data, tip and transaction settings are
	 * read from it and written back to it throughout, so later screens see the values left here.
	 */
	private TaxiTrackerProfile mProfile;
	/**
	 * Set when SyncService binds and cleared on disconnect; setPreviousData hands it to
	 * Util.storepaymentDetailsForTaxipass, so it is null there whenever the service is not bound.
	 */
	private ISyncEngine mSyncEngine;
    /**
     * Gateway transaction id, first taken from the launching intent in onCreate, then replaced by
     * the TransactionID of a successful charge in onResult and passed on by setPreviousData.
     */
    private String sGatewayTransactionId="";
	/**
	 * Authorization code of the last successful charge, passed to
	 * Util.storepaymentDetailsForTaxipass.
	 */
	private String mAuthCode = "";
	private SignatureView mSignature;
	private AlertDialog receiptDialog;
	/**
	 * Scaled signature image; it stays null until startEmailActivity captures a signature, and
	 * onResume and initializeTaxipassReaderSwiper treat null as no signature yet.
	 */
	private Bitmap bitmap = null;
	/**
	 * Set true only in decodeCompleted after a swipe; updateCreditCardData refuses to charge while
	 * it is false.
	 */
	private Boolean swipe_status = false;
	/**
	 * Read only by the delayed check that setLoader posts.
	 */
	private Boolean response_received = false;
	ListView mList;
    public static final int RESULT_CODE_OTHER_TIP_PAYMENT = 101;
    public final static String ACTION = Const.ACTIVITY_NAME.CREDIT_CARD_REVIEW_ORDER_ACTIVITY;
	CreditCardReviewOrderAdapter mAdapter;
	Button mButtonOther, mButtonReview, mTipBtn20, mTipBtn25,mTipBtn0,mTipBtn15;
	TextView mTip,mTotalAmount,mTipAmount,mTotalWithTipAmount;
    LinearLayout mLayout1, mLayout2, mLayout3;
    SeekBar mSeekbarTip;
    List<String> myList = new ArrayList<String>();

	CountDownTimer timer=null;
    /**
     * firstTime turns false only inside a timer built by setCustomToast, so toast and timer are
     * both set by then; waitingForDevice relies on that when it cancels them.
     */
    boolean firstTime=true;
    /**
     * Lets decodeCompleted start only one charge at a time; a swipe during a charge just gets a
     * wait toast, and onResult clears the flag.
     */
    boolean transactionInProcess = false;
	/**
	 * mtempAmount holds the total without tip as parsed in setAmountDetails; CalculateTipAmount
	 * takes its percentages of it.
	 */
	float mtempAmount=0,mTempTipAmount=0;
	String ccard_no =  "",cvv = "",ccard_type="",total_paid_amount = "",sub_total_amount = "",technology_fee = "",
	black_car_fee = "",tip ="",tax = "",discount = "0.00",gratuity = "",ccard_expirydate = "";
	String current_date = "",startDate = "",endDate=" ",wait_time = "",stops = "",misc = "",toll = "",time_fee = "";
	protected String _UserImageBytes;
	/**
	 * Masked card number of the last decoded swipe, recorded as the previous card number when the
	 * charge starts.
	 */
	String maskedPAN_CC;
	Runnable ccDialogRunnable ;
	Handler creditCardDialogHandler;
	/**
	 * True from the moment a swipe prompt is scheduled until its OK button is pressed, so repeated
	 * calls to showCreditCardAlert do not stack prompts.
	 */
	boolean isCCDialogShow;
	
	AlertDialog signatureDialog,swipeRequestDialog;
	
    private SyncReceiver mSyncReceiver = new SyncReceiver();
    /**
     * True once the reader has been started; initializeTaxipassReaderSwiper rebuilds the reader
     * only while it is false, and the stop and error paths reset it.
     */
    private boolean isSwiperStarted=false;
    
    /**
     * Result of the last successful charge; ParseTask reads it to build the SMS receipt text.
     */
    TaxipassResultModel taxipassResultModel;
    Timer signatireToastTimer;
    
    public ReaderStateChangedListener stateChangedListener;
    public ReaderController readerController;
    
    
    
    /**
     * Trip id made in ChangeTaxValueInSharedPreference when no trip record is picked;
     * setPreviousData then stores the payment under it.
     */
    String newTripUUID="";
    
	/**
	 * Receives the SAVE_PAYMENT_DATA broadcast carrying the server reply to the saved payment and
	 * hands its WSResponse to a ParseTask of type 18, so parsing and the SMS send run off the main
	 * thread; other actions are only logged.
	 */
	class SyncReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			try{
			Log.e("On onReceive of Creditcard review  is called >> ", intent.getAction()+"on onReceive of Creditcard review    ");
			Util.saveDetailsInInternalMemory(CreditCardReviewOrder.this, Util.currentTime()+">>"+Util.currentDateAsString()+"sonreceive of sync) iscoming from serverof CCREVIEWORDER  CCNMBER>> "+intent.getAction(), getString(R.string.taxitechlogs_txt));
			if (intent.getAction().equals("sdei.Taxi.Tracker.service.sync.SAVE_PAYMENT_DATA")) {
				WSResponse response = (WSResponse) intent.getParcelableExtra("response");
				Log.d(TAG, "Got the farecalculator  response from server" + response);

				ParseTask data_task = new ParseTask(18,response);
				data_task.execute("");
			}
			}catch(Exception e){
				e.printStackTrace();
			}
		}
	}

    /**
     * Parses the save payment response and sends the SMS receipt
     */
	class ParseTask extends AsyncTask<String, Void, DataParseResult> {
		/**
		 * Only type 18, the save-payment reply, has work in doInBackground and onPostExecute; any
		 * other type returns the result untouched.
		 */
		private int mType;
		/**
		 * Filled in doInBackground from the stored receipt preferences and read again in
		 * onPostExecute; empty means no SMS was sent.
		 */
		String phone = "";
		WSResponse[] wsResponse;

		public ParseTask(int type) {
			mType = type;
		}
		
		public ParseTask( int type, WSResponse... response) {
			mType = type;
			this.wsResponse = response;
		}

		@Override
		protected DataParseResult doInBackground(String... response) {
			Gson gson = new Gson();

			DataParseResult result = new DataParseResult();

			try {
				if (mType == 18) {
					WSLogoutActivity ws_saveCashDetail_result = gson.fromJson(
							wsResponse[0].getHttpResult(),
							WSLogoutActivity.class);
					// A null parse result or a Failure result marks the task failed and skips the
					// receipt.
					if (ws_saveCashDetail_result == null) {
						result.isSuccess = false;
					} else {
						String mResult = ws_saveCashDetail_result.getResult();
						if (mResult.equalsIgnoreCase("Failure")) {
							result.isSuccess = false;
						} else {
							SharedPreferences sp =CreditCardReviewOrder.this.
									getSharedPreferences(getString(R.string.taxi_credential),Activity.MODE_PRIVATE);
							phone =  sp.getString(getString(R.string.taxipass_phone), "");
							// The receipt total is fare plus fee, written back into the shared
							// result model: TotalFare "20.00" and TPFee "1.50" become "21.5". If
							// either value fails to parse, the old TotalFare is kept.
							try {
								double total = Double.parseDouble(taxipassResultModel.TotalFare)
										+ Double.parseDouble(taxipassResultModel.TPFee);
								taxipassResultModel.TotalFare = total+"";
							}catch(Exception e){
								e.printStackTrace();
							}
							String message = "E-Z Ride Receipt #"+ taxipassResultModel.TransactionID
									+" Total Amount: "+taxipassResultModel.TotalFare
									+" Date: "+Util.getDateFormat()
									+" Transaction ID: "+taxipassResultModel.TransactionID
									+" Auth Code: "+taxipassResultModel.AuthCode;
							// The receipt text goes into the local booking log before any send is
							// attempted.
							Util.saveBookingInInternalMemory(
									CreditCardReviewOrder.this, "SMS receipt : "
											+phone
											+" "
											+ Util.currentDateTime()+ "\n" + message + "\n //////");
							// An SMS is sent only when a phone number was stored; Util.postData
							// sends it and the reply is parsed into WSSendMessageThroughTwilio.
							if(!phone.equals("")) {
								String data = Util.postData(phone.trim(), message);
								WSSendMessageThroughTwilio ws_logout_result
										= gson.fromJson(data, WSSendMessageThroughTwilio.class);
								Util.saveBookingInInternalMemory(
										CreditCardReviewOrder.this, "SMS receipt response: "
												+ Util.currentDateTime()
												+ "\n"+ message + "\n //////");
								if (ws_logout_result == null) {
									result.isSuccess = false;
								} else {
									// The send status from the reply is parked in the profile as
									// the logout message, and onPostExecute reads it back to
									// choose the outcome.
									String mDriverProfile = ws_logout_result.getDriverInfo();
									if (mDriverProfile == null) {
										result.isSuccess = false;
									} else {
										mProfile.setLogoutMessage(mDriverProfile);
									}
								}
							}

						}
					}
				}
			} catch (JsonParseException e) {
				result.isSuccess = false;
			}

			return result;
		}

		@Override
		protected void onPostExecute(DataParseResult result) {
			try {
				// The progress dialog left by onResult is closed before any outcome dialog
				// appears.
				if (mLoadDialog != null) {
					mLoadDialog.dismiss();
				}

				if (mType == 18) {

					if (result.isSuccess) {
						// With a phone set, the stored send status picks the path: queued finishes
						// this screen and opens the fare trip screen, 400 shows the length-limit
						// alert, and anything else shows a not-sent alert.
						if(!phone.equals("")) {
							if (mProfile.getLogoutMessage().trim()
									.equalsIgnoreCase("queued")) {
								mProfile.setTransactionCompleteStatus(true);
								Toast.makeText(CreditCardReviewOrder.this,
										R.string.sucessfully_sent,
										Toast.LENGTH_SHORT).show();

								mProfile.setTransaction_details(null);
								finish();

								Util.startFareTripActivity(CreditCardReviewOrder.this);
							} else if (mProfile.getLogoutMessage().trim()
									.equalsIgnoreCase("400")) {
								Util.showAlert_Payment(CreditCardReviewOrder.this,
										"Message",
										"The message body exceeds the 160 character limit");
							} else {

								Util.showAlert(CreditCardReviewOrder.this,
										"Message", "Message not send");
							}
						}
						
						// On success the profile's card details are blanked whether or not an SMS
						// went out.
						mProfile.setCcDetails("","","","","","","","","","","","","","","","","","","","","","","","","","","",
                                "'","");

					}
					// For every type 18 reply, the saved receipt email and phone are cleared and
					// the completion dialog is shown. Its Continue button marks the transaction
					// complete and returns to the fare calculator with CLEAR_TOP.
					Util.clearReceiptDataPreference(TaxiTrackerProfile.getInstance()
							.getContext());
					new AlertDialog.Builder(
							CreditCardReviewOrder.this)
							.setTitle(
									R.string.transaction_completed_)
							.setCancelable(false)
							.setMessage(
									R.string.your_payment_was_approved_and_the_transaction_is_complete_please_hand_the_phone_back_to_the_merchant_)
							.setPositiveButton(
									"Continue",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											dialog.dismiss();
											mProfile.setTransactionCompleteStatus(true);
											mProfile.setTransaction_details(null);
											finish();
											Intent i1 = new Intent();
											i1.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
											i1.setAction(Const.ACTIVITY_NAME.FARE_CALCULATOR_ACTIVITY);
											startActivity(i1);
										}
									}).create().show();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Connection to SyncService, made in onCreate and onRestart; it only keeps or drops the engine
	 * interface.
	 */
	private ServiceConnection mConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName className, IBinder service) {
			// Called when the connection with the service has been
			// established; keep the sync engine interface.
			Log.d("TEST", "Service has connected");
			mSyncEngine = ISyncEngine.Stub.asInterface(service);
		}

		@Override
		public void onServiceDisconnected(ComponentName className) {
			// Called when the connection with the service has been
			// unexpectedly lost.
			Log.d("TEST", "Service has unexpectedly disconnected");
			mSyncEngine = null;
		}
	};

	/**
	 * Unbinds the sync service
	 */
	private void doUnbindService() {
		
		Util.saveDetailsInInternalMemory(CreditCardReviewOrder.this, Util.currentTime()+">>"+Util.currentDateAsString()+"doUnbindService()  within if of CCREVIEWORDER  CCNMBER>> ", getString(R.string.taxitechlogs_txt));
		if (mConnection != null) {
			unbindService(mConnection);
		}
	}

	protected String mRouteTaskId;

	/**
	 * Copy of the profile's transaction settings, taken in generateTransactionHistory.
	 */
	private TransactionSetting mTransactionSettings;

	

	@Override
	protected void onStop() {
		super.onStop();
		try {
			doUnbindService();
			//unregister timer and other tasks
			if (mSyncReceiver != null) {
				unregisterReceiver(mSyncReceiver);
			}
			hideToastForSignature();
			
			stopTaxipassReaderSwiper();
			
			if (readerController!=null)
			{
				readerController.deleteReader();	
				endCallStateService();
				
			}
			
			readerController = null;
			stateChangedListener = null;
			
		} catch (Exception e) {
			e.printStackTrace();
		}


	}
	@Override
	protected void onStart() {
		super.onStart();
		TaxiTrackerProfile.getInstance().setWidgetNotWorking(false);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// onStop unregistered the receiver and unbound the service; a restart, e.g. back from the
		// other-tip screen, registers and binds them again as onCreate did.
		IntentFilter filter = new IntentFilter("sdei.Taxi.Tracker.service.sync.SAVE_PAYMENT_DATA");
		if (Build.VERSION.SDK_INT >= 33) {
			registerReceiver(mSyncReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(mSyncReceiver, filter);
		}
		bindService(new Intent(this, SyncService.class), mConnection, Context.BIND_AUTO_CREATE);
	}

	@Override
	protected void onPause() {
		super.onPause();
		try {
			hideToastForSignature();
			stopTaxipassReaderSwiper();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Progress dialog, replaced by updateCreditCardData and cardSwipeDetected; onCreate creates
	 * it, so methods that call isShowing on it find it non-null.
	 */
	Dialog mLoadDialog;

	/**
	 * Makes startEmailActivity ask for receipt details at most once per attempt; a failed charge
	 * resets it.
	 */
	boolean isReceiptDialogOneTime = false;
	/**
	 * False until the swipe prompt is confirmed or a device is plugged in; while it is false,
	 * StateChangedListener drops every reader event except plugging.
	 */
	private boolean showTaxipassMessagePrompt = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_credit_card_review_order);
		mProfile = TaxiTrackerProfile.getInstance();
		mList = (ListView) findViewById(R.id.ListReviewOrder);
		
		View mView=LayoutInflater.from(this).inflate(R.layout.credit_card_review_order_footer, null);
		mList.addFooterView(mView);
		layout_details();
		// setAmountDetails needs the labels looked up by layout_details, and the list built next
		// reads the same review rows.
		setAmountDetails();
		getListAndGridViewData(mProfile.getmReviewOrderData());
		// Card number and expiry start empty, so the first pass through startEmailActivity asks
		// for a swipe.
		mProfile.setCreditCardNumber("");
		mProfile.setCreditCardExpDate("");
		mProfile.register_Credit_cardentry();
		// The tip is stored without a dollar sign so Util.scaleDecimal can format it; the label
		// adds the sign back.
		if (mProfile.getTipAmount().contains("$")) {
			mProfile.setTipAmount(mProfile.getTipAmount().replace("$", ""));
		}
		mTipAmount.setText("$"+ Util.scaleDecimal(mProfile.getTipAmount()));
		mTip.setText("Tip(" + mProfile.getTipPercent() + "%)");
		mLoadDialog = new Dialog(CreditCardReviewOrder.this);
		
		// Initial gateway id from the launching intent; it is null when the extra is absent.
		sGatewayTransactionId=getIntent().getStringExtra("sGatewayTransactionId");
		
		findViewById(R.id.creditcard_review_order_Back).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						finish();
					}
				});
		
		// The toolbar receipt option opens the dialog with true, which only saves email and phone
		// and does not start a charge.
		findViewById(R.id.receipt_option).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				try {
					showReceiptOption(true);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		
		// With mode Credit, setPreviousData labels the transaction as credit card even when the
		// card was not swiped.
		mProfile.setPaymentMethod("Credit");
		mProfile.setPaymentMode("Credit");
		

		// Creates the reader and starts it if a swiper is already plugged in and idle; its events
		// stay ignored until showTaxipassMessagePrompt turns true.
		initailizeTaxipassReaderObjects();
		
		// Loads the masked number of the last charged card into the profile, where decodeCompleted
		// compares new swipes against it.
		mProfile.setPreviousCardNumber(Util.loadPreviousCardNumber(CreditCardReviewOrder.this));
				
		isSwiperStarted=false;
		// Register the broadcast receiver to receive status update
        
        IntentFilter filter = new IntentFilter("sdei.Taxi.Tracker.service.sync.SAVE_PAYMENT_DATA");
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(mSyncReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(mSyncReceiver, filter);
        }
        
        // Bind to the sync service (will call the onServiceConnected listener)
        bindService(new Intent(this, SyncService.class), mConnection, Context.BIND_AUTO_CREATE);
	}

	/**
	 * Starts the charge only when card number, expiry and swipe_status are all set, and otherwise
	 * shows a missing-card toast. It shows a blocking progress dialog, restarts the profile's
	 * countdown timer, records this card as the previous one in the profile and in storage, then
	 * calls LoadWallpaper.
	 */
	protected void updateCreditCardData() {
		if (!mProfile.getCreditCardNumber().equals("")
				&& !mProfile.getCreditCardExpDate().equals("") && swipe_status) {
		
			mLoadDialog = new Dialog(CreditCardReviewOrder.this);

			mLoadDialog
					.setContentView(R.layout.dialog_layout_login);

			mLoadDialog.setTitle("Transaction Processing...");
			mLoadDialog.setCancelable(false);
			mLoadDialog.setCanceledOnTouchOutside(false);
			// The key listener returns false so no key is consumed; with setCancelable(false), the
			// back key still cannot close the dialog.
			mLoadDialog.setOnKeyListener(new OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode,
						KeyEvent event) {
					return false;
				}
			});
			mLoadDialog.show();
			mProfile.setTimerHasStarted(true);			
			// A new MyCountDownTimer is built from the profile's start time and interval, then
			// cancelled and started so it runs its full time.
			mProfile.setCountDownTimer(new MyCountDownTimer(mProfile.getStartTime(),
					mProfile.getInterval()));
			mProfile.getCountDownTimer().cancel();
			mProfile.setPreviousCardNumber(maskedPAN_CC);
			Util.setPreviousCardNumber(this, maskedPAN_CC);
			mProfile.getCountDownTimer().start();
			LoadWallpaper();
		} else {
			Toast.makeText(CreditCardReviewOrder.this,
					R.string.credit_card_information_missing,
					Toast.LENGTH_SHORT).show();
		}
	}

    /**
     * Initialzing layout for the views
     */
	private void layout_details() {
		mProfile = TaxiTrackerProfile.getInstance();
        mSignature = (SignatureView) findViewById(R.id.signatureView);
		mTotalAmount = (TextView) findViewById(R.id.textView_text_total_amount);
		mTip = (TextView) findViewById(R.id.textView_text_tip);
		mTipAmount = (TextView) findViewById(R.id.textView_text_tip_amount);
		mTotalWithTipAmount = (TextView) findViewById(R.id.textView_text_total_with_tip_amount);
		mButtonReview = (Button) findViewById(R.id.Button_Review);
		mButtonOther = (Button) findViewById(R.id.Button_Other);
		mTipBtn0 = (Button) findViewById(R.id.btn_tip0);
		mTipBtn15 = (Button) findViewById(R.id.btn_tip15);
		mTipBtn20 = (Button) findViewById(R.id.btn_tip20);
		mTipBtn25 = (Button) findViewById(R.id.btn_tip25);
		mTipBtn0.setOnClickListener(this);
		mTipBtn20.setOnClickListener(this);
		mTipBtn25.setOnClickListener(this);
		mTipBtn15.setOnClickListener(this);
		
		mLayout1 = (LinearLayout) findViewById(R.id.layout_6);
		mLayout2 = (LinearLayout) findViewById(R.id.layout_7);
		mLayout3 = (LinearLayout) findViewById(R.id.layout_8);
		if (mProfile.getTransactionSetting().TipStatus) {
			mLayout1.setVisibility(View.VISIBLE);
			mLayout2.setVisibility(View.VISIBLE);
			mLayout3.setVisibility(View.VISIBLE);
			mButtonOther.setVisibility(View.VISIBLE);
		} else {
			mLayout1.setVisibility(View.GONE);
			mLayout2.setVisibility(View.GONE);
			mLayout3.setVisibility(View.GONE);
			mButtonOther.setVisibility(View.GONE);
		}
		
		// The clear icon resets the signature, so the next charge attempt asks for a new one.
		findViewById(R.id.imageview_sign).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
			   mSignature.setSignatureStatus(false);
			   mSignature.clear();
			}

		});
		// Other tip amounts come from a separate screen opened for a result; onActivityResult
		// redraws the labels when it returns RESULT_OK.
		mButtonOther.setOnClickListener(new OnClickListener() {
			@Override public void onClick(View v) {
                                    Intent i = new Intent();
                                    i.setAction(Const.ACTIVITY_NAME.CREDIT_CARD_OTHER_TIP_ACTIVITY);
                                    i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivityForResult(i,RESULT_CODE_OTHER_TIP_PAYMENT);
			}
		});
		mSignature.setPropertyCallback(this);
	}

	/**
	 * Generate the list of custom user adapter and grid view data for the
	 * adapter
	 * 
	 * @param mReviewOrderData
	 */
	private void getListAndGridViewData(List<ReviewOrderData> mReviewOrderData) {
		mAdapter = createReviewOrderAdapter(mReviewOrderData);
		mAdapter.setViewBinder(mAdapter);
		mAdapter.setPropertyCallback(this);
		mList.setAdapter(mAdapter);
	}

	private CreditCardReviewOrderAdapter createReviewOrderAdapter(
			List<ReviewOrderData> mReviewOrderData) {

		// These keys must match the map keys set in createData; they bind to data_text and
		// data_amount in each row layout.
		String[] from = { "data_text", "data_amount" };
		return new CreditCardReviewOrderAdapter(this,
				createData(mReviewOrderData),
				R.layout.credit_card_review_order_item, from, new int[] {
						R.id.data_text, R.id.data_amount });
	}

	private List<? extends Map<String, ?>> createData(
			List<ReviewOrderData> mReviewOrderData) {
		// One map per review row, in list order; an empty list gives an empty adapter.
		List<Map<String, ?>> data = new ArrayList<Map<String, ?>>();
		for (ReviewOrderData mTrlist : mReviewOrderData) {
			Map data_map = new HashMap<String, Object>();

			data_map.put("data_text", mTrlist.getText());
			data_map.put("data_amount", mTrlist.getAmount());
			data.add(data_map);

		}
		return data;
	}

	@Override
	public String CheckVariableName(int position) {
		return mProfile.getmReviewOrderData().get(position).getText();

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_tip0:
			CalculateTipAmount(0);
			break;
		case R.id.btn_tip10:
			CalculateTipAmount(10);
			break;
		case R.id.btn_tip15:
			CalculateTipAmount(15);
			break;
		case R.id.btn_tip20:
			CalculateTipAmount(20);
			break;

		case R.id.btn_tip25:
			CalculateTipAmount(25);
			break;
		case R.id.btn_tip30:
			CalculateTipAmount(30);
			break;
		default:
			break;
		}

	}

	/**
	 * Starts the charge as soon as the profile holds a card number and expiry, without the
	 * swipe_status and receipt checks that updateCreditCardData and startEmailActivity make.
	 */
	protected void callSignatureMethod() {
		if (!mProfile.getCreditCardNumber().equals("")
				&& !mProfile.getCreditCardExpDate().equals("")) {
			LoadWallpaper();
		}

	}

	/**
	 * Sets tip, total and discount in the profile before the charge. The subtotal drops its first
	 * character, so "$50.00" gives 50.0. With DiscountStatus set and Discount "Discount(10%)", the
	 * text reduces to "10" and the discount is (10 * 50) / 100 = 5. The total is the total with
	 * tip when tips are on, else the review order total. The returned map is empty.
	 */
	private HashMap<String, String> generateTransactionHistory() {
		HashMap<String, String> params = new HashMap<String, String>();
		float amount = Float.parseFloat(mProfile.getSubAmount().substring(1, mProfile.getSubAmount().length()));
		String tipAmount;
		// An empty tip counts as 0; otherwise the dollar sign is stripped so the value parses as a
		// float.
		if (mProfile.getTipAmount().equalsIgnoreCase("")) {
			tipAmount="0";
		}else{

			tipAmount=mProfile.getTipAmount().replace("$", "");

		}
		float discount;
		if (mProfile.getTransactionSetting().TipStatus) {
			mProfile.setTotalAmount(mProfile.getTotalWithTipAmount().toString().replace("$","" ));
		} else {
			mProfile.setTotalAmount(mProfile.getReviwOrderTotal().toString().replace("$","" ));
		}
		if (!mProfile.getIsSwiper()) {
			String expDate = Util.currentDate(mProfile.getCreditCardExpDate());
			Log.e(TAG, mProfile.getCreditCardExpDate().trim()+"==="+expDate);
			if(mProfile.getCreditCardCredential().advance_security){
			}
		} 
		
		if (mProfile.getTransactionSetting().DiscountStatus) {
			String temp = mProfile.getTransactionSetting().Discount.
					replace("Discount(", "").replace("%)", "");
			int disc = Integer.parseInt(temp);
			discount = (disc * amount)/ 100;
		} else {
			discount = 0;
		}
			
		mTransactionSettings = mProfile.getTransactionSetting();
		
		mProfile.setTipAmount(""+Util.TwoDecimalPlaces(Float.parseFloat(tipAmount)));

		mProfile.setDiscount(Util.scaleDecimal(""
				+ Util.TwoDecimalPlaces(discount)));

		return params;
	}

    /**
     * Prepares the transaction data and starts the Taxipass payment request
     */
	
	protected void ChangeTaxValueInSharedPreference() {
		// Posts the delayed response log check before the charge starts.
		setLoader(CreditCardReviewOrder.this);
		generateTransactionHistory();

        // A new trip id is made only when no trip record was picked; setPreviousData stores the
        // payment under it.
        if(mProfile.getTransaction_details()==null){

            newTripUUID= Util.getUUID();

        }
		TaxipassAsyncTask taxipassAsyncTask = new TaxipassAsyncTask(CreditCardReviewOrder.this, this,newTripUUID);
		// From API 11 the task runs on the thread pool instead of the default serial executor, so
		// it does not wait behind other AsyncTasks such as ParseTask; this activity is passed in
		// as its callback.
		if (Build.VERSION.SDK_INT >= 11) taxipassAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		else taxipassAsyncTask.execute();
	}

	/**
	 * Starts the payment processing
	 */
    private void LoadWallpaper() {
		ChangeTaxValueInSharedPreference();
	}
    
    /**
     * To calculate the amount of tip
     * @param Tip
     */

	public void CalculateTipAmount(int Tip) {
		mTip.setText("Tip(" + Tip + "%)");
		mProfile.setTipPercent("" + Tip);
		mTempTipAmount=(mtempAmount * Tip) / 100;
		String mTempTipAmount1=Util.TwoDecimalPlaces(mTempTipAmount);
		mProfile.setTipAmount("$"+Util.scaleDecimal(mTempTipAmount1));
		mTipAmount.setText("$"+ Util.scaleDecimal(mTempTipAmount1));
		Util.upDateRecord(mProfile, this);
		// The total without tip may still carry a dollar sign, which is stripped before parsing.
		if (mProfile.getTotalWithouTipAmount().contains("$")) {
			mProfile.setTotalWithouTipAmount(mProfile
					.getTotalWithouTipAmount().replace("$", ""));
		}
		mTotalAmount.setText("$"+Util.scaleDecimal(Util.TwoDecimalPlaces(Float
				.parseFloat(mProfile.getTotalWithouTipAmount()))));

		mTotalWithTipAmount.setText(mProfile.getmReviewOrderData().get(3)
				.getAmount());
		mProfile.setTotalWithTipAmount(mProfile.getmReviewOrderData().get(3)
				.getAmount());

		getListAndGridViewData(mProfile.getmReviewOrderData());
		mList.setSelection(mList.getCount() - 1);
	}



	/**
	 * Non-cancelable prompt whose OK clears the cache through Util.deleteCache and starts the
	 * 15-second reminder toast. The field keeps the dialog so callers can dismiss a showing one
	 * before asking again.
	 */
	public void showSignatureAlert(final Context context) {
		AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this);
		alertBuilder.setTitle(R.string.signature_required)
				.setMessage(R.string.please_choose_tip_sign)
				.setCancelable(false)
				.setPositiveButton(R.string.ok_btn, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						Util.deleteCache(CreditCardReviewOrder.this);
						showToastForSignature();
						dialog.dismiss();
					}
				});
		
		signatureDialog = alertBuilder.create();
		if(signatureDialog != null && !signatureDialog.isShowing()) {
			signatureDialog.show();
		}
	}

	/**
	 * Asks for a swipe 2.5 seconds after stopping the reader, unless a prompt is already pending.
	 * Its OK turns reader events on and resets isSwiperStarted so that
	 * initializeTaxipassReaderSwiper rebuilds and starts the reader. It also allows the next
	 * prompt.
	 */
	public void showCreditCardAlert(final Context context) {
		ccDialogRunnable = new Runnable() {
			
			@Override
			public void run() {
				AlertDialog.Builder alertBuilder = new AlertDialog.Builder(CreditCardReviewOrder.this);
				alertBuilder.setTitle("Credit Card Info Required")
						.setMessage(R.string.please_swipe_credit_card).setCancelable(false)
						.setPositiveButton(R.string.ok_btn, new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								isSwiperStarted=false;
								showTaxipassMessagePrompt=true;
								initializeTaxipassReaderSwiper();
								dialog.dismiss();
								isCCDialogShow = false;
							}
						});
				swipeRequestDialog  = alertBuilder.create();
				if(swipeRequestDialog != null && !swipeRequestDialog.isShowing()) {
					swipeRequestDialog.show();
				}
			}
		};
		
		// A new Handler per call; the posted runnable runs on the main thread after 2500 ms.
		creditCardDialogHandler = new Handler();
		if (!isCCDialogShow) {
			isCCDialogShow = true;
			stopTaxipassReaderSwiper();
			creditCardDialogHandler.postDelayed(ccDialogRunnable,2500);
		}
			}

	/**
	 * Cancel confirmation: the No label sits on the positive button and only closes the dialog,
	 * while Yes marks the transaction complete and opens the credit card home screen.
	 */
	public void showAlert(Context context) {
		new AlertDialog.Builder(context)
				.setTitle(R.string.are_you_sure_)
				.setMessage(
						R.string.are_you_sure_you_wish_to_cancel_the_transaction_)
				.setPositiveButton("No",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();

							}
						})
				.setNegativeButton("Yes",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
								mProfile.setTransactionCompleteStatus(true);
								Util.StartCreditCardHomeScreen(
										CreditCardReviewOrder.this, false);
							}
						}).create().show();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		if (mSignature.getSignatureSTatus() && bitmap != null) {

			if (mProfile.getTransactionSetting().SignatureCaptureStatus
					&& mSignature.getSignatureSTatus() && bitmap != null) {
		initializeTaxipassReaderSwiper();

			}

		} else {
			if(signatureDialog != null && signatureDialog.isShowing()) {
				signatureDialog.dismiss();
			}
			showSignatureAlert(CreditCardReviewOrder.this);
		}
	}
	/**
	 * Display the amount value in the labels
	 */
	private void setAmountDetails() {
		Util.upDateRecord(mProfile, this);
		if (mProfile.getTotalWithouTipAmount().contains("$")) {
			mProfile.setTotalWithouTipAmount(mProfile
					.getTotalWithouTipAmount().replace("$", ""));
		}
		mTotalAmount.setText("$"+Util.scaleDecimal(Util.TwoDecimalPlaces(Float
				.parseFloat(mProfile.getTotalWithouTipAmount()))));

		mTotalWithTipAmount.setText(mProfile.getmReviewOrderData().get(3)
				.getAmount());
		mProfile.setTotalWithTipAmount(mProfile.getmReviewOrderData().get(3)
				.getAmount());
		mProfile.setTotalAmount(mProfile.getmReviewOrderData().get(3)
				.getAmount());

		mtempAmount=Float.parseFloat(mProfile.getTotalWithouTipAmount());
		if (mtempAmount >= 1) {
			mTipBtn0.setText("0%"+" ("+"$"+ Util.scaleDecimal(Util.TwoDecimalPlaces((mtempAmount*0)/100))+")");
			mTipBtn20.setText("20%"+" ("+"$"+ Util.scaleDecimal(Util.TwoDecimalPlaces((mtempAmount*20)/100))+")");
			mTipBtn25.setText("25%"+" ("+"$"+ Util.scaleDecimal(Util.TwoDecimalPlaces((mtempAmount*25)/100))+")");
			mTipBtn15.setText("15%"+" ("+"$"+ Util.scaleDecimal(Util.TwoDecimalPlaces((mtempAmount*15)/100))+")");
		}
	}
	
    
    /**
     * Maps a decode result name from the reader to a toast, matching case-insensitively; any name
     * not listed gets the unknown-error text. Every branch restarts the reader through
     * refreshRoamPay, and isSwiperStarted is cleared first so that restart can rebuild it.
     */
    public void checkdecoderesult(String error)
    {
    	
    	Util.saveDetailsInInternalMemory(CreditCardReviewOrder.this, Util.currentTime()+">>"+Util.currentDateAsString()+"checkDecodeREsult()()  of CCREVIEWORDER  CCNMBER>> "+error, getString(R.string.taxitechlogs_txt));
    	isSwiperStarted=false;
    			Log.e("Checking decoding result ??? ", error +" ::: ");
    			// "Swipe fail. Please swipe again or swipe with another card."
    			if (error.equalsIgnoreCase(ReaderController.DecodeResult.DECODE_SWIPE_FAIL.name())) {
    				Util.setCustomToast("Swipe fail. Please swipe again or swipe with another card.", this,Gravity.FILL, 80,mProfile.ToastDuration);
    				
    				refreshRoamPay();
    			
    			}

    			// "CRC error. Please swipe again."
    			else if (error
    					.equalsIgnoreCase(ReaderController.DecodeResult.DECODE_CRC_ERROR.name())) {
    				Util.setCustomToast("CRC error. Please swipe again.", this,Gravity.FILL, 80,mProfile.ToastDuration);
    				refreshRoamPay();
    			}

    			// "Communication error"
    		else	if (error.equalsIgnoreCase(ReaderController.DecodeResult.DECODE_COMM_ERROR.name())) {
    				Util.setCustomToast("Communication error", this,Gravity.FILL, 180,mProfile.ToastDuration);
    				 refreshRoamPay();
    		  
    			}

    			
    			else{
    				Util.setCustomToast("Unknown decode error", this,Gravity.FILL, 180,mProfile.ToastDuration);
    				refreshRoamPay();
    			}
    }

    /** to start the Payement process */
    public void startPaymentCounter(){
    	
    	Util.saveDetailsInInternalMemory(CreditCardReviewOrder.this, Util.currentTime()+">>"+Util.currentDateAsString()+"startPaymentCounter()()  of CCREVIEWORDER  CCNMBER>> ", getString(R.string.taxitechlogs_txt));
    	
	        		startEmailActivity();
    }
    
    /**
     * Checks the signature and card data, then asks for receipt details
     * or starts the transaction
     */
    private void startEmailActivity() {
    	
    	Util.saveDetailsInInternalMemory(CreditCardReviewOrder.this, Util.currentTime()+">>"+Util.currentDateAsString()+"startEmailActivity()()  of CCREVIEWORDER  CCNMBER>> transactioninproces"+transactionInProcess, getString(R.string.taxitechlogs_txt));
		
    	Util.saveDetailsInInternalMemory(CreditCardReviewOrder.this, "<<Check mloaddialog >>"+mLoadDialog.isShowing(), getString(R.string.taxitechlogs_txt));
		
		// The fourth review row (index 3) becomes the review order total, which
		// generateTransactionHistory uses when tips are off.
		mProfile.setReviwOrderTotal(mProfile.getmReviewOrderData().get(3)
				.getAmount());
		
		// The reading dialog from cardSwipeDetected is closed before any prompt below appears.
		if (mLoadDialog != null) {
			mLoadDialog.dismiss();
		}
		if(!mLoadDialog.isShowing())
		{
	   // With signature capture on, a signature is needed before anything else; with it off, the
	   // card and receipt checks run at once.
	   if (mProfile.getTransactionSetting().SignatureCaptureStatus) {
		if (mSignature.getSignatureSTatus()) {
			Util.saveDetailsInInternalMemory(CreditCardReviewOrder.this, Util.currentTime()+">>"+Util.currentDateAsString()+"getSignatureSTatus()()  of CCREVIEWORDER  CCNMBER>> ", getString(R.string.taxitechlogs_txt));
			
			bitmap = mSignature.getBitmap();

			if (bitmap != null) {
				Log.d(TAG, "Bitmap not null");
				// The signature is scaled to 300 by 100 and written as PNG, where the quality
				// argument has no effect. It is then Base64-encoded without line breaks and kept
				// in the profile and in _UserImageBytes for setPreviousData.
				bitmap = Bitmap.createScaledBitmap(bitmap, 300, 100, true);
				ByteArrayOutputStream stream = new ByteArrayOutputStream();
				bitmap.compress(Bitmap.CompressFormat.PNG, 90, stream);
				_UserImageBytes = Base64.encodeToString(
						stream.toByteArray(), Base64.NO_WRAP);
				
				mProfile.setSignature(_UserImageBytes);
				mProfile.setBitmap(bitmap);
				
			}
			hideToastForSignature();
		// No card means both values are null or both are empty; onCreate and a failed charge leave
		// them empty, so this path asks for a swipe.
		if ((mProfile.getCreditCardNumber() == null && mProfile.getCreditCardExpDate() == null)|| 
				(mProfile.getCreditCardNumber() != null && mProfile.getCreditCardNumber().equals("")
				&& mProfile.getCreditCardExpDate() != null &&	mProfile
				.getCreditCardExpDate().equals(""))) {

					showCreditCardAlert(CreditCardReviewOrder.this);

		} else {
			
			Util.saveDetailsInInternalMemory(CreditCardReviewOrder.this, Util.currentTime()+">>"+Util.currentDateAsString()+" out ofgetSignatureSTatus()()  of CCREVIEWORDER  CCNMBER>> ", getString(R.string.taxitechlogs_txt));
			
			
			// Receipt details are asked for once per attempt when neither email nor phone is
			// stored. The return leaves the charge to the dialog's buttons, which call
			// updateCreditCardData.
			if(!isReceiptDialogOneTime)
			{
				SharedPreferences sp =
				        getSharedPreferences(getString(R.string.taxi_credential),Activity.MODE_PRIVATE);
				String email =  sp.getString(getString(R.string.taxipass_email), "");
				String phone =  sp.getString(getString(R.string.taxipass_phone), "");
				if(email.equals("") && phone.equals(""))
				{
					isReceiptDialogOneTime=true;
					showReceiptOption(false);
					return;
				}
				
			}
		
							updateCreditCardData();
		}
		} else {
			if(signatureDialog != null && signatureDialog.isShowing()) {
				signatureDialog.dismiss();
			}
					showSignatureAlert(CreditCardReviewOrder.this);
				}
			} else {
				hideToastForSignature();
				if ((mProfile.getCreditCardNumber() == null && mProfile
						.getCreditCardExpDate() == null)
						|| (mProfile.getCreditCardNumber() != null
								&& mProfile.getCreditCardNumber().equals("") && mProfile
								.getCreditCardExpDate() != null && mProfile
								.getCreditCardExpDate().equals(""))) {

					showCreditCardAlert(CreditCardReviewOrder.this);
				} else {
					
					Util.saveDetailsInInternalMemory(CreditCardReviewOrder.this, Util.currentTime()+">>"+Util.currentDateAsString()+"getSignatureSTatus()() outer else of CCREVIEWORDER  CCNMBER>> ", getString(R.string.taxitechlogs_txt));
					
					
					if(!isReceiptDialogOneTime)
					{
						SharedPreferences sp =
						        getSharedPreferences(getString(R.string.taxi_credential),Activity.MODE_PRIVATE);
						String email =  sp.getString(getString(R.string.taxipass_email), "");
						String phone =  sp.getString(getString(R.string.taxipass_phone), "");
						if(email.equals("") && phone.equals(""))
						{
							isReceiptDialogOneTime=true;
							showReceiptOption(false);
							return;
						}
						
					}
					
					updateCreditCardData();
				}
			}
		}
	}

    // raw reader operations

	/**
	 * refresh Roam pay 
	 */
	public void refreshRoamPay() {
		Util.saveDetailsInInternalMemory(CreditCardReviewOrder.this, Util.currentTime()+">>"+Util.currentDateAsString()+"refreshRoamPay()()  of CCREVIEWORDER  CCNMBER>> ", getString(R.string.taxitechlogs_txt));
		try {
			stopTaxipassReaderSwiper();
		} catch (Exception e) {
			e.printStackTrace();
		}
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				initializeTaxipassReaderSwiper();
			}
		}, 2000);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		Util.saveDetailsInInternalMemory(CreditCardReviewOrder.this, Util.currentTime()+">>"+Util.currentDateAsString()+"onkeydown()()  of CCREVIEWORDER  CCNMBER>> ", getString(R.string.taxitechlogs_txt));
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			
			clearSwiper();
			
			try {
			if(readerController!=null)
			readerController.deleteReader();
			}catch (Exception e) {
				e.printStackTrace();
			}
			readerController = null;
			endCallStateService();
		}
		return super.onKeyDown(keyCode, event);
	}

	
	@Override
	public void startEmail() {
		startEmailActivity();
	}

	/**
	 * Posts a check 20 seconds later that only logs whether response_received is set; it changes
	 * no state.
	 */
	public void setLoader(Context mContext) {
		try {
			
			Util.saveDetailsInInternalMemory(CreditCardReviewOrder.this, Util.currentTime()+">>"+Util.currentDateAsString()+"setLoaderTocheck RoamPay response()()  of CCREVIEWORDER  CCNMBER>> ", getString(R.string.taxitechlogs_txt));
			
			
			Handler mHandler = new Handler();
			mHandler.postDelayed(new Runnable() {

				@Override
				public void run() {

					Util.saveDetailsInInternalMemory(CreditCardReviewOrder.this, Util.currentTime()+">>"+Util.currentDateAsString()+"check if response is received from Roampay or not()()  of CCREVIEWORDER  CCNMBER>> "+String.valueOf(response_received), getString(R.string.taxitechlogs_txt));
					
					if (!response_received) {
						
						Util.saveDetailsInInternalMemory(CreditCardReviewOrder.this, Util.currentTime()+">>"+Util.currentDateAsString()+"check if response is received from Roampay or not()()  Within IFIFIFof CCREVIEWORDER  CCNMBER>> ", getString(R.string.taxitechlogs_txt));

					}
				}
			}, 20 * 1000);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onBackPressed() {
	
		Util.saveDetailsInInternalMemory(CreditCardReviewOrder.this, Util.currentTime()+">>"+Util.currentDateAsString()+"onBAcckPressed() of CCREVIEWORDER  CCNMBER>> ", getString(R.string.taxitechlogs_txt));
		
		try {
			if ((mProfile.getCreditCardNumber() == null || mProfile
					.getCreditCardNumber().equals("")))
				super.onBackPressed();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

    /**
     * Deletes the reader if it is not idle
     */
	private void clearSwiper() {
		
		Util.saveDetailsInInternalMemory(CreditCardReviewOrder.this, Util.currentTime()+">>"+Util.currentDateAsString()+"clearswiper() of CCREVIEWORDER  CCNMBER>> ", getString(R.string.taxitechlogs_txt));
		if(readerController!=null && readerController.getReaderState() != ReaderControllerState.STATE_IDLE)
		readerController.deleteReader();
	}

	/**
	 * Last toast made by setCustomToast; waitingForDevice cancels it.
	 */
	Toast toast;

	/**
	 * Set the Custom Toast
	 * 
	 * @param msg
	 * @param mActivity2
	 * @param gravity
	 * @param size
	 * @param duration
	 */
	public void setCustomToast(String msg, Context mActivity2, int gravity,
			int size,int duration) {
		LayoutInflater inflater = ((Activity) mActivity2).getLayoutInflater();
		View layout = inflater.inflate(R.layout.custom_toast,
				(ViewGroup) ((Activity) mActivity2)
						.findViewById(R.id.toast_layout_root));
		TextView text = (TextView) layout.findViewById(R.id.text_toast);
		
		text.setSelected(true);
		text.setGravity(Gravity.CENTER);
		text.setText(msg);
		text.setTextSize(size);
		toast = new Toast(mActivity2.getApplicationContext());
		toast.setGravity(gravity, 0, 0);
		toast.setDuration(Toast.LENGTH_LONG);
		toast.setView(layout);
		timer = new CountDownTimer(duration, 400) {
			@Override
			public void onTick(long millisUntilFinished) {
				toast.show();
				if (firstTime) {
					firstTime = false;
					toast.cancel();
					timer.cancel();
				}
			}

			@Override
			public void onFinish() {
				toast.cancel();

			}
		}.start();
	}

	/**
	 * Collects the charge's values from the profile and saves them twice, with the same argument
	 * order: into the profile through setCcDetails and to the sync engine through
	 * Util.storepaymentDetailsForTaxipass. The record id comes from the picked trip when
	 * transaction details exist, else from newTripUUID.
	 */
	void setPreviousData(Context context) {
		String mDetail = mProfile.getTransaction_details();
		ccard_no = "";
		// Only the last four characters of the card number are kept; a 16-character masked number
		// yields its final four.
		if (!mProfile.getCreditCardNumber().equalsIgnoreCase("")) {
			ccard_no = mProfile.getCreditCardNumber().substring(
					(mProfile.getCreditCardNumber()).length() - 4);
		}
		cvv = mProfile.getCreditCardCVV();
		ccard_type = mProfile.getCreditCardType();
		total_paid_amount = mProfile.getTotalAmount();
		sub_total_amount = mProfile.getSubAmount().replace("$","");
		technology_fee = mProfile.getConvienceFee();
		tip = mProfile.getTipAmount();
		tax = mProfile.gettaxAmount();
		discount = mProfile.getDiscount();
		gratuity = "";
		ccard_expirydate = mProfile.getCreditCardExpDate();
		stops = mProfile.getStops();
		wait_time = mProfile.getWait_time();
		misc = mProfile.getMisc();
		String transactionType = "";

		// Swiped cards are labelled credit card; otherwise the payment mode decides, and onCreate
		// sets it to Credit.
		if (mProfile.getIsSwiper()) {
			transactionType = getString(R.string.creditcard);
		} else {
			if (mProfile.getPaymentMode().equalsIgnoreCase("Credit")) {
				transactionType = getString(R.string.creditcard);
			} else {
				transactionType = getString(R.string.cash);
			}

		}
		
		if (mDetail != null) {
			int mPosition = mProfile.getGroupPosition();
			String id;
			Boolean iscoming;
			List<PushAddressDetails> mDetails;
			List<FareHistoryDetails> mDetails1;
			List<PushAddressDetails> tempAddressDetails;
			List<FareHistoryDetails> tempAddressDetails1;
			// mPosition indexes the list as its screen shows it: the trip sheet shows the pushed
			// addresses reversed, the fare history in stored order. "Trip Log" selects the
			// pushed-address list; any other detail value selects fare history.
			if (mDetail.equalsIgnoreCase("Trip Log")) {
				mDetails = mProfile.getPushAddressDetails();
				tempAddressDetails = FareCalculatorActivity
						.reverseList(mDetails);
				startDate = tempAddressDetails.get(mPosition).getPickup_time();
				endDate = tempAddressDetails.get(mPosition).getDropOff_time();
				id = tempAddressDetails.get(mPosition).getId();
				iscoming = tempAddressDetails.get(mPosition).isComingFromServer();
				wait_time = tempAddressDetails.get(mPosition).getWaitTime();
				stops = tempAddressDetails.get(mPosition).getStopTime();
				misc = tempAddressDetails.get(mPosition).getMisc();
				toll = tempAddressDetails.get(mPosition).getToll();
				time_fee = tempAddressDetails.get(mPosition).getTime_fee();
				if (!tempAddressDetails.get(mPosition).getFare().equalsIgnoreCase("")) {
					sub_total_amount = tempAddressDetails.get(mPosition).getFare();
				}
			} else {
				mDetails1 = mProfile.getFareHistoryListing();
				tempAddressDetails1 = mDetails1;
				startDate = tempAddressDetails1.get(mPosition).getPickup_time();
				endDate = tempAddressDetails1.get(mPosition).getDropOff_time();
				id = tempAddressDetails1.get(mPosition).getTrip_id();
				iscoming = tempAddressDetails1.get(mPosition).isComingFromServer();
				wait_time = tempAddressDetails1.get(mPosition).getWait_time();
				stops = tempAddressDetails1.get(mPosition).getStops();
				misc = tempAddressDetails1.get(mPosition).getMisc();
				if (!tempAddressDetails1.get(mPosition).getFare().equalsIgnoreCase("")) {
					sub_total_amount = tempAddressDetails1.get(mPosition).getFare();
				}
				toll = tempAddressDetails1.get(mPosition).getToll();
			}
			// With signature capture off, an empty image string is sent instead of the signature.
			if (mProfile.getTransactionSetting().SignatureCaptureStatus) {
				
			} else {
				_UserImageBytes = "";
			}
			current_date = Util.currentDateTime();
			// A record from the server passes its id in the first id slot, a local record in the
			// second.
			if (iscoming) {
				mProfile.setCcDetails(id,"",transactionType, ccard_no, cvv,
						total_paid_amount, sub_total_amount, technology_fee,
						tip, tax, discount, ccard_type, gratuity,
						ccard_expirydate,
						"", "", "", "",
						total_paid_amount,
						mProfile.getSettings().uniqueId, toll, sub_total_amount,mProfile.getSettings().carNo,
						sGatewayTransactionId,_UserImageBytes,wait_time,stops,misc,time_fee);


				Util.storepaymentDetailsForTaxipass(id,"",mAuthCode, transactionType, ccard_no, cvv,
						total_paid_amount, sub_total_amount, technology_fee,
						tip, tax, discount, ccard_type, gratuity,
						ccard_expirydate,
						"", "", "", "",
						total_paid_amount,
						mProfile.getSettings().uniqueId, toll,
						sub_total_amount, mProfile.getSettings().carNo,sGatewayTransactionId,_UserImageBytes
						,wait_time,stops,misc,time_fee,
						mSyncEngine, CreditCardReviewOrder.this);
				
			} else {
				mProfile.setCcDetails("",id,transactionType, ccard_no, cvv,
						total_paid_amount, sub_total_amount, technology_fee,
						tip, tax, discount, ccard_type, gratuity,
						ccard_expirydate,
						"", "", "", "",
						total_paid_amount,
						mProfile.getSettings().uniqueId, toll,
						sub_total_amount, mProfile.getSettings().carNo,
						sGatewayTransactionId,_UserImageBytes,wait_time,stops,misc,time_fee);
				Util.storepaymentDetailsForTaxipass("",id, mAuthCode,transactionType, ccard_no, cvv,
						total_paid_amount, sub_total_amount, technology_fee,
						tip, tax, discount, ccard_type, gratuity,
						ccard_expirydate,
						"", "", "", "",
						total_paid_amount,
						mProfile.getSettings().uniqueId, toll,
						sub_total_amount, mProfile.getSettings().carNo,
						sGatewayTransactionId,_UserImageBytes,wait_time,stops,misc,time_fee,
						mSyncEngine, CreditCardReviewOrder.this);
				
			}
		} else {
			// No picked trip: the dates become N/A, and blanks go in the total, toll and second
			// subtotal slots.
			String tempId;
			
			current_date = Util.currentDateTime();
			startDate = "N/A";
			endDate = "N/A";
			tempId = newTripUUID;

			mProfile.setCcDetails("",tempId,transactionType, ccard_no, cvv,
					total_paid_amount, sub_total_amount, technology_fee, tip,
					tax, discount, ccard_type, gratuity, ccard_expirydate,
					"", "", "", "", "", mProfile.getSettings().uniqueId, "",
					"", mProfile.getSettings().carNo,sGatewayTransactionId,_UserImageBytes,
					wait_time,stops,misc,time_fee);

			Util.storepaymentDetailsForTaxipass("",tempId,mAuthCode, transactionType, ccard_no, cvv,
					total_paid_amount, sub_total_amount, technology_fee, tip,
					tax, discount, ccard_type, gratuity, ccard_expirydate,
					"", "", "", "", "",
					mProfile.getSettings().uniqueId, "", "",
					mProfile.getSettings().carNo, sGatewayTransactionId,_UserImageBytes,
					wait_time,stops,misc,time_fee, mSyncEngine,
					CreditCardReviewOrder.this);
		}

	}

	@Override
	public void onResult(TaxipassResultModel result) {
		transactionInProcess = false;
		if (mLoadDialog != null) {
			mLoadDialog.dismiss();
		}
		if(result.ErrorMsg.equals("success")){
			taxipassResultModel = result;
			sGatewayTransactionId =  result.TransactionID;
			mAuthCode = result.AuthCode;
			// The card settings' transaction history lists this charge, as a card sale.
			mProfile.setTransactionHistory(new RoamTransactionHistoryData(result.TotalFare,
					Util.currentDateTime(), result.TransactionID, "USD", "CreditSale"));
			new AlertDialog.Builder(this).setTitle("Payment Response")
					.setCancelable(false)
					.setMessage(R.string.successfully_charged_msg)
					.setPositiveButton(R.string.ok_btn, new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							// The progress dialog covers the save that setPreviousData starts;
							// ParseTask closes it when the server reply arrives.
							if (mLoadDialog != null && !mLoadDialog.isShowing()) {
								mLoadDialog.show();
							}
							setPreviousData(CreditCardReviewOrder.this);
							dialog.dismiss();
						}
					}).create().show();
		}else{
			Util.saveBookingInInternalMemory(CreditCardReviewOrder.this,  Util.currentDateTime()
					+ "\n" + result.ErrorMsg + "\n //////");
			new AlertDialog.Builder(this).setTitle("Payment Error Message")
					.setCancelable(false)
					.setMessage(result.ErrorMsg)
					.setPositiveButton(R.string.ok_btn, new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							if (mLoadDialog != null) {
								mLoadDialog.dismiss();
							}

							isReceiptDialogOneTime=false;
							mSignature.setSignatureStatus(false);
							mSignature.clear();
							mProfile.setCreditCardNumber("");
							mProfile.setCreditCardExpDate("");
							mProfile.setCreditCardZip("");
							mProfile.setKSN("");
							mProfile.setEncrypted("");
							mProfile.setIsSwiper(true);
							mProfile.setCreditCardType("");
							mProfile.setCreditCardCVV("");
							dialog.dismiss();
							mProfile.setSwipeFormatID("");
							stopTaxipassReaderSwiper();
							initializeTaxipassReaderSwiper();
						}
					}).create().show();
		}
	}




	private void startCallStateService() {
	}
	
	private void endCallStateService() {
	}
	
	   
	/**
	 * Destroy the reader when ends transaction
	 */
		@Override
		public void onDestroy() {
			super.onDestroy();
			try {
				super.onDestroy();
				Util.saveDetailsInInternalMemory(CreditCardReviewOrder.this, Util.currentTime()+">>"+Util.currentDateAsString()+"onDestroy  within if of CCREVIEWORDER  CCNMBER>> ", getString(R.string.taxitechlogs_txt));				doUnbindService();
				unregisterReceiver(mSyncReceiver);
				if(readerController!=null)
					readerController.deleteReader();
				readerController = null;
				endCallStateService();
				stateChangedListener = null;
			

			} catch (Exception e) {
				e.printStackTrace();
			}

			}
		
		
		// get ksn completed
		private void getKsnCompleted(String mKsn){
			Log.e("** getKsnComplete", mKsn);   	 
	   	    
	   	 }
		
		
		// card swipe detected
		private void cardSwipeDetected(){
				try {
					Log.e("** cardSwipeDetected", "");
					
					Util.saveDetailsInInternalMemory(CreditCardReviewOrder.this, Util.currentTime()+">>"+Util.currentDateAsString()+"Reading card data() state change listerner of CCREVIEWORDER  CCNMBER>> ", getString(R.string.taxitechlogs_txt));
					
					mLoadDialog = new Dialog(CreditCardReviewOrder.this);
					mLoadDialog.setContentView(R.layout.dialog_layout_login);
					mLoadDialog.setTitle("Reading card data...");
					mLoadDialog.setCancelable(false);
					mLoadDialog.setCanceledOnTouchOutside(false);
					mLoadDialog.setOnKeyListener(new OnKeyListener() {

						@Override
						public boolean onKey(DialogInterface dialog, int keyCode,
								KeyEvent event) {
							 
							return false;
						}
					});

					mLoadDialog.show();
				} catch (Exception e1) {
					
					e1.printStackTrace();
				}
		 }
		
			// decode completed
			private void decodeCompleted(HashMap<String, String>decodeData){
				try {
					Log.e("** decodeCompleted", "");
			   	 		
					// Missing keys give null values; a null maskedPAN makes the substring call
					// throw, and the catch below prints it.
					final String formatID = decodeData.get("formatID");
			         final String ksn = decodeData.get("ksn");
			         final String encTracks = decodeData.get("encTracks");
			         final String maskedPAN = decodeData.get("maskedPAN");
			         final String expiryDate = decodeData.get("expiryDate");
			         final String cardHolderName = decodeData.get("cardholderName");
			         
					mProfile.setCreditCardNumber(maskedPAN);
					mProfile.setCreditCardExpDate(expiryDate);
					mProfile.setCreditCardZip(cardHolderName);
					mProfile.setKSN(ksn);
					mProfile.setEncrypted(encTracks);
					mProfile.setIsSwiper(true);
					mProfile.setCreditCardType(Util.CardType(maskedPAN
							.substring(0, 2)));
					mProfile.setCreditCardCVV("");
					mProfile.setSwipeFormatID(formatID);
					maskedPAN_CC = maskedPAN;

					Util.saveDetailsInInternalMemory(CreditCardReviewOrder.this, Util.currentTime()+">>"+Util.currentDateAsString()+"onDecodeCompleted of CCREVIEWORDER  CCNMBER>> ", getString(R.string.taxitechlogs_txt));
					
					if (!transactionInProcess) {
						transactionInProcess =true;
						if(mProfile.getCreditCardNumber().equalsIgnoreCase(mProfile.getPreviousCardNumber()))
						{					
							Util.saveDetailsInInternalMemory(CreditCardReviewOrder.this, Util.currentTime()+">>"+Util.currentDateAsString()+"onDecodeCompleted within if of CCREVIEWORDER  CCNMBER>> ", getString(R.string.taxitechlogs_txt));
							Util.saveDetailsInInternalMemory(CreditCardReviewOrder.this, Util.currentTime()+">>"+Util.currentDateAsString()+"onDecodeCompleted within elseee of CCREVIEWORDER  CCNMBER>> ", getString(R.string.taxitechlogs_txt));
							
							swipe_status=true;
							//call start process if swipe status is true
							startPaymentCounter();
						}else
						{
							Util.saveDetailsInInternalMemory(CreditCardReviewOrder.this, Util.currentTime()+">>"+Util.currentDateAsString()+"onDecodeCompleted within out else of CCREVIEWORDER  CCNMBER>> ", getString(R.string.taxitechlogs_txt));

							swipe_status=true;
					        //call start process if swipe status is true
					        startPaymentCounter();
							
						}
					}else{
						  Util.saveDetailsInInternalMemory(CreditCardReviewOrder.this, Util.currentTime()+">>"+Util.currentDateAsString()+"onDecodeCompleted transaction in process if of CCREVIEWORDER  CCNMBER>> ", getString(R.string.taxitechlogs_txt));
						  
						
						Util.setCustomToast("Current Transaction in process please wait", this, Gravity.CENTER, 36,
								mProfile.ToastDuration);
					}
				} catch (Exception e) {
					 
					e.printStackTrace();
				}
			
			}
			
			 // error
			 private void decodeError(String mMessage){
				 checkdecoderesult(mMessage);
			 }
			 
			// error
			 private void error(String mMessage){
				 Log.e("** error: ", mMessage);
				 Util.saveDetailsInInternalMemory(CreditCardReviewOrder.this, Util.currentTime()+">>"+Util.currentDateAsString()+"onError within if of CCREVIEWORDER  CCNMBER>> ", getString(R.string.taxitechlogs_txt));
				 
				 Util.setCustomToast(mMessage, this, Gravity.FILL, 180,
							mProfile.ToastDuration);
				 
			 }
			 
			// interrupted
			 private void interrupted(){
				 Log.e("** interrupted: ", "");	  
				 Util.setCustomToast("Interrupted", this, Gravity.CENTER, 36,
							mProfile.ToastDuration);	  
			 }
			 
			// no device detected
			 private void noDeviceDetected(){
				 Log.e("** noDeviceDetected: ", "");
				 Util.setCustomToast("Swiper unplugged!", this, Gravity.CENTER, 36,
							mProfile.ToastDuration);
			 }
			 
			// timeout
			 private void timeout(){
				 Log.e("** timeout: ", "");
				 mProfile.setCommonMessage("Timeout");
				 Util.setCustomToast("Timeout", this, Gravity.FILL, 180,
							mProfile.ToastDuration);
				 refreshRoamPay();
			 }
			 
			// waiting for card swipe
			 private void waitingForCardSwipe(){
				 Log.e("** waitingForCardSwipe: ", "");
				 
				 Util.saveDetailsInInternalMemory(CreditCardReviewOrder.this, Util.currentTime()+">>"+Util.currentDateAsString()+"onWaitingForCardSwipe within if of CCREVIEWORDER  CCNMBER>> ", getString(R.string.taxitechlogs_txt));
				 
				 if(mLoadDialog.isShowing())
				 {	 
					 mLoadDialog.dismiss();
				 }
				 Util.setCustomToast("Waiting Card Swipe...", this, Gravity.BOTTOM, 36,
							mProfile.ToastDuration);
			 }
			 
			// waiting for device
			 private void waitingForDevice(){
				 Util.saveDetailsInInternalMemory(CreditCardReviewOrder.this, Util.currentTime()+">>"+Util.currentDateAsString()+"onWaitingForDevice within if of CCREVIEWORDER  CCNMBER>> ", getString(R.string.taxitechlogs_txt));
				 
				 Log.e("** waitingForDevice: ", "");
				   if(firstTime)
				   {
					   setCustomToast("Charging device...", this, Gravity.CENTER, 36,
								4000);
				   }else
				   {
					   toast.cancel();
					   timer.cancel();
				   }
			 }
			 
			// dev plugged
			 private void devicePlugged(){
				 Log.e("** devicePlugged: ", "");
				 Util.saveDetailsInInternalMemory(CreditCardReviewOrder.this, Util.currentTime()+">>"+Util.currentDateAsString()+"onDevicePlugged within if of CCREVIEWORDER  CCNMBER>> ", getString(R.string.taxitechlogs_txt));

				 Util.setCustomToast("Device plugged! Checking if it is Swiper...", this, Gravity.BOTTOM, 36,
							mProfile.ToastDuration);
				 try {
					 if(readerController.isDevicePresent())
					 {
						 	Util.setCustomToast("Swiper is here.", this, Gravity.CENTER, 36,
									mProfile.ToastDuration);
				     
				    	     if (readerController.getReaderState() == ReaderControllerState.STATE_IDLE)
				    	      {         
					       isSwiperStarted = true;  	  
					       showTaxipassMessagePrompt = true;
					       readerController.setIsTaxiPass(true);       
					       readerController.setNeedLowVolume(true);
					       readerController.startReader();
					       readerController.setDetectDeviceChange(true);
				    	      }
					 }else
					 {
						 Util.setCustomToast("Swiper is not here.", this, Gravity.CENTER, 36,
									mProfile.ToastDuration); 
					 } 
				
			} catch (IllegalStateException e1) {

					Util.saveDetailsInInternalMemory(CreditCardReviewOrder.this, Util.currentTime()+">>"+Util.currentDateAsString()+"nvalid state within if of CCREVIEWORDER  CCNMBER>> ", getString(R.string.taxitechlogs_txt));
					 

				mProfile.setCommonMessage("Invalid state");
				Util.StartCommonMessage(this);
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		 }
		 
		 // dev unplugged
		 private void deviceUnplugged(){
			 Log.e("** deviceUnplugged: ", "");
			 Util.saveDetailsInInternalMemory(CreditCardReviewOrder.this, Util.currentTime()+">>"+Util.currentDateAsString()+"onDeviceUnplugged  within if of CCREVIEWORDER  CCNMBER>> ", getString(R.string.taxitechlogs_txt));
			 
			 Util.setCustomToast("Swiper unplugged!", this, Gravity.CENTER, 36,
						mProfile.ToastDuration);
		 
		 }
		 

			/**
			 * Starts the reader if the swiper is plugged in and idle
			 */
			
		 private void isSwiperAttached(){
			 try {
				 Log.e("** isSwiperAttached: ", "");
							
				if (readerController != null) {
					if (readerController.getReaderState() == ReaderControllerState.STATE_IDLE
							&& readerController.isDevicePresent()) {
						 isSwiperStarted = true;
						Util.saveDetailsInInternalMemory(CreditCardReviewOrder.this, Util.currentTime()+">>"+Util.currentDateAsString()+"within if of isSwiperAttached of CCREVIEWORDER  >> ", getString(R.string.taxitechlogs_txt));
						readerController.setIsTaxiPass(true);
						readerController.setNeedLowVolume(true);
						readerController.startReader();
						readerController.setDetectDeviceChange(true);

					}else {
						isSwiperStarted = false;
						Util.setCustomToast("Please plug the swiper first.", this,Gravity.CENTER, 36,mProfile.ToastDuration);
					}
				}
				} catch (IllegalStateException ex) {
					ex.printStackTrace();
					Util.setCustomToast("Invalid state!", this, Gravity.BOTTOM, 36,mProfile.ToastDuration);
				}
		 }
		 
		 // on swiper state change listener
		 private class StateChangedListener implements
			ReaderStateChangedListener {
			 
		 
			 public void onGetKsnCompleted(String mKsn) {
				 if(showTaxipassMessagePrompt)
					 getKsnCompleted(mKsn);
			 }

			 
			 public void onCardSwipeDetected() {
				 if(showTaxipassMessagePrompt)
					 cardSwipeDetected();
			 }

			 
			 public void onDecodeCompleted(HashMap<String, String> decodeData) {
				 if(showTaxipassMessagePrompt)
					 decodeCompleted(decodeData);
			 }
			 
			 public void onDecodeError(DecodeResult decodeResult) {
				 if(showTaxipassMessagePrompt)
					 decodeError(decodeResult.name());
			 }
			 
			 public void onError(final String mMessage) {
				 
				 // Three recording failures restart the reader after 3 seconds, resetting
				 // isSwiperStarted so it is rebuilt; any other message is shown through error.
				 if(showTaxipassMessagePrompt){
					 if(mMessage.equalsIgnoreCase("Volume warning not accepted")
							 || mMessage.equalsIgnoreCase("Failed to start recording")
							 || mMessage.equalsIgnoreCase("Record failed")) {
						 new Handler().postDelayed(new Runnable() {


							 @Override
							 public void run() {
								 stopTaxipassReaderSwiper();
								 isSwiperStarted = false;
								 initializeTaxipassReaderSwiper();
							 }
						 }, 3000);
					 } else {
						 error(mMessage);
					 }
				 }
			 }
			 
			 
			 public void onInterrupted() {
				 if(showTaxipassMessagePrompt)
					 interrupted();
			 }

			 
			 public void onNoDeviceDetected() {
				 if(showTaxipassMessagePrompt)
					 noDeviceDetected();	  
			 }
			 
			 public void onTimeout() {
				 if(showTaxipassMessagePrompt)
					 timeout();
			 }
			 
			 
			 public void onWaitingForCardSwipe() {
				 if(showTaxipassMessagePrompt)
					 waitingForCardSwipe();
			 }
			 
			 
			 public void onWaitingForDevice() {
				 if(showTaxipassMessagePrompt)
					 waitingForDevice();  
			 }
			 
			 public void onDevicePlugged() {
				 devicePlugged();
			 }
			 
			 public void onDeviceUnplugged() {
				 if(showTaxipassMessagePrompt)
					 deviceUnplugged();
			 }

			 
		 }
		 
		 /**
		  * Reacts to the INCOMING_CALL action with a toast, adding a swipe reminder when the
		  * reader is not idle; an IllegalStateException opens the common message screen.
		  */
		 private class IncomingCallServiceReceiver extends BroadcastReceiver {
			 @Override
			 public void onReceive(Context context, Intent intent) {

				 if (intent.getAction().equals("net.galravan.reader.INCOMING_CALL"))
				 {
					 try {

						 Util.setCustomToast("Incoming call detected!", CreditCardReviewOrder.this, Gravity.FILL, 180,
								 mProfile.ToastDuration);

						 if (readerController.getReaderState() != ReaderControllerState.STATE_IDLE) {
							 Util.setCustomToast("SWIPE!", CreditCardReviewOrder.this, Gravity.CENTER, 180,
									 mProfile.ToastDuration);
						 }

					 } catch (IllegalStateException ex) {
						 mProfile.setCommonMessage("Invalid state!");
						 Util.StartCommonMessage(CreditCardReviewOrder.this);
						 ex.printStackTrace();
					 } catch (Exception ex) {

						 ex.printStackTrace();
					 }
				 }

			 }
		 }

		/**
		 * Asks for receipt email and phone, prefilled from stored preferences. OK needs at least
		 * one value, checks each non-empty one against the platform email and phone patterns, and
		 * saves both through Util.saveReceiptDataPreference. Saving or the no-receipt button
		 * closes the dialog. When opened with false from startEmailActivity, closing then starts
		 * the charge through updateCreditCardData; with true, nothing more happens.
		 */
		private void showReceiptOption(boolean isReceiptOptionClicked) {
			try {
				AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
				View dialogView = getLayoutInflater().inflate(R.layout.receipt_option_dialog, null);
				dialogBuilder.setView(dialogView);
				dialogBuilder.setCancelable(false);
				dialogBuilder.setTitle(R.string.receipt_option_label);
				final EditText emailText = (EditText) dialogView.findViewById(R.id.receipt_email);
				final EditText phoneText = (EditText) dialogView.findViewById(R.id.receipt_phone);
				SharedPreferences sp =
						getSharedPreferences(getString(R.string.taxi_credential),Activity.MODE_PRIVATE);
				String email =  sp.getString(getString(R.string.taxipass_email), "");
				String phone =  sp.getString(getString(R.string.taxipass_phone), "");
				emailText.setText(email);
				phoneText.setText(phone);
				Button okBtn = (Button) dialogView.findViewById(R.id.ok);
				okBtn.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						try {
							String email = emailText.getText().toString().trim();
							String phone = phoneText.getText().toString().trim();
							if((email.isEmpty() && phone.isEmpty())) {
								Toast.makeText(CreditCardReviewOrder.this, R.string.both_fields_error , 
										Toast.LENGTH_LONG).show();
							} else {
								if(!TextUtils.isEmpty(email) &&
										!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
		                                Toast.makeText(CreditCardReviewOrder.this, R.string.please_valid_email_error,
		                                		Toast.LENGTH_LONG).show();
									
								} else if(!TextUtils.isEmpty(phone) &&
										!Patterns.PHONE.matcher(phone).matches()) {
                                    Toast.makeText(CreditCardReviewOrder.this, R.string.please_valid_phone_error, Toast.LENGTH_LONG).show();
								} else {
									Util.saveReceiptDataPreference(CreditCardReviewOrder.this, email, phone);
									Toast.makeText(CreditCardReviewOrder.this, "Detail is saved now. Please proceed the payment process.", Toast.LENGTH_LONG).show();
									receiptDialog.dismiss();
									if(!isReceiptOptionClicked) {
										updateCreditCardData();
									}
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}	
					}
				});
				
				Button canceButton = (Button) dialogView.findViewById(R.id.no_receipt_btn);
				canceButton.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// The no-receipt button hides the keyboard first and then goes on without
						// saving anything.
						if(receiptDialog != null)
						{
							if (emailText != null) {
                                InputMethodManager imm = (InputMethodManager)getSystemService(
                                        Context.INPUT_METHOD_SERVICE);

								imm.hideSoftInputFromWindow(emailText.getWindowToken(),0);
							}
							receiptDialog.dismiss();
							if(!isReceiptOptionClicked) 
							{
								updateCreditCardData();
							}
						}
					}
				});
				
				receiptDialog = dialogBuilder.create();
				receiptDialog.show();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		/**
		 * Needs a captured signature with its image, and otherwise shows the signature prompt
		 * instead. When the reader is not started, it rebuilds the reader objects, redraws
		 * amounts, list and tip labels, and registers card entry in the profile. When the reader
		 * is already started, it does nothing.
		 */
		private void initializeTaxipassReaderSwiper() {
			try {
				  if (mSignature.getSignatureSTatus() && bitmap != null) {
					if(!isSwiperStarted) {
						initailizeTaxipassReaderObjects();
						startCallStateService();
						setAmountDetails();
						getListAndGridViewData(mProfile.getmReviewOrderData());
						mProfile.register_Credit_cardentry();
						if (mProfile.getTipAmount().contains("$")) {
							mProfile.setTipAmount(mProfile.getTipAmount().replace(
									"$",
									""));
						}
						mTipAmount.setText("$"
								+ Util.scaleDecimal(mProfile.getTipAmount()));
						mTip.setText("Tip(" + mProfile.getTipPercent() + "%)");
					}
				} else{
					if(signatureDialog != null && signatureDialog.isShowing()) {
						signatureDialog.dismiss();
					}
					showSignatureAlert(CreditCardReviewOrder.this);
					
				}
				  
				
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		/**
		 * Replaces the listener and controller with new ones built on the application context,
		 * turns on device-change detection, and tries to start the reader through
		 * isSwiperAttached.
		 */
		private void initailizeTaxipassReaderObjects() {
			try {
				stateChangedListener = null;
				readerController = null;
				
				stateChangedListener = new StateChangedListener();
				readerController = new ReaderController(getApplicationContext(), stateChangedListener);
				readerController.setDetectDeviceChange(true);
				
				isSwiperAttached();
				
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		/**
		 * Unregisters card entry in the profile and deletes a non-idle reader session, then clears
		 * isSwiperStarted so the next initializeTaxipassReaderSwiper rebuilds the reader.
		 */
		private void stopTaxipassReaderSwiper() {
			try {
				mProfile.unregisterr_Credit_card();
				clearSwiper();
				endCallStateService();
				isSwiperStarted =false;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		/**
		 * Starts a timer that shows the sign prompt toast after 15 seconds and every 15 seconds
		 * after that. The toast is posted to the main thread because Timer tasks run on their own
		 * thread. It runs until hideToastForSignature cancels it.
		 */
		private void showToastForSignature() {
			try {
				signatireToastTimer = new Timer();
				signatireToastTimer.schedule(new TimerTask() {
					
					@Override
					public void run() {
						runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
								Util.setCustomToast(R.string.please_choose_tip_sign, CreditCardReviewOrder.this, Gravity.CENTER, 25,  0);	
							}
						});
						
					}
				}, 15000, 15000);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		/**
		 * Cancels the reminder timer and clears the field; with no timer it does nothing.
		 */
		private void hideToastForSignature() {
			try {
				if(signatireToastTimer != null) {
					signatireToastTimer.cancel();
					signatireToastTimer = null;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		@Override
		protected void onActivityResult(int requestCode, int resultCode, Intent data) {
			super.onActivityResult(requestCode, resultCode, data);
			if(requestCode == RESULT_CODE_OTHER_TIP_PAYMENT && resultCode == RESULT_OK) {
				try {
					mTipAmount.setText("$"
							+ Util.scaleDecimal(mProfile.getTipAmount()));
					setAmountDetails();
					getListAndGridViewData(mProfile.getmReviewOrderData());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
}
