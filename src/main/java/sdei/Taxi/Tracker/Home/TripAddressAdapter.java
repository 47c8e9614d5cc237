/*
 * Binds trip rows of a driver's expandable trip list: each group shows a numbered pickup address
 * and one main action button, and each child row shows trip details, a dialable phone line and
 * navigation, payment, accept and cancel buttons. The base adapter calls setGroupView and
 * setChildView for each bound view, and both choose labels, colours and visibility from the trip's
 * status string and whether it came from the server. User actions go back through
 * TripAddressAdapterCallback, which setPropertyCallback must set first. Pick up, Drop off and
 * No-show are time-gated by per-trip deadlines in DatabaseHelper: binding writes them, and clicks
 * read them and show a warning dialog until they pass.
 */
package sdei.Taxi.Tracker.Home;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.SystemClock;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import sdei.Taxi.Tracker.R;
import sdei.Taxi.Tracker.TaxiTrackerProfile;
import sdei.Taxi.Tracker.db.DatabaseHelper;
import sdei.Taxi.Tracker.service.sync.map.model.ArrivedPickupTimeModel;
import sdei.Taxi.Tracker.service.sync.map.model.NoShowLatLngModel;
import sdei.Taxi.Tracker.service.sync.map.model.PushAddressDetails;
import sdei.Taxi.Tracker.service.sync.map.model.TripList;
import sdei.Taxi.Tracker.KarhooVendorService;
import sdei.Taxi.Tracker.util.Util;
import sdei.Taxi.Tracker.widget.ComplexExpandableAdapter;
import sdei.Taxi.Tracker.widget.Setting;

/**
 * Implements the ViewBinder interface itself, so the two binder methods below decide every view's
 * content; both return true for every call that does not throw.
 */
public class TripAddressAdapter extends ComplexExpandableAdapter implements  ComplexExpandableAdapter.ViewBinder {
	
	private Context mContext;
	/**
	 * Becomes true the first time the vendor service is started for a status "1" server trip;
	 * nothing in this class resets it, so that start happens at most once per adapter instance.
	 */
	boolean isAcceptBtnForPassenger = false;
	/**
	 * Shared slot that each branch and click handler reassigns with a new helper and then closes,
	 * so no helper outlives the block that opened it.
	 */
	DatabaseHelper db;
	/**
	 * Receives every user action from the rows; the adapter only sets labels and visibility and
	 * leaves the real work to these methods.
	 */
	public interface TripAddressAdapterCallback {
		public void startTracker(View view, String status,
				String pickup_add, String dropoff_add, String time,
				String tripId);
		void collapseOtherGroup(int groupPos);
		void setRelativeLayoutPostion(int groupPos, TripList arrayGroup);
		void DroffOffMethod(int groupPos,PushAddressDetails mCurrentDetails);
		void StartNavigation(PushAddressDetails mCurrentDetails,int groupPos);
		void CancelAndAcceptButton(int groupPos,View view, PushAddressDetails mCurrentDetails);
        void StartPaymentTask(View view,int groupPos, PushAddressDetails mCurrentDetails);
		void noShowButtonClicked(int groupPos,PushAddressDetails mCurrentDetails);
	}
	/**
	 * Must be set before any row is clicked, because every listener calls it without a null check.
	 */
	private TripAddressAdapterCallback mCallback;
	
	public void setPropertyCallback(TripAddressAdapterCallback callback){
		this.mCallback = callback;
	}
	public TripAddressAdapter(Context context,
			List<? extends Map<String, ?>> group_data,
			List<? extends List<? extends Map<String, ?>>> child_data,
			int group_resource, int child_resource, String[] group_from,
			String[] child_from, int[] group_to, int[] child_to) {
		super(context, group_data, child_data, group_resource, child_resource, group_from, child_from, group_to, child_to);
		mContext = context;
		mSettings = TaxiTrackerProfile.getInstance().getSettings();
	}
	
	/**
	 * Holds the delay values read at construction; dropoff_enable_timer and noshow_enable_timer
	 * are whole minutes, and an empty string counts as no delay.
	 */
	private Setting mSettings;
	@Override
	public boolean setGroupView(final int groupPositioin, View view, Object data, boolean isExpanded) {
		 // A null item hides the view entirely with GONE, so it takes no space in the row.
		 if(data == null) {
			 view.setVisibility(View.GONE);
	     }else {
	    	 view.setVisibility(View.VISIBLE);
		        final View v = view;
		        // Tapping the whole row asks the host to collapse the other groups; the data is
		        // only type-checked here.
		        if ( view instanceof RelativeLayout ) {
					if (data instanceof PushAddressDetails) {
						final PushAddressDetails pushADetails = (PushAddressDetails) data;
						v.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								mCallback.collapseOtherGroup(groupPositioin);
							}
						});
					}
				} else if (view instanceof TextView) {
					if (data instanceof HashMap) {
						HashMap map = (HashMap) data;
						// The map carries the trip under "trip_address_list" and the total number
						// of groups under "size"; a missing "size" makes the unboxing on the label
						// line throw.
						final PushAddressDetails pushADetails = (PushAddressDetails) map.get("trip_address_list");
						Integer sz = (Integer) map.get("size");
						// Groups are numbered in reverse: with size 3, position 0 shows "#3" and
						// position 2 shows "#1".
						if (v.getId() == R.id.trip_address) {
							((TextView) v).setText( "#"+(sz.intValue() - groupPositioin) + " " + pushADetails.getPickup_address());
							v.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									mCallback.collapseOtherGroup(groupPositioin);
								}
							});
							v.setOnLongClickListener(new View.OnLongClickListener() {
								@Override
								public boolean onLongClick(View v) {
									// Only server trips whose status is exactly "Waiting" offer
									// cancel/accept on long press; the listener returns true
									// either way, so the long press never falls through to a
									// click.
									if(pushADetails.isComingFromServer() && pushADetails.getStatus().equals("Waiting")){
										mCallback.CancelAndAcceptButton(groupPositioin,v,pushADetails);
									}
									return true;
								}
							});

						}
					}else if (data instanceof String) {
						((TextView) v).setText((String) data);
					}else if (data instanceof PushAddressDetails) {
						 final PushAddressDetails pushADetails = (PushAddressDetails) data;
						// Show the different clickable actions based on the Status of Driver.
						 if (v.getId() == R.id.trip_time) {
							 // The trip_time view is the main action button, and its label alone
							 // decides what a click does (see the handler further down).
							 String status = pushADetails.getStatus();
							 if (pushADetails.isComingFromServer()) {
								 Log.e("CHECK STATUS >>>>> ",status+":::::::"+pushADetails.isTripStatus());
								 // Re-enables the button, because a click disables it while
								 // showing the processing label, and the view may be recycled.
								 v.setEnabled(true);
								 // Status "5" shows Drop off when isTripStatus is true and Pick up
								 // otherwise; each of these first records its own deadline in the
								 // database.
								 if (status.equalsIgnoreCase("5")) {
									 if(pushADetails.isTripStatus()) {
										 db = new DatabaseHelper(mContext.getApplicationContext());
										 try{
											 if(db.isTripExist(Long.parseLong(pushADetails.getId()))) {
												 ArrivedPickupTimeModel arrivedPickupTimeModel = db.getTripDetail(Long.parseLong(pushADetails.getId()));
												 // The drop-off deadline is written only while
												 // pickupFinishedTime is still 0, so later rebinds do
												 // not push an existing deadline forward.
												 if(arrivedPickupTimeModel.pickupFinishedTime == 0) {
													 int pickupEnableTime = 0;
													 if(mSettings.dropoff_enable_timer.equals("")) {
														 pickupEnableTime = 0;
													 }else {
														 pickupEnableTime = Integer.parseInt(mSettings.dropoff_enable_timer);
													 }
													 // Minutes to milliseconds: a setting of "3" gives
													 // 3*60*1000 = 180000 ms, added to both the uptime
													 // clock and the wall clock.
													 long totalMills =  pickupEnableTime*60*1000;
													 // Stores two forms of one deadline: the uptime value
													 // is compared with SystemClock.uptimeMillis() on
													 // click, and the wall-clock value is formatted for
													 // the warning dialog.
													 db.updateTripDetail(Long.parseLong(pushADetails.getId()),SystemClock.uptimeMillis()+totalMills, System.currentTimeMillis()+totalMills);
												 }
											 }
										 }catch (Exception e) {
										 }
										 // An exception from parsing the id or the setting is
										 // swallowed above, so the helper is closed and the label
										 // is still shown.
										 db.closeDB();
										 ((TextView)v).setText(R.string.drop_off);
										 v.setBackgroundResource(R.drawable.green_btn);
										 v.setVisibility(View.VISIBLE);
									 }else {
										 db = new DatabaseHelper(mContext.getApplicationContext());
										 try{
											 // The no-show deadline row is inserted only for a
											 // trip that has no row yet, so rebinding the Pick up
											 // state keeps the first deadline.
											 if(!db.isTripExist(Long.parseLong(pushADetails.getId()))) {
												 int pickupEnableTime = 0;
												 if(mSettings.noshow_enable_timer.equals("")) {
													 pickupEnableTime = 0;
												 }else {
													 pickupEnableTime = Integer.parseInt(mSettings.noshow_enable_timer);
												 }
												 long totalMills =  pickupEnableTime*60*1000;
												 db.insertTripDetail(Long.parseLong(pushADetails.getId()),SystemClock.uptimeMillis()+totalMills, System.currentTimeMillis()+totalMills);
											 }
										 }catch (Exception e) {
											 
										 }
										 db.closeDB();
										 ((TextView)v).setText(R.string.pick_up);
										 v.setBackgroundResource(R.drawable.green_btn);
										 v.setVisibility(View.VISIBLE);
									 }
								 }else if (status.equalsIgnoreCase("1")) {
									 ((TextView)v).setText(R.string.arrived);
									 v.setBackgroundResource(R.drawable.green_btn);
									 v.setVisibility(View.VISIBLE);
									 // The service is started with the trip id only when the
									 // device is online and it has not been started before by this
									 // adapter.
									 if(Util.isOnline(mContext) && !isAcceptBtnForPassenger) {
										 isAcceptBtnForPassenger = true;
										 mContext.startService(new Intent(mContext, KarhooVendorService.class).putExtra("trip_id", pushADetails.getId()));
									 }
								 }else if (status.equalsIgnoreCase("0")) {
									 // INVISIBLE rather than GONE keeps the button's space in the
									 // layout for status "0".
									 v.setVisibility(View.INVISIBLE);
								 }else if (status.equalsIgnoreCase("4")) {
									 db = new DatabaseHelper(mContext.getApplicationContext());
									 try{
										 if(db.isTripExist(Long.parseLong(pushADetails.getId()))) {
											 ArrivedPickupTimeModel arrivedPickupTimeModel = db.getTripDetail(Long.parseLong(pushADetails.getId()));
											 if(arrivedPickupTimeModel.pickupFinishedTime == 0) {
												 int pickupEnableTime = 0;
												 if(mSettings.dropoff_enable_timer.equals("")) {
													 pickupEnableTime = 0;
												 }else {
													 pickupEnableTime = Integer.parseInt(mSettings.dropoff_enable_timer);
												 }
												 long totalMills =  pickupEnableTime*60*1000;
												 db.updateTripDetail(Long.parseLong(pushADetails.getId()),SystemClock.uptimeMillis()+totalMills, System.currentTimeMillis()+totalMills);
											 }
										 }
									 }catch (Exception e) {
										 
									 }
									 db.closeDB();
									 ((TextView)v).setText(R.string.drop_off);
									 v.setBackgroundResource(R.drawable.green_btn);
									 v.setVisibility(View.VISIBLE);
								 }else {
									 // Any other status of a server trip hides the button.
									 v.setVisibility(View.GONE);
								 }
							 }else {
								 // Trips not from the server only ever get Drop off, for statuses
								 // "5" and "4", using the same once-only deadline update as above.
								 if( status.equalsIgnoreCase("5") || status.equalsIgnoreCase("4")) {
									 db = new DatabaseHelper(mContext.getApplicationContext());
									 try{
										 if(db.isTripExist(Long.parseLong(pushADetails.getId()))) {
											 ArrivedPickupTimeModel arrivedPickupTimeModel = db.getTripDetail(Long.parseLong(pushADetails.getId()));
											 if(arrivedPickupTimeModel.pickupFinishedTime == 0) {
												 int pickupEnableTime = 0;
												 if(mSettings.dropoff_enable_timer.equals("")) {
													 pickupEnableTime = 0;
												 }else {
													 pickupEnableTime = Integer.parseInt(mSettings.dropoff_enable_timer);
												 }
												 long totalMills =  pickupEnableTime*60*1000;
												 db.updateTripDetail(Long.parseLong(pushADetails.getId()),SystemClock.uptimeMillis()+totalMills, System.currentTimeMillis()+totalMills);
											 }
										 }
									 }catch (Exception e) {
										 
									 }
									 db.closeDB();
									 ((TextView)v).setText(R.string.drop_off);
									 v.setBackgroundResource(R.drawable.green_btn);
									 v.setVisibility(View.VISIBLE);
									 // Enabled here because the enabled reset further up runs only
									 // for server trips.
									 v.setEnabled(true);
								 }else {
									 v.setVisibility(View.GONE);
								 }
							 }
							 
							 
							 ((TextView)v).setOnClickListener(new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											// Offline clicks only show a toast; no state changes
											// and the callback is not called.
											if(Util.isOnline(mContext)) {
												boolean isButtonEnabled = true;
												try {
													db = new DatabaseHelper(mContext.getApplicationContext());
													String labeltext = ((TextView)v).getText().toString();
													// The decision uses the displayed text, so it relies
													// on the drop_off and arrived strings reading "Drop
													// off" and "Arrived", compared without case; any
													// other label, such as Pick up, goes straight to the
													// callback.
													if(labeltext.trim().equalsIgnoreCase("Drop off")) {
														if(db.isTripExist(Long.parseLong(pushADetails.getId()))) {
															ArrivedPickupTimeModel arrivedPickupTimeModel = db.getTripDetail(Long.parseLong(pushADetails.getId()));
															// The click is blocked while the stored uptime
															// deadline is still ahead; the dialog shows the
															// matching wall-clock time.
															if(arrivedPickupTimeModel.pickupFinishedTime > SystemClock.uptimeMillis()) {
																isButtonEnabled = false;
																showWarningDialog(false,Long.parseLong(arrivedPickupTimeModel.pickupFinishedTimeSystemInMills));
															}
														}
													}else if(labeltext.trim().equalsIgnoreCase("Arrived")) {
														// Arrived is blocked when
														// checkDriverInRangeofLocation reports the driver
														// outside the no-show threshold distance from the
														// pickup point.
														if(!checkDriverInRangeofLocation(pushADetails.getId())) {
															Toast.makeText(mContext, "It seems that you are too far from Pickup location.", Toast.LENGTH_SHORT).show();
															isButtonEnabled = false;
														}
													}
												} catch (Exception e) {

												} finally {
													// The helper is closed even if a lookup or parse
													// throws; a close failure is only printed.
													try {
														db.closeDB();
													} catch (Exception e) {
														e.printStackTrace();
													}
												}
												// The processing label plus the disabled state stop
												// a second tap until the row is bound again.
												if(isButtonEnabled) {
													 ((TextView)v).setText(R.string.processing_label);
													 v.setEnabled(false);
													 mCallback.DroffOffMethod(groupPositioin,pushADetails);
												}
											}else {
												Util.setCustomToast(TripAddressAdapter.this.mContext.getResources().getString(R.string.network_not_available),
														TripAddressAdapter.this.mContext, Gravity.CENTER, 34, Toast.LENGTH_LONG);
											}
										}
							 });
						 }else  if (v.getId() == R.id.no_show_btn) {
							 if (pushADetails.isComingFromServer()) {
								 String status = pushADetails.getStatus();
								 // Starts disabled, and only status "5" turns it back on; every
								 // other status of a server trip hides the button.
								 v.setEnabled(false);
								 if (status.equalsIgnoreCase("5")) {
									 v.setVisibility(View.VISIBLE);
									 v.setBackgroundResource(R.drawable.green_btn);
									 v.setEnabled(true);
								 }else {
									 v.setVisibility(View.GONE);
								 }
								 
								 
								 ((TextView)v).setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										boolean showWarningDialog = false;
										db = new DatabaseHelper(mContext.getApplicationContext());
										try{
											 if(db.isTripExist(Long.parseLong(pushADetails.getId()))) {
												 ArrivedPickupTimeModel arrivedPickupTimeModel = db.getTripDetail(Long.parseLong(pushADetails.getId()));
												 // No-show waits for arrivedFinishedTime on the
												 // uptime clock; until then a Pick up warning dialog
												 // appears with the wall-clock time.
												 if(arrivedPickupTimeModel.arrivedFinishedTime > SystemClock.uptimeMillis() ) {
													 showWarningDialog = true;
													 showWarningDialog(true,Long.parseLong(arrivedPickupTimeModel.arrivedFinishedTimeSystemInMills));
												 }
											 }
										}catch (Exception e) {
											 
										 }
										 db.closeDB();
										 // The confirmation dialog appears only when no warning
										 // was shown and the device is online.
										 if(!showWarningDialog) {
											 if(Util.isOnline(mContext)) {
												 try {
													 AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(mContext);
													 alertDialogBuilder.setTitle("");
													 alertDialogBuilder
															 .setMessage(R.string.confirm_make_trip_no_show_msg)
															 .setCancelable(false)
															 .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
																 public void onClick(DialogInterface dialog,int id) {
																	 // The view captured from the outer click is disabled
																	 // before the callback so the no-show cannot be sent
																	 // twice.
																	 v.setEnabled(false);
																	 mCallback.noShowButtonClicked(groupPositioin,pushADetails);
																 }
															 })
															 .setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
																 public void onClick(DialogInterface dialog,int id) {
																	 dialog.cancel();
																 }
															 });
											 
													 AlertDialog alertDialog = alertDialogBuilder.create();
									
													 // show alert
													 alertDialog.show();
												 } catch (Exception e) {
													 e.printStackTrace();
												 }
											 }else {
												 Util.setCustomToast(TripAddressAdapter.this.mContext.getResources().getString(R.string.network_not_available),
														 TripAddressAdapter.this.mContext, Gravity.CENTER, 34, Toast.LENGTH_LONG);
											 }
										 }
									}
								});
							 }else {
								 v.setVisibility(View.GONE);
							 }
		
						}if (v.getId() == R.id.status) {
							 v.setVisibility(View.GONE);
						 }
					}
				} else {
					 // A view that is neither a RelativeLayout nor a TextView cannot be bound, and
					 // failing loudly here surfaces a layout that does not match the adapter.
					 throw new IllegalStateException(v.getClass().getName() + mContext.getString(R.string._is_not_a_) + mContext.getString(R.string._view_that_can_be_bounds_by_this_simpleexpandableadapter));
				 }
	     }
		 
	    return true;
	}
	/**
	 * Binds one child-level view. Integers and strings become text, a string containing
	 * "Telephone" becomes a dial link, and a trip object drives the navigation, payment, accept
	 * and cancel buttons by status.
	 */
	@Override
	public boolean setChildView(final int groupPositioin, int childPosition, View view,
			Object data, boolean isLastChild) {
		
		if(data == null) {
			view.setVisibility(View.GONE);
	     }else {
	    	 view.setVisibility(View.VISIBLE);
	    	 final View v = view;
			 if ( view instanceof LinearLayout ) {
				 if (data instanceof PushAddressDetails) {
						 final PushAddressDetails pushADetails = (PushAddressDetails) data;
						 // Both branches make the layout visible, so the server flag has no effect
						 // here.
						 if (pushADetails.isComingFromServer()) {
							 ((LinearLayout)v).setVisibility(View.VISIBLE);
						 }
						 else {
							 ((LinearLayout)v).setVisibility(View.VISIBLE);
						 }
				 }
			 } else if (view instanceof RelativeLayout) {
				 if (v.getId() == R.id.property_cell_child) {
					final PushAddressDetails pushADetails = (PushAddressDetails) data;
					v.setOnLongClickListener(new View.OnLongClickListener() {
						@Override
						public boolean onLongClick(View v) {
							// Returning false leaves the long press unconsumed, so it goes on to
							// the default handling.
							return false;
						}
					});
				 }

			 } 

			 else if (view instanceof TextView) {
				 if (data instanceof Integer) {
					 ((TextView)v).setText( String.valueOf(((Integer) data).intValue()) );
				 } else if (data instanceof String) {
					 String s= (String) data;
							 ((TextView)v).setText( (String)data );
							 // The dial link is only attached on devices that report telephony
							 // support; elsewhere the text stays plain.
							 if(mContext.getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY)) {
								 if(((String) data).contains("Telephone")) {
									 v.setTag(data);
									 ((TextView)v).setOnClickListener(new View.OnClickListener() {
										 @Override
										 public void onClick(View v) {
											 try {
												 String telephone = (String) v.getTag();
												 // Everything after the first colon becomes the
												 // number: "Telephone: 12345" dials "12345", and text
												 // with no colon or an empty remainder does nothing.
												 if (telephone.indexOf(":") != -1) {
													 telephone = telephone.substring(telephone.indexOf(":") + 1).trim();
													 if (!telephone.equals("")) {
														 Uri number = Uri.parse("tel:" + telephone);
														 // ACTION_DIAL opens the dialer with the number
														 // filled in and does not place the call, so no call
														 // permission is needed.
														 Intent callIntent = new Intent(Intent.ACTION_DIAL, number);
														 mContext.startActivity(callIntent);
													 }
												 }
											 } catch (Exception e) {
												 e.printStackTrace();
											 }
										 }
									 });
								 }
							 }
				 } 
				 
				 
				 //for show button to start the trip
				 else if (data instanceof PushAddressDetails) {
					 final PushAddressDetails pushADetails = (PushAddressDetails) data;
					 if (v.getId() == R.id.trip_navigation) {
						 
						 // Navigation is hidden only for status "0"; every other status shows it.
						 if(pushADetails.getStatus().equals("0")) {
							 ((TextView)v).setVisibility(View.GONE);
						 }else {
							 ((TextView)v).setVisibility(View.VISIBLE);
						 }
						 ((TextView)v).setOnClickListener(new View.OnClickListener() {
							 @Override
							 public void onClick(View v) {
								 mCallback.StartNavigation(pushADetails,groupPositioin);
							 }
						 });
					 } else if (v.getId() == R.id.trip_payment) {
						 String type_of_trip = pushADetails.getprocess_type();
						 Log.e("## ROBIN ##", "Trip type is --->>> " + type_of_trip);
						 // Statuses other than "0", "1", "3", "4" and "5" change neither the
						 // visibility nor the listener, so a recycled view keeps what it had
						 // before.
						 if(pushADetails.getStatus().equals("0")) {
							 ((TextView)v).setVisibility(View.GONE);
						 }else if(pushADetails.getStatus().equals("1")) {
							 ((TextView)v).setVisibility(View.VISIBLE);
							 ((TextView)v).setOnClickListener(new View.OnClickListener() {
								 @Override
								 public void onClick(View v) {
                                     mCallback.StartPaymentTask(v,groupPositioin,pushADetails);
								 }
							 });
						 }else if(pushADetails.getStatus().equals("5") || pushADetails.getStatus().equals("4")) {
							 ((TextView)v).setVisibility(View.VISIBLE);
							 ((TextView)v).setOnClickListener(new View.OnClickListener() {
								 @Override
								 public void onClick(View v) {
									 // Opens the wait/stop time screen with the whole trip and its
									 // group position as extras.
									 Intent waitStopTimeIntent = new Intent(mContext,WaitStopTimeActivity.class);
									 waitStopTimeIntent.putExtra("tripDetailObj",pushADetails);
									 waitStopTimeIntent.putExtra("groupPositionObj",groupPositioin);
									 mContext.startActivity(waitStopTimeIntent);
								 }
							 });
						 }else if(pushADetails.getStatus().equals("3")) {
							 ((TextView)v).setVisibility(View.VISIBLE);
							 ((TextView)v).setOnClickListener(new View.OnClickListener() {
								 @Override
								 public void onClick(View v) {
									 // Status "3" trips already marked paid only get a toast;
									 // unpaid ones start payment.
									 if(pushADetails.isPaid()) {
										 Util.setToastMessage(mContext.getString(R.string.already_paid), mContext);	 
									 }else {
										 mCallback.StartPaymentTask(v,groupPositioin,pushADetails); 
									 }	
								 }
							 });
						 }
					 } else if(v.getId() == R.id.trip_accept) {
						 // Accept and cancel are shown only for status "0", so a trip offers them
						 // only before it is accepted.
						 if(pushADetails.getStatus().equals("0")){
							 v.setBackgroundResource(R.drawable.green_btn);
							 ((TextView)v).setVisibility(View.VISIBLE);
						 }else {
							 ((TextView)v).setVisibility(View.GONE);
						 }
						 
						 ((TextView)v).setOnClickListener(new View.OnClickListener() {
							 @Override
							 public void onClick(View v) {
								 // The shared profile flag is raised before the callback, so code
								 // reading it sees a request in progress during the call.
								 TaxiTrackerProfile.getInstance().isCurrentProcessinginProcess = true;
								 // Accept passes status "1" to startTracker, and cancel below
								 // passes "2", each with the trip's addresses, time and id.
								 mCallback.startTracker(v, "1", pushADetails.getPickup_address(), pushADetails.getDropoff_address(), pushADetails.getPickup_time(), pushADetails.getId());
							 }
						 });
						 
					 }else if(v.getId() == R.id.trip_cancel) {
						 if(pushADetails.getStatus().equals("0")) {
							 v.setBackgroundResource(R.drawable.orange_btn);
							 ((TextView)v).setVisibility(View.VISIBLE);
						 }else {
							 ((TextView)v).setVisibility(View.GONE);
						 }
						 ((TextView)v).setOnClickListener(new View.OnClickListener() {
							 @Override
							 public void onClick(View v) {
								 TaxiTrackerProfile.getInstance().isCurrentProcessinginProcess = true;
								 mCallback.startTracker(v, "2", pushADetails.getPickup_address(), pushADetails.getDropoff_address(), pushADetails.getPickup_time(), pushADetails.getId());
							 }
						 });
					 }
					 
				 }	
			 
	 } else {
	          throw new IllegalStateException(v.getClass().getName() + mContext.getString(R.string._is_not_a_) + mContext.getString(R.string._view_that_can_be_bounds_by_this_simpleexpandableadapter));
	     }
	 }
		
		return true;
	}
	
	
	/**
	 * Shows a one-button dialog with the local time a gated action becomes allowed; a failure
	 * while building or showing it is printed, not thrown.
	 */
	public void showWarningDialog(boolean isPickupMessage,long timeInMills) {
		try {
			
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(new Date(timeInMills));
			
			 // 12-hour clock to match the AM/PM suffix
			 int hours = calendar.get(Calendar.HOUR);
			 // Calendar.HOUR is 0 at noon and midnight, so 0 becomes 12 to read correctly before
			 // the AM/PM suffix.
			 if(hours == 0) {
				 hours = 12;
			 }
		     int minutes =  calendar.get(Calendar.MINUTE);
		     
		     int AM_PM = calendar.get(Calendar.AM_PM);
		     String AM_PM_Str = "";
		     String minutesStr = ""+minutes;
		     String hoursStr = ""+hours;
		     // Hours and minutes are zero-padded to two digits.
		     if(hours < 10) {
		    	 hoursStr = "0"+hours;
		     }
		     
		     if(minutes < 10) {
		    	 minutesStr = "0"+minutes;
		     }
		     // Calendar.AM_PM is 0 for the morning half of the day.
		     if(AM_PM == 0)
		    	 AM_PM_Str = "AM";
		     else AM_PM_Str = "PM";
		     
		     // For example 14:05 local time gives HOUR 2 and MINUTE 5, so the text is "02:05 PM".
		     String time = hoursStr+":"+minutesStr+" "+AM_PM_Str;
			String message ="" ;
			if(isPickupMessage) {
				message = "You can hit Pick up at "+time;
			}else {
				message = "You can hit Drop off at "+time;
			}
			
			AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(mContext);
			alertDialogBuilder.setTitle("");
			alertDialogBuilder
				.setMessage(message)
				.setCancelable(false)
				
				.setNegativeButton(R.string.ok, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,int id) {
						dialog.cancel();
					}
				});
	 
				AlertDialog alertDialog = alertDialogBuilder.create();

				// show alert
				alertDialog.show();
			
		}catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * Compares the device's current position with the trip's stored pickup point and returns true
	 * only when the distance is within the NSThreshold setting; any exception gives false.
	 */
	private boolean checkDriverInRangeofLocation(String tripID) {
		double pickupAddressLat = 0, pickupAddressLng = 0;
		double totalDistanceMeasuredByGoogle = 0;
		float results[] = new float[2];
		boolean isDriverNearToPickupLocation = false;
		LocationManager mLocationManager;
		try {

			mLocationManager = (LocationManager) TaxiTrackerProfile.getInstance().getContext().getSystemService(Context.LOCATION_SERVICE);
			// The array returned by Util.setup is read as latitude at index 0 and longitude at
			// index 1, and may be null when there is no fix.
			double latlng[] = Util.setup(mLocationManager, TaxiTrackerProfile.getInstance().getContext());
			DatabaseHelper db = new DatabaseHelper(mContext.getApplicationContext());
			try {
				
				NoShowLatLngModel noShowLatLngModel = db.getPickupLatLng(Long.parseLong(tripID));
				// When no stored pickup point exists, both coordinates stay 0.
				if(noShowLatLngModel.pickupLat != null && noShowLatLngModel.pickupLng != null) {
					pickupAddressLat = Double.parseDouble(noShowLatLngModel.pickupLat);
					pickupAddressLng = Double.parseDouble(noShowLatLngModel.pickupLng);
				}
				
			} catch (Exception e) {

			} finally {
				db.closeDB();
			}

			// The distance is measured only when a current fix exists and both pickup coordinates
			// are nonzero.
			if (latlng != null && pickupAddressLat != 0
						&& pickupAddressLng != 0) {
				Log.i("**Arrived Lat/lng**", latlng[0] + " " + latlng[1]);
				Location.distanceBetween(latlng[0], latlng[1],pickupAddressLat, pickupAddressLng, results);
	
			}
	
			// results is always non-null, so this always runs; when no distance was measured,
			// results[0] stays 0.
			if (results != null) {
				totalDistanceMeasuredByGoogle = results[0];
			
			}

			Setting settings = Util.loadUniquePreference(TaxiTrackerProfile
						.getInstance().getContext());
			
			// The threshold is read in metres, matching Location.distanceBetween; a null or empty
			// setting leaves the result false. With a 0 distance from the case above, any
			// non-negative threshold passes.
			if(settings.NSThreshold !=null && !settings.NSThreshold.equals("")){
				double noshowThreshold = Double.parseDouble(settings.NSThreshold);
				if (noshowThreshold >= totalDistanceMeasuredByGoogle) {
						// meaning that arrived button pressed is under range of noshow threshold.
						isDriverNearToPickupLocation = true;
				}
			}
			
			// Logs the threshold, the measured distance and the pickup coordinates used for the
			// decision.
			Log.i("**Arrived Lat/lng 2222 **",settings.NSThreshold + " " + totalDistanceMeasuredByGoogle + " "+ pickupAddressLat + " " + pickupAddressLng);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return isDriverNearToPickupLocation;
	}
	
	
	
}
