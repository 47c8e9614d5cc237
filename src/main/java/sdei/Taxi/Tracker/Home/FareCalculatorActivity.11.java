package sdei.Taxi.Tracker.Home;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import com.google.myjson.Gson;
import sdei.Taxi.Tracker.Interface.DropoffGoogleResultCallback;
import sdei.Taxi.Tracker.Interface.FetchETA;
import sdei.Taxi.Tracker.Interface.NoShowResultCallback;
import sdei.Taxi.Tracker.PTT.server.CommListener;
import sdei.Taxi.Tracker.PTT.server.ServerCommConnectionListener;
import sdei.Taxi.Tracker.PTT.server.SoundWatchInterface;
import sdei.Taxi.Tracker.R;
import sdei.Taxi.Tracker.TaxiTrackerProfile;
import sdei.Taxi.Tracker.service.sync.engine.ISyncEngine;
import sdei.Taxi.Tracker.service.sync.ws.WSRadioSettingTask;
import sdei.Taxi.Tracker.service.sync.ws.WSResponse;
import sdei.Taxi.Tracker.util.Const;
import sdei.Taxi.Tracker.util.Util;
import sdei.Taxi.Tracker.widget.DataParseTask;

/**
 * Fare screen that handles the server responses relayed by the sync service through SyncReceiver.
 */
public class FareCalculatorActivity extends FragmentActivity implements
		AdapterView.OnItemClickListener, TripAddressAdapter.TripAddressAdapterCallback, CommListener,
		ServerCommConnectionListener, SoundWatchInterface, View.OnTouchListener,
		SharedPreferences.OnSharedPreferenceChangeListener, FetchETA, NoShowResultCallback,
		DropoffGoogleResultCallback {
	public static final String TAG = FareCalculatorActivity.class
			.getSimpleName();

	private Dialog mLoadDialog;
	private ISyncEngine mSyncEngine;

	protected boolean newTripStatus;
	private TaxiTrackerProfile mProfile;

	private boolean serverDroppStatus = false;

	// Routes each server response, by its intent action, to the matching parse task or handler.
	@SuppressLint("NewApi")
	class SyncReceiver extends BroadcastReceiver {

		@SuppressLint("NewApi")
		@Override
		public void onReceive(Context context, Intent intent) {
			// Any exception in a branch, including a null action or a missing "response" extra, is
			// printed here and the rest of that broadcast is dropped.
			try {
				if (intent.getAction().equals(
						"sdei.Taxi.Tracker.service.sync.WS_FARE_NETWORK_ERROR")) {
					// The progress views are hidden and the loading dialog closed before the
					// alert, so the error is not shown under a spinner.
					hideVisibility();
					if (mLoadDialog != null) {
						mLoadDialog.dismiss();
					}
					Util.showAlert_Payment(
							FareCalculatorActivity.this,
							context.getString(R.string.error),
							context.getString(R.string.couldn_t_connect_to_the_server_please_check_your_network_settings));
				}

				else if (intent.getAction().equals(
						"sdei.Taxi.Tracker.service.sync.FINISH_ALL_ACTIVITIES_ACTIVITY_ACTION")) {
					// Closes this screen when the service asks every activity to finish.
					finish();
				} else if (intent
						.getAction()
						.equals("sdei.Taxi.Tracker.service.WS_DRIVER_PROFILE_FARE_UPDATE_SUCESS")) {
					WSResponse response = intent
							.getParcelableExtra("response");
					Log.d(TAG, "Got the response from server" + response);
					// Types 6 and 3 get no sync engine. Types 7, 9, 36 and 37 receive mSyncEngine.
					DataParseTask data_task = new DataParseTask(6,
							FareCalculatorActivity.this, null, null,
							mLoadDialog, null);
					// executeOnExecutor exists only from Honeycomb on. There the pool executor
					// lets this parse run alongside other tasks rather than queue behind them on
					// the serial default. Older devices fall back to execute().
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
						data_task.executeOnExecutor(
								AsyncTask.THREAD_POOL_EXECUTOR, response);
					} else {
						data_task.execute(response);
					}
				} else if (intent.getAction().equals(
						"sdei.Taxi.Tracker.service.sync.WS_DISTANCE_SUCESS")) {
					WSResponse response = intent
							.getParcelableExtra("response");
					Log.d(TAG, "Got the response from server" + response);
					DataParseTask data_task = new DataParseTask(7,
							FareCalculatorActivity.this,
							FareCalculatorActivity.this.mSyncEngine, null,
							mLoadDialog, null);
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
						data_task.executeOnExecutor(
								AsyncTask.THREAD_POOL_EXECUTOR, response);
					} else {
						data_task.execute(response);
					}
				} else if (intent
						.getAction()
						.equals("sdei.Taxi.Tracker.service.sync.WS_CALCULATE_DISTANCE_SUCESS")) {

					WSResponse response = intent
							.getParcelableExtra("response");
					Log.d(TAG, "Got the response from server" + response);
					DataParseTask data_task = new DataParseTask(9,
							FareCalculatorActivity.this,
							FareCalculatorActivity.this.mSyncEngine, null,
							mLoadDialog, null);
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
						data_task.executeOnExecutor(
								AsyncTask.THREAD_POOL_EXECUTOR, response);
					} else {
						data_task.execute(response);
					}

				}

				else if (intent.getAction().equals(
						"sdei.Taxi.Tracker.service.sync.WS_FARE_LOGOUT_SUCCESS")) {
					WSResponse response = intent
							.getParcelableExtra("response");
					Log.d(TAG, "Got the response from server" + response);
					// Logout responses are parsed with type 3 and share the loading dialog, which
					// the task may close.
					DataParseTask data_task = new DataParseTask(3,
							FareCalculatorActivity.this, null, null,
							mLoadDialog, null);
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
						data_task.executeOnExecutor(
								AsyncTask.THREAD_POOL_EXECUTOR, response);
					} else {
						data_task.execute(response);
					}
				}

				else if (intent.getAction().equals(
						"sdei.Taxi.Tracker.service.WS_CURRENT_NAME_SUCESS")) {
					Log.d(TAG, "Got the response from server");
					WSResponse response = intent
							.getParcelableExtra("response");
					// ParseTask 13 is used only while neither a new trip nor a server drop is
					// flagged. Otherwise the name response goes to ParseTask 2.
					if (newTripStatus == false && serverDroppStatus == false) {
						// ParseTask is an inner task, so its result handling can use this
						// activity's state.
						ParseTask data_task = new ParseTask(13);
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
							data_task.executeOnExecutor(
									AsyncTask.THREAD_POOL_EXECUTOR, response);
						} else {
							data_task.execute(response);
						}
					} else {
						ParseTask data_task = new ParseTask(2);
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
							data_task.executeOnExecutor(
									AsyncTask.THREAD_POOL_EXECUTOR, response);
						} else {
							data_task.execute(response);
						}
					}

				} else if (intent
						.getAction()
						.equals("sdei.Taxi.Tracker.service.sync.WS_CURRENT_LATLNG_SUCESS")) {
					WSResponse response = intent
							.getParcelableExtra("response");
					Log.d(TAG, "Got the response from server" + response);
					ParseTask data_task = new ParseTask(14);
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
						data_task.executeOnExecutor(
								AsyncTask.THREAD_POOL_EXECUTOR, response);
					} else {
						data_task.execute(response);
					}
				}

				else if (intent.getAction().equals(
						"sdei.Taxi.Tracker.service.sync.WS_GPS_DISTANCE_SUCESS")) {
					WSResponse response = intent
							.getParcelableExtra("response");
					Log.d(TAG, "Got the response from server" + response);

				} else if (intent.getAction().equals(
						"sdei.Taxi.Tracker.service.sync.UPDATE_FARE_TRIP_STATUS")) {
					WSResponse response = intent
							.getParcelableExtra("response");
					Log.d(TAG, "Got the response from server" + response);
					// The only branch that takes its type from Const. The others pass bare
					// numbers.
					ParseTask data_task = new ParseTask(
							Const.WS_REQUEST_TYPES.UPDATE_FARE_TRIP_STATUS);
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
						data_task.executeOnExecutor(
								AsyncTask.THREAD_POOL_EXECUTOR, response);
					} else {
						data_task.execute(response);
					}

				} else if (intent.getAction().equals(
						"sdei.Taxi.Tracker.service.sync.WS_SAVE_TRIP_SUCESS")) {
					WSResponse response = intent
							.getParcelableExtra("response");
					Log.d(TAG, "Got the response from server" + response);
					ParseTask data_task = new ParseTask(9);
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
						data_task.executeOnExecutor(
								AsyncTask.THREAD_POOL_EXECUTOR, response);
					} else {
						data_task.execute(response);
					}
				} else if (intent.getAction().equals(
						"sdei.Taxi.Tracker.service.sync.WS_SAVE_NEW_TRIP_SUCESS")) {
					WSResponse response = intent
							.getParcelableExtra("response");
					Log.d(TAG, "Got the response from server" + response);
					ParseTask data_task = new ParseTask(16);
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
						data_task.executeOnExecutor(
								AsyncTask.THREAD_POOL_EXECUTOR, response);
					} else {
						data_task.execute(response);
					}
				}

				else if (intent
						.getAction()
						.equals("sdei.Taxi.Tracker.service.sync.SAVE_PAYMENT_DATA")) {
					WSResponse response = intent
							.getParcelableExtra("response");
					Log.d(TAG, "Got the farecalculator  dave payment response from server"
							+ response);
					ParseTask data_task = new ParseTask(18);
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
						data_task.executeOnExecutor(
								AsyncTask.THREAD_POOL_EXECUTOR, response);
					} else {
						data_task.execute(response);
					}
				}

				else if (intent.getAction().equals(
						"sdei.Taxi.Tracker.service.sync.UPDATE_TRIP_LOG_DATA")) {
					WSResponse response = intent
							.getParcelableExtra("response");
					Log.d(TAG,
							"Got the farecalculator update trip response from server"
									+ response);
					ParseTask data_task = new ParseTask(21);
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
						data_task.executeOnExecutor(
								AsyncTask.THREAD_POOL_EXECUTOR, response);
					} else {
						data_task.execute(response);
					}

				} else if (intent.getAction().equals(
						"sdei.Taxi.Tracker.service.sync.FETCH_ALL_TRIP")) {
					WSResponse response = intent
							.getParcelableExtra("response");
					Log.d(TAG,
							"Got the farecalculator fetch all trip response from server"
									+ response);
					ParseTask data_task = new ParseTask(28);
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
						data_task.executeOnExecutor(
								AsyncTask.THREAD_POOL_EXECUTOR, response);
					} else {
						data_task.execute(response);
					}

				}

				else if (intent
						.getAction()
						.equals("sdei.Taxi.Tracker.service.sync.UPDATE_TRIP_STATUS")) {
					WSResponse response = intent
							.getParcelableExtra("response");
					Log.d(TAG, "Got the response from server" + response);
					ParseTask data_task = new ParseTask(12);
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
						data_task.executeOnExecutor(
								AsyncTask.THREAD_POOL_EXECUTOR, response);
					} else {
						data_task.execute(response);
					}
				} else if (intent.getAction().equals(
						"sdei.Taxi.Tracker.service.sync.ACCEPT_ALL_TRIP")) {
					WSResponse response = intent
							.getParcelableExtra("response");
					Log.d(TAG, "Got the response from server" + response);
					ParseTask data_task = new ParseTask(27);
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
						data_task.executeOnExecutor(
								AsyncTask.THREAD_POOL_EXECUTOR, response);
					} else {
						data_task.execute(response);
					}

				}

				else if (intent.getAction().equals(
						"sdei.Taxi.Tracker.service.sync.FETCH_AVAILABLE_TRIP")) {
					WSResponse response = intent
							.getParcelableExtra("response");
					Log.d(TAG, "get the available trip   response from server"
							+ response);
					ParseTask data_task = new ParseTask(31);
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
						data_task.executeOnExecutor(
								AsyncTask.THREAD_POOL_EXECUTOR, response);
					} else {
						data_task.execute(response);
					}

				} else if (intent.getAction().equals(
						"sdei.Taxi.Tracker.service.sync.GET_DRIVER_STATUS")) {
					WSResponse response = intent
							.getParcelableExtra("response");
					Log.d(TAG, "Got the response from server" + response);
					ParseTask data_task = new ParseTask(32);
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
						data_task.executeOnExecutor(
								AsyncTask.THREAD_POOL_EXECUTOR, response);
					} else {
						data_task.execute(response);
					}

				} else if (intent.getAction().equals(
						"sdei.Taxi.Tracker.service.sync.GET_RADIO_SETTINGS")) {
					WSResponse response = intent
							.getParcelableExtra("response");
					Log.d(TAG, "get the get radio status  response from server"
							+ response);

					// A body containing "Setting not found" makes this branch do nothing: no
					// profile update, no radio connect and no ParseTask 33.
					if (!response.getHttpResult()
							.contains("Setting not found")) {
						Gson gson = new Gson();
						WSRadioSettingTask ws_radiosetting_result = gson
								.fromJson(response.getHttpResult(),
										WSRadioSettingTask.class);
						// Gson returns null for an empty body, so the profile is then left
						// unchanged, but the connect check and ParseTask 33 below still run.
						if (ws_radiosetting_result != null) {
							String checkresult = ws_radiosetting_result
									.getResult();
							Log.e("radio settings details result>> ",
									checkresult + "<>");
							// A null result throws here, so the outer catch skips the connect
							// attempt and ParseTask 33.
							if (checkresult.equalsIgnoreCase("Success")) {
								// keep the locally chosen volumes over the server's values
								if (mProfile.getRadioSettings() != null) {
									// The volumes are stored as strings, so the empty-string
									// prefix turns the profile values into text.
									ws_radiosetting_result.getRadioDetail()
											.setVOLUME_MIC(""
													+ mProfile
															.getRadioSettings()
															.getVOLUME_MIC());
									ws_radiosetting_result
											.getRadioDetail()
											.setVOLUME_SPEAKER(
													""
															+ mProfile
																	.getRadioSettings()
																	.getVOLUME_SPEAKER());
								}

								// The profile is updated before the same detail object is saved to
								// preferences, so both hold the merged volumes.
								mProfile.setRadioSettings(ws_radiosetting_result
										.getRadioDetail());

								Util.saveRadioDetailsInPreferneces(
										ws_radiosetting_result.getRadioDetail(),
										FareCalculatorActivity.this);

								// Set only on a "Success" result, but it is a static flag, so an
								// earlier true value also triggers the connect below on other
								// results.
								Const.isTryToConnectRadioFirstTime = true;

							}

						}
						// Kept in its own try so a failing radio connect still lets ParseTask 33
						// run.
						try {
							if (Const.isTryToConnectRadioFirstTime) {
								radioSettings(true);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}

						// Runs for every body without "Setting not found", whether or not the
						// result was "Success".
						ParseTask data_task = new ParseTask(33);
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
							data_task.executeOnExecutor(
									AsyncTask.THREAD_POOL_EXECUTOR, response);
						} else {
							data_task.execute(response);
						}

					}

				} else if (intent.getAction().equals(
						"sdei.Taxi.Tracker.service.sync.NOTIFY_WEBRADIO")) {
					WSResponse response = intent
							.getParcelableExtra("response");
					Log.d(TAG, "get the get NOTIFY_WEBRADIO status  response from server"
							+ response);

					// Receives the receiver's context rather than the activity, unlike the other
					// DataParseTask calls in this receiver.
					DataParseTask data_task = new DataParseTask(36, context,
							mSyncEngine, null, mLoadDialog, null);
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
						data_task.executeOnExecutor(
								AsyncTask.THREAD_POOL_EXECUTOR, response);
					} else {
						data_task.execute(response);
					}

				} else if (intent.getAction().equals(
						"sdei.Taxi.Tracker.service.sync.REPORT_LOGS")) {
					WSResponse response = intent
							.getParcelableExtra("response");
					Log.d(TAG, "Got the response from server" + response);
					DataParseTask data_task = new DataParseTask(37, context,
							mSyncEngine, null, mLoadDialog, null);
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
						data_task.executeOnExecutor(
								AsyncTask.THREAD_POOL_EXECUTOR, response);
					} else {
						data_task.execute(response);
					}

				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

}
