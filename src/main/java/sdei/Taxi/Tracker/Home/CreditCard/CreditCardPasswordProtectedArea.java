/*
 * Prompts for a password over the lock screen, sends it through the sync service for a credit-card
 * settings login, and hands the server's reply to a parse task. onCreate registers SyncReceiver
 * and binds SyncService. The binding callback fills mSyncEngine, which the Send button passes to
 * Util.credit_cardsettingsLogin and the receiver passes to DataParseTask. mLoadDialog is shared
 * state: onClick creates and shows it, and the receiver either dismisses it on a network error or
 * hands it to the parse task along with the reply. onDestroy undoes the bind and the registration
 * made in onCreate.
 */
package sdei.Taxi.Tracker.Home.CreditCard;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import sdei.Taxi.Tracker.R;
import sdei.Taxi.Tracker.TaxiTrackerProfile;
import sdei.Taxi.Tracker.service.sync.SyncService;
import sdei.Taxi.Tracker.service.sync.engine.ISyncEngine;
import sdei.Taxi.Tracker.service.sync.ws.WSResponse;
import sdei.Taxi.Tracker.util.Const;
import sdei.Taxi.Tracker.util.Util;
import sdei.Taxi.Tracker.widget.DataParseTask;

public class CreditCardPasswordProtectedArea extends Activity implements View.OnClickListener{
	public static final String TAG = CreditCardPasswordProtectedArea.class.getSimpleName();
	private TaxiTrackerProfile mProfile;

	/**
	 * Created along with the activity, so the same instance is registered in onCreate and
	 * unregistered in onDestroy.
	 */
	private SyncReceiver mSyncReceiver = new SyncReceiver();
	private Window wind;
	private ISyncEngine mSyncEngine;
	/**
	 * Holds bindService's result from onCreate and is reset after unbinding, so doUnbindService
	 * skips a second unbind.
	 */
	private boolean mIsBound;
	SharedPreferences mPreferences;
	SharedPreferences.Editor medit;
	private ServiceConnection mConnection = new ServiceConnection() {
        public void onServiceConnected(ComponentName className, IBinder service) {
            Log.d("TEST", "Service has connected");
            // Converts the binder into the engine proxy. Until this runs, mSyncEngine is null, and
            // a Send tap passes that null to the login call as is.
            mSyncEngine = ISyncEngine.Stub.asInterface(service);
        }

        public void onServiceDisconnected(ComponentName className) {
            Log.d("TEST", "Service has unexpectedly disconnected");
            // Cleared so later sends and parse tasks get null rather than a disconnected engine.
            mSyncEngine = null;
        }
    };
    private TextView mMessageText;
    private Button mYesBtn,mNoBtn;
    private Dialog mLoadDialog;
    private EditText msend_message;
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Show over the lock screen and wake the device
		wind = this.getWindow();
		wind.addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
		wind.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
		wind.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// Must come before setContentView on the next line, because requesting a window feature
		// after content is set throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.upgrade_alert_layout);
		 // Listens for the network-error action and two credit-card actions. Only the network
		 // error and the password-protected settings reply have a branch in SyncReceiver; other
		 // intents pass through it with no effect.
		 IntentFilter filter = new IntentFilter(
				 Const
	                .WS_RESPONSE_ACTIONS.WS_HOME_NETWORK_ERROR);
	        filter.addAction("sdei.Taxi.Tracker.service.sync.CREDITCARD_PASSWORDPROTECTED_SETTINGS");
	        filter.addAction("sdei.Taxi.Tracker.service.sync.CREDITCARD_SETTINGS");
	        // On API 33 and later the receiver is registered as not exported, so only broadcasts
	        // sent from this app reach it.
	        if (Build.VERSION.SDK_INT >= 33) {
	            registerReceiver(mSyncReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
	        } else {
	            registerReceiver(mSyncReceiver, filter);
	        }
	        mIsBound = bindService(new Intent(this, SyncService.class),
					mConnection, Context.BIND_AUTO_CREATE);
	        mProfile = TaxiTrackerProfile
					.getInstance();
			mProfile.setContext(getApplicationContext());
			mMessageText = (TextView)findViewById(R.id.MessageText);
			msend_message = (EditText) findViewById(R.id.send_message);
			mYesBtn = (Button)findViewById(R.id.YesBtn);
			mNoBtn = (Button)findViewById(R.id.NoBtn);
			mYesBtn.setText(R.string.send);
			mNoBtn.setText(R.string.cancel);
			msend_message.setVisibility(View.VISIBLE);
			mMessageText.setText("Enter Password");
			mYesBtn.setOnClickListener(this);
			mNoBtn.setOnClickListener(this);
	}
	@Override
	public void onClick(View mView) {
		switch (mView.getId()) {
		
		case R.id.YesBtn:
			// A new dialog is built on every tap, and the field keeps only the latest one for the
			// receiver to dismiss or pass on.
			mLoadDialog = new Dialog(this);
			mLoadDialog.setTitle(R.string.sending_message);
			mLoadDialog.setContentView(R.layout.dialog_layout_login);
			// The back key can cancel the dialog, but a touch outside it cannot.
			mLoadDialog.setCancelable(true);
			mLoadDialog.setCanceledOnTouchOutside(false);
			mLoadDialog.show();
			String message = msend_message.getText().toString();
			if (message != null) {
				// Empty input never reaches the service: the dialog just shown is dismissed and an
				// error alert appears instead.
				if (!message.equalsIgnoreCase("")) {
					// Sends the profile's unique id, the typed password and the car number through
					// the bound engine. The reply comes back as a broadcast that SyncReceiver
					// handles.
					Util.credit_cardsettingsLogin(mProfile.getSettings().uniqueId,
							message, mProfile.getSettings().carNo, mSyncEngine,
							this);
				} else {
					if (mLoadDialog != null) {
						mLoadDialog.dismiss();
					}
					Util.showAlert_Payment(this,
							getString(R.string.error),
							getString(R.string.please_enter_message));
				}
			} else {
				if (mLoadDialog != null) {
					mLoadDialog.dismiss();
				}
				Util.showAlert_Payment(this,
						getString(R.string.error),
						getString(R.string.please_enter_message));
			}
			
			break;
		case R.id.NoBtn:
			finish();
			break;

		default:
			break;
		}
	
		
	}
	@Override
	public void onDestroy(){
		super.onDestroy();
		doUnbindService();
		// Pairs with the registration in onCreate, so the receiver does not outlive the activity.
		unregisterReceiver(mSyncReceiver);
	}
	private void doUnbindService() {
        // Unbinds whenever the bind succeeded, whether or not an engine is currently connected.
        if (mIsBound) {
           unbindService(mConnection);
           mIsBound = false;
        }
    }
	/**
	 * Declared as an inner class so it can reach the activity's dialog, engine and context.
	 */
	class SyncReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // An intent without an action throws at equals and is caught here, as is any failure
            // inside the branches.
            try {
                if (intent
                        .getAction()
                        .equals(Const
                                .WS_RESPONSE_ACTIONS.WS_HOME_NETWORK_ERROR)) {
                	// Dismisses the loading dialog before alerting, so the user is not left on a
                	// spinner.
                	if (mLoadDialog != null) {
					mLoadDialog.dismiss();
					}
                	Util.showAlert(
    						CreditCardPasswordProtectedArea.this,
    						"Error",
    						context.getString(R.string.couldn_t_connect_to_the_server_please_check_your_network_settings));
					
                }else if (intent
                        .getAction()
                        .equals("sdei.Taxi.Tracker.service.sync.CREDITCARD_PASSWORDPROTECTED_SETTINGS")) {
					 final WSResponse response = (WSResponse) intent
		                        .getParcelableExtra("response");
					Log.d(TAG, "Got the response from server" + response);
					// The loading dialog is handed to the task here rather than dismissed.
					DataParseTask data_task = new DataParseTask(
							25,
							CreditCardPasswordProtectedArea.this, mSyncEngine,
							null, mLoadDialog, null);
					 
					 // From API 11 on, the thread pool executor is named explicitly so parsing can
					 // run alongside other AsyncTasks instead of queuing behind them. Older
					 // versions fall back to execute.
					 if(Build.VERSION.SDK_INT>=11) data_task.executeOnExecutor(
							AsyncTask.THREAD_POOL_EXECUTOR, response);
					 else data_task.execute(response);
                }
                }
                catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
