/*
 * Lets a driver time waiting periods, enter a stop count and a toll for one trip, and saves the
 * resulting charges into the shared Const.sWaitStopRateList. onCreate finds the trip's existing
 * entry by id and, when one exists, restores its wait periods, stops and toll from it. A
 * start/stop button drives a self-reposting Runnable that measures each waiting segment; stopping
 * appends that segment to mWaitTimeList, which the list adapter shares by reference. Save writes a
 * new or replacement entry and finishes the screen, while Cancel finishes without writing
 * anything.
 */
package sdei.Taxi.Tracker.Home;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import sdei.Taxi.Tracker.R;
import sdei.Taxi.Tracker.TaxiTrackerProfile;
import sdei.Taxi.Tracker.service.sync.map.model.PushAddressDetails;
import sdei.Taxi.Tracker.service.sync.map.model.WaitStopRateDataModel;
import sdei.Taxi.Tracker.util.Const;
import sdei.Taxi.Tracker.util.Util;
import sdei.Taxi.Tracker.widget.Setting;

public class WaitStopTimeActivity extends Activity implements
		View.OnClickListener {
	private TaxiTrackerProfile mProfile;
	
	// Wait Time Object
	private TextView mTimerValueTxt, mTotalWaitAmountTxt, mTotalStopAmountTxt, mEmptyViewTxt;
	/**
	 * Runnables posted here run on the thread that built the activity, so the timer can update
	 * views directly.
	 */
	private Handler clockTimeHandler = new Handler();
    private long startTime = 0L;
    /**
     * millis holds the length of the current or most recent segment, measured from startTime; it
     * is what gets appended when the timer stops.
     */
    long millis = 0L, timeSwap = 0L, finalTime = 0L;
    boolean isStartTimer = false;
    private int groupPosition = 0;
    private ListView mWaitListView;
    private WaitTimeListAdapter mWaitTimeListAdapter;
    private ArrayList<String> mWaitTimeList = new ArrayList<String>();
	private PushAddressDetails mPushDetail;
    String hms = "";
    /**
     * Stays true unless onCreate finds an entry with this trip's id; Save then chooses between add
     * and set on this flag.
     */
    boolean isNewTripAddedInList = true;
    /**
     * Index of the matching entry in Const.sWaitStopRateList; it is only meaningful when
     * isNewTripAddedInList is false.
     */
    private int position = -1; 
    double totalWaitAmount = 0d, totalStopAmount = 0d, totalTollAmount = 0d;
    private Button mStopSaveBtn, mTollSaveBtn, mSaveAllBtn, mCancelBtn, mStartBtn;
	private EditText mStopEdit, mTollEdit;
	Setting mSettings;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			setContentView(R.layout.activity_wait_and_stop_time);
			Bundle bundle = getIntent().getExtras();
			if(bundle != null){
				mPushDetail = bundle.getParcelable("tripDetailObj");
				groupPosition = bundle.getInt("groupPositionObj", 0);
			}
			
			mSettings = Util.loadUniquePreference(this);
			
			mProfile = TaxiTrackerProfile.getInstance();
			mProfile.setContext(getApplicationContext());
			
			mTimerValueTxt = (TextView)findViewById(R.id.timerValue);
			mEmptyViewTxt = (TextView)findViewById(R.id.empty_view);
			mTotalWaitAmountTxt = (TextView)findViewById(R.id.total_wait_amount_txt);
			mTotalStopAmountTxt = (TextView)findViewById(R.id.total_stop_amount_txt);
			
			//Wait Time List View
			mWaitListView = (ListView)findViewById(R.id.wait_time_list);
			mWaitListView.setEmptyView(mEmptyViewTxt);
			
			mStopEdit = (EditText)findViewById(R.id.stops_edit);
			mTollEdit = (EditText)findViewById(R.id.toll_edit);
			
			mStartBtn = (Button)findViewById(R.id.startButton);
			mStartBtn.setOnClickListener(this);
			
			mStopSaveBtn = (Button)findViewById(R.id.stops_save_btn);
			mStopSaveBtn.setOnClickListener(this);
			
			mSaveAllBtn = (Button)findViewById(R.id.save_all_btn);
			mSaveAllBtn.setOnClickListener(this);
			
			mTollSaveBtn = (Button)findViewById(R.id.toll_save_btn);
			mTollSaveBtn.setOnClickListener(this);
			
			mCancelBtn = (Button)findViewById(R.id.cancel_btn);
			mCancelBtn.setOnClickListener(this);
			
			// Trip ids are compared after trimming both sides; the first match wins.
			int i = 0;
			for(i = 0; i < Const.sWaitStopRateList.size(); i++){ 
				if(Const.sWaitStopRateList.get(i).getTrip_id().trim().equals(mPushDetail.getId().trim())){
					isNewTripAddedInList = false;
					position = i;
					break;
				}
			}
			
			if(!isNewTripAddedInList){
				WaitStopRateDataModel waitStopRateObj = Const.sWaitStopRateList.get(position);
				// The stored value is the toString form of a list, such as "[60000, 125000]";
				// removing the brackets leaves comma-separated millisecond counts.
				String totalWaitStr = waitStopRateObj.getTotalWaitListInMills().trim().replace("[", "").replace("]", "");
				if(!totalWaitStr.trim().equals("")){
					String[] split = totalWaitStr.split(","); 
					if(split.length > 0){
						String[] actualWaitListArr = new String[split.length]; 
						if(actualWaitListArr.length > 0){
							mWaitTimeList = new ArrayList<String>();
							for(i = 0; i < actualWaitListArr.length; i++){ 
								// Each piece keeps the leading space from ", " until trimmed, and
								// Long.parseLong in calculateTotalWait would reject that space.
								String temp = split[i].trim().replace("[", "").replace("]", "");
								mWaitTimeList.add(temp);
							}
							calculateTotalWait();
						}
					}
				}
				mStopEdit.setText(waitStopRateObj.getTotalStops());
				mTollEdit.setText(waitStopRateObj.getTollAmount());
			}
			// Running the two save handlers computes totalStopAmount and totalTollAmount from the
			// restored text, or from 0 when the fields are empty, so a later Save stores correct
			// amounts.
			mStopSaveBtn.performClick();
			mTollSaveBtn.performClick();
			// The adapter is built only after mWaitTimeList may have been replaced above, so it
			// holds the final list object.
			mWaitTimeListAdapter = new WaitTimeListAdapter(this, mWaitTimeList);
			mWaitListView.setAdapter(mWaitTimeListAdapter);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	@Override 
	public void onBackPressed() {
		// Back navigation is disabled; use Save or Cancel
	}
	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		
		// Every click hides the soft keyboard first, whichever button was pressed.
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(mStopEdit.getApplicationWindowToken(),0);
		
		if(viewId == R.id.startButton){
			if(!isStartTimer){
				hms = "";
				isStartTimer = true;
				
				// Each start begins a fresh segment, so the recorded segments are separate
				// durations rather than a running total.
				startTime = SystemClock.uptimeMillis();
				clockTimeHandler.postDelayed(updateTimerMethod, 0);
				
				mStartBtn.setText("STOP");
			}else{
				isStartTimer = false;
				
				clockTimeHandler.removeCallbacks(updateTimerMethod);
				mStartBtn.setText("START");
				
				// The segment is stored as a decimal string of milliseconds, the same form
				// onCreate parses back.
				mWaitTimeList.add(millis + "");
				hms = "";
				mWaitTimeListAdapter.notifyDataSetChanged();
				calculateTotalWait();
				
			}
		}else if(viewId == R.id.stops_save_btn){
			String stops = mStopEdit.getText().toString();
			if(stops.trim().equals("")) stops = "0";
			// The stop charge is the count times the stop_rate setting; for example, 3 stops at a
			// rate of 2.5 gives 7.5. The total is replaced, not added to.
			double stopRate = Double.parseDouble(stops) * Double.parseDouble(mSettings.stop_rate);
			totalStopAmount = stopRate; 
			mTotalStopAmountTxt.setText("$ " + Util.TwoDecimalPlaces(stopRate));
		}else if(viewId == R.id.toll_save_btn){
			imm.hideSoftInputFromWindow(mTollEdit.getApplicationWindowToken(),0);
			String tollAmount = mTollEdit.getText().toString();
			if(tollAmount.trim().equals(""))
				tollAmount = "0";
			totalTollAmount = Double.parseDouble(tollAmount);
		}else if(viewId == R.id.save_all_btn){
			// A running timer is stopped through its own click handler so that the in-progress
			// segment is appended before the list is saved.
			if(isStartTimer) mStartBtn.performClick();
			WaitStopRateDataModel waitStopRateObj = new WaitStopRateDataModel();
			waitStopRateObj.setTrip_id(mPushDetail.getId());
			waitStopRateObj.setTotalStops(mStopEdit.getText().toString().trim().equals("") ? "0" : mStopEdit.getText().toString().trim());
			// List toString gives the "[a, b]" form that onCreate strips and splits.
			waitStopRateObj.setTotalWaitListInMills(mWaitTimeList.toString());
			waitStopRateObj.setTotalStopsAmount(Util.TwoDecimalPlaces(totalStopAmount));
			waitStopRateObj.setTotalWaitAmount(Util.TwoDecimalPlaces(totalWaitAmount));
			waitStopRateObj.setTollAmount(Util.TwoDecimalPlaces(totalTollAmount));
			if(isNewTripAddedInList){
				Const.sWaitStopRateList.add(waitStopRateObj);
			}else{
				Const.sWaitStopRateList.set(position, waitStopRateObj);
			}
			// Sets a shared flag that other screens can read to learn that this screen closed
			// through Save.
			Const.isWaitStopActivityFinish = true;


			finish();
		}else if(viewId == R.id.cancel_btn){
			clockTimeHandler.removeCallbacks(updateTimerMethod);
			finish();
		}
	}
	
	private Runnable updateTimerMethod = new Runnable() {
        @Override
        @TargetApi(Build.VERSION_CODES.GINGERBREAD)
		public void run() {
            millis = SystemClock.uptimeMillis() - startTime;
            hms = millsToTimeText(millis);
            mTimerValueTxt.setText(hms);
            // A zero delay reposts the Runnable as soon as the queue allows, so the display
            // refreshes continuously until removeCallbacks runs.
            clockTimeHandler.postDelayed(this, 0);
        }
    };
	
	/**
	 * Nothing changes when the list is empty, so totalWaitAmount keeps its previous value.
	 */
	private void calculateTotalWait() {
		try {
			if(!mWaitTimeList.isEmpty()){
				long timeMillis = 0;
				for (int i = 0; i < mWaitTimeList.size(); i++) {
					timeMillis += Long.parseLong(mWaitTimeList.get(i));
				}
				// Divides by 3,600,000, so the result is in hours; for example, 1,800,000 ms gives
				// 0.5, and a wait_time_rate of 20 then yields 10.
				double waitTimePerMinute = timeMillis / 3600000d;
				double wait_rate = waitTimePerMinute * Double.parseDouble(mSettings.wait_time_rate);
				
				totalWaitAmount = wait_rate;
				mTotalWaitAmountTxt.setText(millsToTimeText(timeMillis) + " = $ " + Util.TwoDecimalPlaces(wait_rate));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	public String millsToTimeText(long millis){
		return String.format("%02d:%02d:%02d", 
				TimeUnit.MILLISECONDS.toHours(millis), 
				TimeUnit.MILLISECONDS.toMinutes(millis) - 
				  TimeUnit.HOURS.toMinutes(
				  TimeUnit.MILLISECONDS.toHours(millis)), 
				TimeUnit.MILLISECONDS.toSeconds(millis) - 
				  TimeUnit.MINUTES.toSeconds(
				  TimeUnit.MILLISECONDS.toMinutes(millis))
        		);
	}
	
	/**
	 * Shows each stored wait segment as hh:mm:ss. It reads the list instance the activity passes
	 * in, so notifyDataSetChanged after an append is enough to refresh it.
	 */
	public class WaitTimeListAdapter extends BaseAdapter {
		private ArrayList<String> mWaitTimeList;
		private ViewHolder mViewHolder;
		private LayoutInflater mLayoutInflater;
		private Context mContext;
		class ViewHolder {
			TextView waitTimeTxt;
		}

		public WaitTimeListAdapter(Context context, ArrayList<String> waitTimeList) {
			mContext = context;
			mWaitTimeList = waitTimeList;
			
			mLayoutInflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}
		@Override
		public int getCount() {
			return mWaitTimeList.size();
		}

		@Override
		public Object getItem(int position) {
			return mWaitTimeList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			try {
				// Reuses the recycled row's ViewHolder, stored as the view tag, so the child
				// TextView is looked up only when a row is first inflated.
				if (convertView == null) {
					convertView = mLayoutInflater.inflate( 
							R.layout.wait_time_single_item_layout, null);
					mViewHolder = new ViewHolder();
					mViewHolder.waitTimeTxt = (TextView) convertView
							.findViewById(R.id.wait_time_txt);
					convertView.setTag(mViewHolder);
				} else {
					mViewHolder = (ViewHolder) convertView.getTag();
				}
				
				mViewHolder.waitTimeTxt.setText(millsToTimeText(Long.parseLong(mWaitTimeList.get(position))));
				
			} catch (Exception e) {
				e.printStackTrace();
			}
			return convertView;
		}
	}
	
}
