/*
 * Holds the app's shared in-memory state in one lazily created instance. This state covers trip
 * and route data, fare and payment amounts, card details, driver and device profiles,
 * receiver-registration flags and the push-to-talk radio objects. Callers reach it through
 * getInstance and read or replace values with plain getters and setters, so whatever one screen or
 * service stores is what the next one reads. setContext must run before anything that uses the
 * stored Context, such as the alarm toasts, setPackageName, setStatus and getDefaultPTTUserName. A
 * few methods do more than store: copy fills the radio connection settings, setStatus toggles the
 * driver status, UpdateCreditCardValue edits a cart item in place and getPriceCreditCard
 * normalises the stored price. Only getInstance synchronises access.
 */
package sdei.Taxi.Tracker;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.CountDownTimer;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import sdei.Taxi.Tracker.Home.DriverSetting;
import sdei.Taxi.Tracker.PTT.SoundIo_AndroidSound;
import sdei.Taxi.Tracker.PTT.server.ServerCommRunnable;
import sdei.Taxi.Tracker.PTT.server.ServerConfig;
import sdei.Taxi.Tracker.PTT.server.SoundIoListener;
import sdei.Taxi.Tracker.service.sync.map.model.CompleteTripIds;
import sdei.Taxi.Tracker.service.sync.map.model.CreditCardCartItem;
import sdei.Taxi.Tracker.service.sync.map.model.CurrentLocationName;
import sdei.Taxi.Tracker.service.sync.map.model.DNewProfile;
import sdei.Taxi.Tracker.service.sync.map.model.DeviceProfile;
import sdei.Taxi.Tracker.service.sync.map.model.FareCalculatorAllTripDetails;
import sdei.Taxi.Tracker.service.sync.map.model.FareHistoryDetails;
import sdei.Taxi.Tracker.service.sync.map.model.GeofenceLatLongData;
import sdei.Taxi.Tracker.service.sync.map.model.PushAddressDetails;
import sdei.Taxi.Tracker.service.sync.map.model.RadioSettingsDetails;
import sdei.Taxi.Tracker.service.sync.map.model.ReviewOrderData;
import sdei.Taxi.Tracker.service.sync.map.model.RoamTransactionHistoryData;
import sdei.Taxi.Tracker.service.sync.map.model.Routes;
import sdei.Taxi.Tracker.service.sync.map.model.Rows;
import sdei.Taxi.Tracker.service.sync.map.model.Steps;
import sdei.Taxi.Tracker.service.sync.map.model.TimeCounter;
import sdei.Taxi.Tracker.service.sync.map.model.TransactionSetting;
import sdei.Taxi.Tracker.service.sync.ws.WSResponse;
import sdei.Taxi.Tracker.util.Util;
import sdei.Taxi.Tracker.widget.AdditionalSettings;
import sdei.Taxi.Tracker.widget.AlarmManagerBroadcastReceiver;
import sdei.Taxi.Tracker.widget.CCDetails;
import sdei.Taxi.Tracker.widget.CreditCardCredential;
import sdei.Taxi.Tracker.widget.DispatcherDetails;
import sdei.Taxi.Tracker.widget.Setting;

/**
 * Every field belongs to the instance except instance, mContext, ARGS, mReviewOrderData and
 * payment_method, which are static; their setters write the static field even though they are
 * called on the instance.
 */
public class TaxiTrackerProfile {

    /**
     * Created on the first getInstance call and kept for the life of the process; nothing in this
     * class sets it back to null.
     */
    private static TaxiTrackerProfile instance = null;
    /**
     * Static, so the one Context stored through setContext is seen by every caller. It is null
     * until setContext runs, and the toasts, setPackageName, setStatus and the PTT username
     * helpers all read it.
     */
    private static Context mContext;
    private List<Routes> mRoutes;
    /**
     * Package-private, like several other fields here, so classes in the same package can read
     * them directly without going through the getters.
     */
    List<CurrentLocationName> mCurrentLocationNames;
    DeviceProfile mDeviceProfile;
    private List<FareHistoryDetails> fareHistoryList;
    private List<FareCalculatorAllTripDetails> fareDetailsList;
    private String IDs = "", singleIDs = "";
    private String taxAmount, androidId;

    /**
     * Public position fields that start at 0 and are written directly by callers; no setter in
     * this class touches them.
     */
    public double currentLat = 0, currentLong = 0;
    public boolean PTTPressed = false;
    public int ToastDuration = 4000;
    public int COLOR_TALKING = Color.RED;
    public int COLOR_TALKING_NOT = Color.GREEN;
    /**
     * Argument pair handed to the radio client as "-host" followed by a host. The host comes from
     * the taxitracker.radio system property, or from the literal fallback when that property is
     * unset. It is evaluated once, when the class loads.
     */
    public static String []ARGS = {"-host", System.getProperty("taxitracker.radio", "192.168.1.109")};

    /**
     * Radio connection objects that callers create and store here. copy writes into
     * serverComm.config, so serverComm must be assigned before copy is called.
     */
    public ServerCommRunnable serverComm = null;
    public AsyncTask<Void, Void, Void> serverCommTask = null;

    /**
     * Sound input and output object and the thread that runs it, both held here so other screens
     * can reach the same running instance.
     */
    public SoundIo_AndroidSound soundIo = null;
    public Thread soundIoThread = null;
    /**
     * Public flags and strings that callers assign directly. LoginStatus is a String starting at
     * "no" and is separate from the boolean loginStatus behind setLoginStatus and getLoginStatus;
     * writing one does not change the other.
     */
    public boolean FetchingTripLog = false;
    public String LoginStatus = "no";

    String previousCarStatus = "";


    public String prepaidPaymentStatusForTrip="";
    /**
     * Starts as an empty list, so getGeofenceDataList returns a usable list before any setter
     * runs; setGeofenceDataList replaces the list reference rather than adding to it.
     */
    public ArrayList<GeofenceLatLongData> geofenceDataList=new ArrayList<>();

    /**
     * The wait and stop rates and their types start as empty strings rather than null, so callers
     * can call string methods on them before the first setter.
     */
    private String wait_rate = "";
    private String wait_rate_type = "";
    private String stop_rate = "";
    private String stop_rate_type = "";


    public String getWait_time() {
        return wait_time;
    }

    public void setWait_time(String wait_time) {
        this.wait_time = wait_time;
    }

    /**
     * Wait time, stops and misc start as "" and are read back through their getters; setCcDetails
     * takes separate values for these.
     */
    public String wait_time = "";

    public String getStops() {
        return stops;
    }

    public void setStops(String stops) {
        this.stops = stops;
    }

    public String stops = "";

    public String getMisc() {
        return misc;
    }

    public void setMisc(String misc) {
        this.misc = misc;
    }

    public String misc = "";

    public int getGroupPosition() {
        return groupPosition;
    }

    public void setGroupPosition(int groupPosition) {
        this.groupPosition = groupPosition;
    }

    /**
     * Plain int that defaults to 0 until setGroupPosition is called.
     */
    private int groupPosition;

    /**
     * Schedules through the given receiver's setMultipletimeTimer, passing the stored context,
     * session_ttl, the pending-intent request code, the timer value and the request type in that
     * order. When the receiver is null nothing is scheduled and an alarm_is_null toast is shown
     * instead, which needs the context to be set.
     */
    public void setTTL(int session_ttl, boolean b, AlarmManagerBroadcastReceiver alarmManager, int timer, String requestType, int pendingIntenetREQ) {
        if (alarmManager!=null){
            alarmManager.setMultipletimeTimer(getContext(), session_ttl, pendingIntenetREQ, timer, requestType);
        }else{
            Toast.makeText(getContext(), R.string.alarm_is_null, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Cancels through the static AlarmManagerBroadcastReceiver.CancelAlarm using the stored
     * context. The passed receiver is only checked for null, and a null one shows the same
     * alarm_is_null toast as setTTL.
     */
    public void setCancelTimer(AlarmManagerBroadcastReceiver alarmManager){
        if (alarmManager!=null){
            AlarmManagerBroadcastReceiver.CancelAlarm(getContext());
        }else{
            Toast.makeText(getContext(), R.string.alarm_is_null, Toast.LENGTH_SHORT).show();

        }
    }




    /**
     * Stores the caller's array reference as given, so later changes to that array show through
     * getLatANdLong.
     */
    double[] arr;
    /**
     * Previous position and its time, stored separately through setOldLat and setOldTime so a
     * caller can compare them with the current ones.
     */
    private double[] oldLatLng;
    private String oldtime;

    private AdditionalSettings additionalSettings;


    private PushAddressDetails mAddressDetails,mAddressDetails2, pushADetails,pushAddressDetails2;
    private DriverSetting dSettings;
    private CreditCardCredential mCardCredential;
    private RoamTransactionHistoryData roamTransactionHistoryData;

    private TransactionSetting mTransactionSetting;
    /**
     * Float totals for the convenience-fee flow: totalWithoutConvienceFee and total are set and
     * read independently, and nothing here derives one from the other.
     */
    private float totalWithoutConvienceFee, total;
    private double fair = 0.0;

    private String ksn;
    private String encTrack;
    private String zipCode;
    private boolean isSwiper;
    private boolean TransactionCompleteStatus;
    private boolean logoutStatus;
    private boolean fareCalculatorStatus;
    private boolean isTaskInBackGround;
    private boolean loginStatus;
    private boolean pushNotificationStatus,bluetoothStatus;
    private boolean widgetWrking;
    private boolean googleNav;
    /**
     * Starts true, so isUpgradeFirstTime reports true until setUpgradeFirstTime(false) is called.
     */
    private boolean upgradeFirstTime=true;

    private String commonMessage;
    private int pos;
    List<Steps> steps;
    private String convenienceFee;
    List<Rows> mDistanceRows;
    private String mCurrentAddress;
    private String subAmount;
    private ArrayList<String> sendData;
    private String mReviewOrderTotalAmount;
    /**
     * Payment defaults: the tip amount is "0.00", the tip percent is "0" and the card number is
     * "". Reads made before any setter therefore return these strings instead of null.
     */
    private String mTipAmount="0.00";
    private String mTipPercent="0";
    private String mTotalWithTipAmount;
    private String mCardNumber="";
    private String mExpDate;
    private String mCVV;
    private List<CreditCardCartItem> mList;
    private CreditCardCartItem creditCardCartItem;
    /**
     * Static and initialised to an empty list. setmReviewOrderData replaces this shared reference,
     * so every caller of getmReviewOrderData sees the new list.
     */
    public static List<ReviewOrderData> mReviewOrderData=new ArrayList<>();
    WSResponse result;
    Setting settings;
     TimeCounter myData;
     private String transaction_details;
     /**
      * Static payment method with no initialiser, so it stays null until setPaymentMethod runs.
      */
     public static String payment_method;
    /**
     * The discount starts as "0.00", matching the tip default, so an unset discount still reads as
     * a money string.
     */
    private String discountAmount="0.00";
    private String cardType;
    private String total_amount;
    private String vehicle_uniqueId;
    /**
     * Starts as an empty list; setTrip_completeids replaces it, and getTrip_completeids returns
     * the live list so callers can add to it.
     */
    private List<CompleteTripIds> trip_completeids = new ArrayList<>();
    /**
     * Boxed flags initialised to false, so isReceiverRegistered and the similar checks never unbox
     * null.
     */
    private Boolean trip_reciever_registered=false;

    private Bitmap bitmap=null;

    public void setBitmap(Bitmap bitmap) {
        this.bitmap=bitmap;
    }
    public  Bitmap getBitmap() {
        return bitmap;
    }





    private String payment_mode;
    private String _UserImageBytes;
    /**
     * A single CCDetails object created with the profile. setCcDetails overwrites its fields in
     * place, so a reference obtained earlier from getCcDetails sees the new values.
     */
    CCDetails ccDetails = new CCDetails() ;
    AlarmManagerBroadcastReceiver alarm;
    DNewProfile mDriverProfile;
    private Boolean notification_reciever_registered=false;
    private Boolean credit_reciever_registered=false;
    private Boolean credit_card_entry=false;
    private Boolean fare_history_reciever_registered=false;
    /**
     * driver_status starts as "free"; setStatus flips it between the localized free and busy
     * strings.
     */
    private String autocomplete_message = "", driver_status = "free", message = "";
    private boolean timerHasStarted = false;
    /**
     * 5 * 60 * 1000 = 300000 ms, with a 1000 ms interval. Passed to a CountDownTimer, these give
     * one tick about every second for five minutes.
     */
    private final long startTime = 5 * 60 * 1000;
    private final long interval = 1 * 1000;
    private CountDownTimer countDownTimer ;

    private String defaultPTTUserName ="";

    /**
     * The app lock status starts as the string "0" and is stored and returned unchanged.
     */
    private String lock_status="0";

    private String ownershiptype="";

    private String price="";
    /**
     * Writes the static context shared by all callers; call it before any method that shows a
     * toast, reads strings or persists data.
     */
    public void setContext(Context context) {
        mContext = context;
    }
    public Context getContext() {
        return mContext;
    }

    /**
     * Intialize TaxiTrackerProfile instance.
     */
    public static synchronized TaxiTrackerProfile getInstance() {
        // The method is synchronized, so two threads making the first call cannot create two
        // instances. Later calls return the same object and never recreate it.
        if (instance == null) {
            instance = new TaxiTrackerProfile();
        }
        return instance;
    }

    /* To set routes*/
    public void setRoutes(List<Routes> routesList) {
        this.mRoutes = routesList;
    }

    /* To fetch routes*/
    public List<Routes> getRoutes() {
        return mRoutes;
    }

    /* To set current Location Address*/
    public void setCurrentLocationAddress(String currentAddress) {
        this.mCurrentAddress = currentAddress;
    }


    /* To fetch current Location Address*/
    public String getCurrentLocationAddress() {
        // Replaces a null address with "" and stores it, so this getter never returns null and
        // later calls skip the check.
        if (mCurrentAddress==null)
            mCurrentAddress="";

        return mCurrentAddress;
    }
    List<PackageInfo> packageInfo;


    /* To set current Location Names*/
    public void setCurrentLocationNames (List<CurrentLocationName> currentLocationNames) {
        this.mCurrentLocationNames = currentLocationNames;
    }

    /* To fetch current Location Names*/
    public List<CurrentLocationName> getCurrentLocationName() {
        return mCurrentLocationNames;
    }

    /* To store All Packages Name in device */
    public void setPackageName(List<PackageInfo> packageName){
        this.packageInfo=packageName;
        // Also persists the list through Util.saveArray with the static context, so setContext
        // must have been called first; the in-memory copy is stored before the save runs.
        Util.saveArray(mContext,packageInfo);
    }

    /* To fetch All Packages Name in device */
    public List<PackageInfo> getPackageName(){
        return this.packageInfo;
    }

    /**
     * Driver profile stored as given; null until setDriverProfile is called.
     */
    public DNewProfile getDriverProfile() {
        return mDriverProfile;
    }

    public void setDriverProfile(DNewProfile dNewProfile) {
        this.mDriverProfile = dNewProfile;
    }
    public void setLatANdLong(double[] LatLong) {
        this.arr = LatLong;
    }

    public double[] getLatANdLong() {
        return this.arr;
    }

    /**
     * Route steps are stored under the polyline name; the list reference is kept as passed.
     */
    public void setPolyLines(List<Steps> polyLines) {
        this.steps = polyLines;
    }

    public List<Steps> getPolyLines() {
        return this.steps;
    }

    /**
     * Keeps the whole web-service response object for later reads through getDirectionPojo.
     */
    public void setDirectionPojo(WSResponse directionPojo){
        this.result=directionPojo;
    }

    public WSResponse getDirectionPojo() {
        return result;
    }

    public void setLogoutMessage(String message) {
        this.logout=message;

    }

    public String getLogoutMessage() {
        return logout;
    }
    /**
     * The logout message starts as "" and is only replaced through setLogoutMessage.
     */
    String logout="";

    public void setSettings(Setting settings) {
        this.settings = settings;
    }
    public Setting getSettings(){
        return settings;
    }


    public void setDeviceProfile(DeviceProfile deviceProfile){
        mDeviceProfile=deviceProfile;
    }

    public DeviceProfile getDeviceProfile(){
        return mDeviceProfile;
    }


    public void setDistance(List<Rows> distance){
        this.mDistanceRows=distance;
    }

    public List<Rows> getDistance(){
        return mDistanceRows;
    }

    /**
     * Stores the array reference, like setLatANdLong; the matching time goes through setOldTime.
     */
    public void setOldLat(double[] latlng){
        this.oldLatLng=latlng;
    }

    public void setOldTime(String oldtime){
        this.oldtime=oldtime;
    }

    public double[] getOldLatLng(){
        return oldLatLng;
    }

    public String getOldTime(){
        return oldtime;
    }


    /**
     * The fare as a double, starting at 0.0.
     */
    public void setFair(double fair){
        this.fair=fair;
    }
    public double getFair(){
        return fair;
    }

    public void setLogoutStatus(boolean status){

        this.logoutStatus=status;
    }

    public boolean getLogoutStatus(){
        return logoutStatus;
    }

    /**
     * Driver and additional settings are held separately, each replaced wholesale by its setter.
     */
    public DriverSetting getDriverSettings() {
        return dSettings;
    }

    public void setDriverSettings(DriverSetting dSettings) {
        this.dSettings = dSettings;
    }
    public void setAdditionalSetting(AdditionalSettings setting){
        this.additionalSettings=setting;
    }

    public AdditionalSettings getAdditionalSetting(){
        return additionalSettings;
    }


    /**
     * Stored credential object returned as is; null until setCreditCardCredential runs.
     */
    public CreditCardCredential getCreditCardCredential(){
        return this.mCardCredential;
    }

    public void setCreditCardCredential(CreditCardCredential mCardCredential){
        this.mCardCredential=mCardCredential;
    }

    public RoamTransactionHistoryData getTransactionHistory() {
        return roamTransactionHistoryData;
    }

    public void setTransactionHistory(RoamTransactionHistoryData roamTransactionHistoryData) {
        this.roamTransactionHistoryData = roamTransactionHistoryData;
    }
    public TransactionSetting getTransactionSetting() {
        return mTransactionSetting;
    }

    public void setTransactionSetting(TransactionSetting mTransactionSetting) {
        this.mTransactionSetting = mTransactionSetting;
    }

    /**
     * Receipt lines are kept as the caller's ArrayList reference, with no copy taken.
     */
    public ArrayList<String> getReceiptData(){
        return  sendData;
    }

    public void setReceiptData(ArrayList<String> data){
        sendData=data;
    }



    /**
     * A single cart item for the current entry, kept apart from the edit list held in mList.
     */
    public void setCreditCardItem(CreditCardCartItem creditCardItem){
        this.creditCardCartItem=creditCardItem;
    }

    public CreditCardCartItem getCreditCardItem(){
        return creditCardCartItem;
    }

    /**
     * Remembers both the cart list and the index being edited; UpdateCreditCardValue reads both
     * back, so this must run first.
     */
    public void setCreditCardEditItem(List<CreditCardCartItem> item,int postion){
        this.mList=item;
        this.pos=postion;
    }

    public List<CreditCardCartItem> getCreditCardEditItem(){
        return mList;
    }

    /**
     * Returns the index saved by setCreditCardEditItem, or 0 if it was never called.
     */
    public int getPostion(){
        return pos;
    }


    /**
     * Copies taxable, save-to-inventory, description, amount, name, total amount and item count
     * from item onto the element at the stored position of the stored list. The list and position
     * come from setCreditCardEditItem, so a null list or an index outside the list throws here.
     * Example: with a list of 3 items and position 1, only the second item is changed.
     */
    public void UpdateCreditCardValue(CreditCardCartItem item){
        int positn=getPostion();

        List<CreditCardCartItem> arr=getCreditCardEditItem();

        arr.get(positn).setTaxable(item.isTaxable());
        arr.get(positn).setSavetoInventory(item.isSavetoInventory());

        arr.get(positn).setDESCRIPTION(item.getDESCRIPTION());
        arr.get(positn).setITEM_AMOUNT(item.getITEM_AMOUNT());
        arr.get(positn).setITEM_NAME(item.getITEM_NAME());
        arr.get(positn).setITEM_TOTALAMOUNT(item.getITEM_TOTALAMOUNT());
        arr.get(positn).setNoOfItems(item.getNoOfItems());

        // Stores the same list and position again; the element was already changed in place, so
        // this changes no contents.
        getInstance().setCreditCardEditItem(arr,pos );

    }

    public void setSubAmount(String s) {
        subAmount = s;
    }


    public String getSubAmount() {
        return subAmount;
    }

    /**
     * The review-order total is kept as a string exactly as given, with no parsing.
     */
    public void setReviwOrderTotal(String total) {
        mReviewOrderTotalAmount = total;
    }

    public String getReviwOrderTotal(){
        return mReviewOrderTotalAmount;
    }

    public void setTipAmount(String tipAmount){
        mTipAmount=tipAmount;
    }

    public String getTipAmount(){
        return mTipAmount;
    }

    public void setTipPercent(String percent){
        mTipPercent=percent;
    }

    public String getTipPercent(){
        return mTipPercent;
    }


    /**
     * The total with tip is stored separately from the tip amount and tip percent; nothing here
     * recomputes it when those change.
     */
    public void setTotalWithTipAmount(String amount){
        mTotalWithTipAmount=amount;
    }

    public String getTotalWithTipAmount(){
        return mTotalWithTipAmount;
    }

    /**
     * Card number, expiry date and CVV are plain strings; only the card number has a non-null
     * default.
     */
    public void setCreditCardNumber(String number){
        mCardNumber=number;
    }

    public String getCreditCardNumber(){
        return mCardNumber;
    }

    public void setCreditCardExpDate(String expDate){
        mExpDate=expDate;
    }

    public String getCreditCardExpDate(){
        return mExpDate;
    }

    public void setLoginStatus(boolean status){
        this.loginStatus=status;
    }

    public boolean getLoginStatus(){
        return loginStatus;
    }

    public void setCommonMessage(String msg){
        this.commonMessage=msg;
    }

    public String getCommonMessage(){
        return commonMessage;
    }

    /**
     * Card-reader values: ksn and encTrack are stored as given, and isSwiper marks whether the
     * card data came from a swipe reader.
     */
    public void setKSN(String ksn){
        this.ksn=ksn;
    }

    public String getKSN(){
        return ksn;
    }

    public void setEncrypted(String encTrack){
        this.encTrack=encTrack;
    }

    public String getEncrypted(){
        return encTrack;
    }

    public void setIsSwiper(boolean isSwiper){
        this.isSwiper=isSwiper;
    }

    public boolean getIsSwiper(){
        return isSwiper;
    }

    /**
     * Completion flag for the current transaction; false until set.
     */
    public void setTransactionCompleteStatus(boolean s){
        this.TransactionCompleteStatus=s;
    }

    public boolean getTransactionCompleteStatus(){
        return TransactionCompleteStatus;
    }

    /**
     * Float amounts stored as given, with no rounding or currency formatting.
     */
    public void setTotalWithoutConvienceFee(float amount){
        this.totalWithoutConvienceFee=amount;
    }

    public float getTotalWithoutConvienceFee(){
        return totalWithoutConvienceFee;
    }



    /**
     * The convenience fee is a string, while the totals around it are floats, so callers convert
     * between them.
     */
    public void setConvienceFee(String convenienceFee){
        this.convenienceFee=convenienceFee;
    }

    public String getConvienceFee(){

        return convenienceFee;
    }

    public void setTotalConvienceFee(float total_amount){
        this.total=total_amount;
    }

    public float getTotalConvienceFee(){
        return total;
    }

    public void setCreditCardZip(String zip){
        this.zipCode=zip;
    }

    public String getCreditCardZip(){
        return this.zipCode;
    }

    /**
     * Android id stored as given; null until setAndroidId runs.
     */
    public String getAndroidId() {
        return androidId;
    }

    public void setAndroidId(String androidId) {
        this.androidId = androidId;
    }

    /**
     * Despite its name, this is the setter; getTaskInBackGroundStatus reads the value back.
     */
    public void isTaskInBackGround(boolean isTaskInBackGround) {
        this.isTaskInBackGround = isTaskInBackGround;
    }
    public boolean getTaskInBackGroundStatus(){
        return this.isTaskInBackGround;
    }

    /**
     * The push address detail objects are kept in four separate slots (mAddressDetails,
     * mAddressDetails2, pushADetails and pushAddressDetails2), each with its own setter and
     * getter.
     */
    public void setBackMsg(PushAddressDetails pushMsg){
        this.mAddressDetails=pushMsg;
    }

    public PushAddressDetails getBackMsg(){
        return mAddressDetails;
    }

    public void setBluetoothStatus(boolean stst){
        this.bluetoothStatus=stst;
    }
    public boolean getBluetoothStatus(){
        return this.bluetoothStatus;
    }


    /**
     * Replaces the reference to the whole list; the field starts as an empty list.
     */
    public void setPushAddressDetails(List<PushAddressDetails> mDetails){
        this.pushAddressDetails=mDetails;

    }
    public List<PushAddressDetails> getPushAddressDetails(){
        return pushAddressDetails;

    }

    /**
     * Push notification flag, false until set.
     */
    public void setPushNotifivationStatus(boolean pushStatus){
        this.pushNotificationStatus=pushStatus;
    }

    public boolean getPushNotifivationStatus(){
        return pushNotificationStatus;
    }

    public void setPushDataToCreditCardHomeScreen(PushAddressDetails dNewProfile2){
        this.pushADetails=dNewProfile2;
    }

    public PushAddressDetails getPushDataToCreditCardHomeScreen(){
        return pushADetails;
    }


    /**
     * The price string read back by getPriceCreditCard; it starts as "".
     */
    public void setPriceDataToCreditCardHomeScreen(String price){
        this.price=price;
    }

    public String getPriceDataToCreditCardHomeScreen(){
        return price;
    }
    /**
     * Cleared to false by getPriceCreditCard as a side effect, so reading the card price resets
     * this flag.
     */
    public void setPaidByFareCalculator(boolean status){
        fareCalculatorStatus =status;
    }

    public boolean getPaidByFareCalculato(){
        return fareCalculatorStatus;
    }

    public void setPushDetails(PushAddressDetails backMsg2){
        this.mAddressDetails2=backMsg2;
    }

    public PushAddressDetails getPushDetails(){
        return mAddressDetails2;
    }

    public void setNewTripValues(PushAddressDetails mDetails){
        this.pushAddressDetails2=mDetails;
    }

    public PushAddressDetails getNewTripValues(){
        return pushAddressDetails2;
    }

    /**
     * Stores the widget flag under the not-working name; the caller's meaning of true is kept as
     * passed.
     */
    public void setWidgetNotWorking(boolean status8) {
        this.widgetWrking=status8;
    }

    public boolean getWidgetNotWorking(){
        return widgetWrking;
    }

    /**
     * Google navigation flag, stored and returned unchanged.
     */
    public void setGoogleNavigationNotWorking(boolean status8) {
        this.googleNav=status8;
    }

    public boolean getGoogleNavigationNotWorking(){
        return googleNav;
    }

    public boolean isUpgradeFirstTime() {
        return upgradeFirstTime;
    }

    public void setUpgradeFirstTime(boolean upgradeFirstTime) {
        this.upgradeFirstTime = upgradeFirstTime;
    }

    /**
     * CVV stored in memory as plain text like the other card fields.
     */
    public void setCreditCardCVV(String cvv){
        mCVV=cvv;
    }
    public String getCreditCardCVV(){
        return mCVV;
    }

    /**
     * Transaction details string as returned or built by callers; null until set.
     */
    public String getTransaction_details() {
        return transaction_details;
    }

    public void setTransaction_details(String transaction_details) {
        this.transaction_details = transaction_details;
    }

    public void setDiscount(String discount) {
        this.discountAmount=discount;
    }

    public String getDiscount() {
        return discountAmount;
    }

    /**
     * The total amount, tax amount and card type are stored as strings with no validation.
     */
    public void setTotalAmount(String total_amount) {
        this.total_amount=total_amount;
    }

    public String getTotalAmount() {
        return total_amount;
    }

    public void setTaxAmount(String taxAmount) {
        this.taxAmount=taxAmount;
    }


    public String gettaxAmount() {
        return taxAmount;
    }


    public void setCreditCardType(String type){
        this.cardType=type;
    }

    public String getCreditCardType(){
        return this.cardType;
    }


    /**
     * Stores the vehicle unique id under the vehicle-number name.
     */
    public void setVehicleNumber(String unique_id){
        this.vehicle_uniqueId=unique_id;
    }

    public String getVehicleNumber(){
        return this.vehicle_uniqueId;
    }

    public List<CompleteTripIds> getTrip_completeids() {
        return trip_completeids;
    }

    public void setTrip_completeids(List<CompleteTripIds> trip_completeids) {
        this.trip_completeids = trip_completeids;
    }

    /**
     * Only sets a flag; it registers nothing with Android. Callers check isReceiverRegistered
     * before registering or unregistering a trip receiver themselves, and the credit, card-entry,
     * notification and fare-history pairs work the same way.
     */
    public void registerReceiver() {
        this.trip_reciever_registered =true;
    }

    public boolean isReceiverRegistered() {
        return this.trip_reciever_registered;
    }

    public void unregisterReceiver(){
        this.trip_reciever_registered =false;
    }

    public void register_credit_Receiver() {
        this.credit_reciever_registered =true;
    }

    public boolean iscredit_ReceiverRegistered() {
        return this.credit_reciever_registered;
    }

    public void unregistercredit_Receiver(){
        this.credit_reciever_registered =false;
    }

    public void register_Credit_cardentry() {
        this.credit_card_entry =true;
    }
    public boolean isregister_Credit_cardentred() {
        return this.credit_card_entry;
    }
    public void unregisterr_Credit_card(){
        this.credit_card_entry =false;
    }

    /**
     * Holds the receiver instance so other callers can pass it to setTTL or setCancelTimer.
     */
    public void saveAlarm(AlarmManagerBroadcastReceiver alarm) {
        this.alarm=alarm;
    }

    public AlarmManagerBroadcastReceiver getAlarm() {
        return alarm;
    }

    public void setPaymentMode(String payment_mode) {
        this.payment_mode=payment_mode;
    }

    public String getPaymentMode() {
        return payment_mode;
    }


    /**
     * The signature string is stored under the _UserImageBytes field.
     */
    public void setSignature(String b) {
        this._UserImageBytes=b;
    }

    public String getSignature() {
        return _UserImageBytes;
    }

    public List<ReviewOrderData> getmReviewOrderData() {
        return mReviewOrderData;
    }

    /**
     * Assigns the static list, so the change is visible to every caller of getmReviewOrderData.
     */
    public void setmReviewOrderData(List<ReviewOrderData> mReviewOrderData) {
        TaxiTrackerProfile.mReviewOrderData = mReviewOrderData;
    }

    /**
     * Writes the static payment_method field.
     */
    public void setPaymentMethod(String payment_method) {
        TaxiTrackerProfile.payment_method=payment_method;
    }

    public String get_Paymentmethod() {
        return payment_method;
    }

    private String total_withouttipamount;

    /**
     * Total without tip, stored separately from the other totals.
     */
    public void setTotalWithouTipAmount(String amount) {
            this.total_withouttipamount=amount;
    }
    public String getTotalWithouTipAmount() {
        return total_withouttipamount;
    }

    /**
     * The previous card number starts as "" and is replaced by the masked value passed in.
     */
    public void setPreviousCardNumber(String maskedPAN) {
            this.previouscardNumber=maskedPAN;
    }

    public String getPreviousCardNumber() {
        return previouscardNumber;
    }

    private  String previouscardNumber="";

    /**
     * Returns the live list, so callers can see appends made through
     * setPushNotificationAddressDetails.
     */
    public List<PushAddressDetails> getPushNotificationAddressDetails() {
        return pushNotificationAddressDetails;
    }

    /**
     * Appends one entry rather than replacing the list; calling it twice with the same object adds
     * it twice.
     */
    public void setPushNotificationAddressDetails(PushAddressDetails pushNotificationAddressDetails) {
        this.pushNotificationAddressDetails.add(pushNotificationAddressDetails);
    }

    /**
     * Replaces the whole list reference, for example after callers remove handled entries.
     */
    public void updatePusNotificationAddressDetails(List<PushAddressDetails> pushNotificationAddressDetails) {
        this.pushNotificationAddressDetails =pushNotificationAddressDetails;
    }

    /**
     * Starts empty, so appends work before any replacement.
     */
    private List<PushAddressDetails> pushNotificationAddressDetails = new ArrayList<>();

    public void registernotificationReceiver() {
        this.notification_reciever_registered =true;
    }

    public boolean isReceivernotificationRegistered() {
        return this.notification_reciever_registered;
    }

    public void unregisternotificationReceiver(){
        this.notification_reciever_registered =false;
    }



    /**
     * IDs and singleIDs both start as "" and hold caller-built strings unchanged.
     */
    public String getIDs() {
        return IDs;
    }

    public void setIDs(String IDs) {
        this.IDs = IDs;
    }

    public String getOneToOneIDs() {
        return singleIDs;
    }

    public void setOneToOneIDs(String IDs) {
        this.singleIDs = IDs;
    }

    /**
     * The fare history and fare detail lists are replaced wholesale and start as null.
     */
    public void setFareHistoryListing(List<FareHistoryDetails> list) {
        this.fareHistoryList=list;
    }

    public List<FareHistoryDetails> getFareHistoryListing() {
        return fareHistoryList;
    }

    public void setFareDetailListing(List<FareCalculatorAllTripDetails> list) {
            this.fareDetailsList=list;
    }

    public List<FareCalculatorAllTripDetails> getFareDetailListing() {
        return fareDetailsList;
    }

    public void register_fareHistory_Receiver() {
        this.fare_history_reciever_registered =true;
    }

    public boolean isfareHistory_ReceiverRegistered() {
        return this.fare_history_reciever_registered;
    }

    public void unregisterfareHistory_Receiver(){
        this.fare_history_reciever_registered =false;
    }

    /**
     * Backs setPushAddressDetails and getPushAddressDetails and starts as an empty list.
     */
    private List<PushAddressDetails> pushAddressDetails = new ArrayList<>();

    /**
     * Pending-trip marker string, starting as "".
     */
    String pendingTripOrNot ="";

    public String getPendingTripOrNot() {
        return pendingTripOrNot;
    }

    public void setPendingTripOrNot(String pendingTripOrNot) {
        this.pendingTripOrNot = pendingTripOrNot;
    }

    public String getDriver_status() {
        return driver_status;
    }

    public void setDriver_status(String driver_status) {
        this.driver_status = driver_status;
    }

    /**
     * Despite its name, this takes no argument and toggles: if the current status equals "busy",
     * ignoring case, it becomes the localized free string, and otherwise the localized busy
     * string. It needs the context to be set. Example: the starting "free" does not match "busy",
     * so the first call stores and returns getString(R.string.busy).
     */
    public String setStatus() {
        if (driver_status.equalsIgnoreCase("busy")) {
            driver_status = getContext().getString(R.string.free);
        } else {
            driver_status = getContext().getString(R.string.busy);
        }
        return driver_status;
    }

    public void setAutoCompleteStatus(String message) {
        this.autocomplete_message = message;
    }

    public String getAutoCompleteStatus() {
        return autocomplete_message;
    }

    /**
     * Timer state and the CountDownTimer are stored for callers that create and start the timer
     * themselves; nothing here starts or cancels it.
     */
    public boolean isTimerHasStarted() {
        return timerHasStarted;
    }

    public void setTimerHasStarted(boolean timerHasStarted) {
        this.timerHasStarted = timerHasStarted;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getInterval() {
        return interval;
    }

    public CountDownTimer getCountDownTimer() {
        return countDownTimer;
    }

    public void setCountDownTimer(CountDownTimer countDownTimer) {
        this.countDownTimer = countDownTimer;
    }

    /**
     * Strips every "$" from the stored price, clears the paid-by-fare-calculator flag and passes
     * the rest to Util.scaleDecimal. Example: "$12.50" becomes "12.50" before scaling. The price
     * starts as "", so a null stored through setPriceDataToCreditCardHomeScreen would throw at
     * replace.
     */
    public String getPriceCreditCard() {
        String returnPrice = getPriceDataToCreditCardHomeScreen();
        returnPrice=returnPrice.replace("$","");
        setPaidByFareCalculator(false);
        return Util.scaleDecimal(returnPrice);
    }



    public RadioSettingsDetails getRadioSettings() {
        return radioSettings;
    }

    public void setRadioSettings(RadioSettingsDetails radioSettings) {
        this.radioSettings = radioSettings;
    }

    /**
     * Radio settings that copy uses as the fallback source for talk group, host, port and
     * password.
     */
    RadioSettingsDetails radioSettings;



    /**
     * Reads the stored username each time, overwriting this field. When the stored value is empty,
     * it builds "Android-" plus ServerConfig.defaultCallSign and saves it, so later calls read the
     * saved name.
     */
    public String getDefaultPTTUserName() {
        defaultPTTUserName=  Util.getDefaultPTTUsername(mContext);
        if(defaultPTTUserName.equalsIgnoreCase("")){
            defaultPTTUserName = "Android-" + ServerConfig.defaultCallSign;
            Util.setDefaultPTTUsername(mContext,defaultPTTUserName);
        }
        return defaultPTTUserName;
    }

    /**
     * Only changes the in-memory field; the next getDefaultPTTUserName call overwrites it from
     * storage.
     */
    public void setDefaultPTTUserName(String defaultPTTUserName) {
        this.defaultPTTUserName = defaultPTTUserName;
    }

    public void setAppLockStatus(String app_lock) {
        this.lock_status=app_lock;
    }

    public String getAppLockStatus() {
        return lock_status;
    }

    /**
     * Ownership type string, starting as "".
     */
    public String getOwnershiptype() {
        return ownershiptype;
    }

    public void setOwnershiptype(String ownershiptype) {
        this.ownershiptype = ownershiptype;
    }

    /**
     * Public flag that callers set directly, starting as false.
     */
    public boolean isCurrentProcessinginProcess=false;

    /**
     * Dispatcher details, stored as given.
     */
    DispatcherDetails mDispatcherDetails;

    public DispatcherDetails getmDispatcherDetails() {
        return mDispatcherDetails;
    }

    public void setmDispatcherDetails(DispatcherDetails mDispatcherDetails) {
        this.mDispatcherDetails = mDispatcherDetails;
    }
    /**
     * Fills serverComm.config from shared preferences first and then from the radio settings. The
     * preferences give talk group, host and port, with ServerConfig defaults. The radio settings
     * fill an empty talk group or host and override the port when they carry one. The serverConfig
     * argument is not read.
     */
    public void copy(SharedPreferences sharedPref, ServerConfig serverConfig) {
        try {
            // A stored empty string is returned as "" rather than the default, which the
            // radio-settings block below then fills.
            serverComm.config.talkGroup= sharedPref.getString("talkGroup", ServerConfig.defaultTalkGroup);
            serverComm.config.host = sharedPref.getString("server", ServerConfig.defaultHost);

            try
            {
                // A port that is not a number, such as "abc", falls back to 10000 instead of
                // aborting the method.
                serverComm.config.port = Integer.parseInt(sharedPref.getString("port", ServerConfig.defaultPort));
            }
            catch (NumberFormatException e)
            {
                serverComm.config.port = 10000;
            }
            // The password is only assigned when radio settings with a non-null password exist.
            // The "serverPassword" preference wins when present, with the radio password as the
            // fallback; otherwise config.password keeps its earlier value.
            if (TaxiTrackerProfile.getInstance().getRadioSettings()!=null&&TaxiTrackerProfile.getInstance().getRadioSettings().getPassword()!=null) {

                serverComm.config.password =  sharedPref.getString("serverPassword", TaxiTrackerProfile.getInstance().getRadioSettings().getPassword());
            }

            if (TaxiTrackerProfile.getInstance().getRadioSettings()!=null){

                // Keeps a non-empty preference talk group. When it is empty, it takes the radio
                // talk group, or "" if that is null. Example: preference "" and radio "G1" give
                // "G1", while preference "G2" stays "G2".
                serverComm.config.talkGroup = serverComm.config.talkGroup.equals("") ? TaxiTrackerProfile.getInstance().getRadioSettings().getTalk_group() != null ? TaxiTrackerProfile.getInstance().getRadioSettings().getTalk_group() : "" : serverComm.config.talkGroup;
                // The same rule for the host: an empty preference host takes the radio server, or
                // "" when that is null.
                serverComm.config.host = serverComm.config.host.equals("") ? TaxiTrackerProfile.getInstance().getRadioSettings().getServer() != null ? TaxiTrackerProfile.getInstance().getRadioSettings().getServer()  : "" : serverComm.config.host;
                try {
                    // The radio port replaces the preference port whenever it is non-null and
                    // non-empty, unless the current port is 0, which only happens when the stored
                    // string was "0". Example: preference "abc" gives 10000, and then a radio port
                    // "5000" makes it 5000.
                    if (serverComm.config.port!=0&&TaxiTrackerProfile.getInstance().getRadioSettings().getPort()!=null&&!TaxiTrackerProfile.getInstance().getRadioSettings().getPort().equals(""))
                        serverComm.config.port = Integer.parseInt(TaxiTrackerProfile.getInstance().getRadioSettings().getPort());
                }catch (NumberFormatException e)
                {
                    // A non-numeric radio port also ends at 10000, replacing any preference port
                    // set above.
                    serverComm.config.port = 10000;
                }
            }





        } catch (Exception e) {
            // Any exception in the body, including a null serverComm, config or sharedPref, is
            // printed and the remaining assignments are skipped, so the config can be left partly
            // updated.
            e.printStackTrace();
        }
    }

    /**
     * Previous car status string, starting as "".
     */
    public void setPreviousCarStatus(String previousCarStatus)
    {
        this.previousCarStatus = previousCarStatus;
    }

    public String getPreviousCarStatus()
    {
        return this.previousCarStatus;
    }

    /**
     * Stores the message in the same message field that starts as ""; it has no other setter.
     */
    public void setAlgorithmChangeMessage(String message) {
                this.message=message;
    }
    public String getAlgorithmChangeMessage() {
        return this.message;
    }

    public CCDetails getCcDetails() {
        return ccDetails;
    }

    /**
     * Overwrites each listed field of the shared ccDetails object in place, so values from an
     * earlier call stay only in fields this call does not assign. The parameters map one-to-one
     * onto fields of the same names, except that trans_id goes to transaction_id.
     */
    public void setCcDetails(String unique_Id, String uu_trip_id, String payment_method, String ccard_no, String cvv, String total_paid_amount, String sub_total_amount, String technology_fee, String tip, String tax, String discount, String ccard_type, String gratuity, String ccard_expirydate, String account_no, String account_holder, String job_no, String passenger_name, String price, String device_id, String toll, String fare, String car_no, String trans_id, String signature, String wait_time, String stops, String misc, String time_fee) {
        this.ccDetails.unique_Id=unique_Id;
        this.ccDetails.uu_trip_id=uu_trip_id;
        this.ccDetails.payment_method=payment_method;
        this.ccDetails.ccard_no=ccard_no;
        this.ccDetails.cvv=cvv;
        this.ccDetails.total_paid_amount=total_paid_amount;
        this.ccDetails.sub_total_amount=sub_total_amount;
        this.ccDetails.technology_fee=technology_fee;
        this.ccDetails.tip=tip;
        this.ccDetails.tax=tax;
        this.ccDetails.discount=discount;
        this.ccDetails.ccard_type=ccard_type;
        this.ccDetails.gratuity=gratuity;
        this.ccDetails.ccard_expirydate=ccard_expirydate;
        this.ccDetails.account_no=account_no;
        this.ccDetails.account_holder=account_holder;
        this.ccDetails.job_no=job_no;
        this.ccDetails.passenger_name=passenger_name;
        this.ccDetails.price=price;
        this.ccDetails.device_id=device_id;
        this.ccDetails.toll=toll;
        this.ccDetails.fare=fare;
        this.ccDetails.car_no=car_no;
        this.ccDetails.transaction_id=trans_id;
        this.ccDetails.wait_time=wait_time;
        this.ccDetails.stops=stops;
        this.ccDetails.misc=misc;
        this.ccDetails.time_fee=time_fee;



    }

    /**
     * Sound listener stored for later retrieval through getSoundIO.
     */
    private SoundIoListener soundIOData;


    public void setSoundIO(SoundIoListener soundIo) {
        this.soundIOData=soundIo;
    }
    public SoundIoListener getSoundIO() {
       return soundIOData;
    }



    /**
     * Public field with accessors; it starts as "".
     */
    public String getPrepaidPaymentStatusForTrip() {
        return prepaidPaymentStatusForTrip;
    }

    public void setPrepaidPaymentStatusForTrip(String prepaidPaymentStatusForTrip) {
        this.prepaidPaymentStatusForTrip = prepaidPaymentStatusForTrip;
    }

    public ArrayList<GeofenceLatLongData> getGeofenceDataList() {
        return geofenceDataList;
    }

    public void setGeofenceDataList(ArrayList<GeofenceLatLongData> geofenceDataList) {
        this.geofenceDataList = geofenceDataList;
    }

    public String getFareCalculatedFromWeb() {
        return fareCalculatedFromWeb;
    }

    public void setFareCalculatedFromWeb(String fareCalculatedFromWeb) {
        // Null input is turned into "0.00" before the empty check below.
        if(fareCalculatedFromWeb==null){
            fareCalculatedFromWeb="0.00";
        }
        // An empty string also becomes "0.00", so once this setter runs the field is never null or
        // empty. Example: null and "" both store "0.00", and "15.25" is kept.
        this.fareCalculatedFromWeb = fareCalculatedFromWeb.equals("")?"0.00":fareCalculatedFromWeb;
    }

    public String fareCalculatedFromWeb="";

    /**
     * Public flags and ids that callers assign directly, starting as false and "".
     */
    public boolean available_fare_clicked=false;
    public String fleetOwnedDriverID="";

    public String getWait_rate() {
        return wait_rate;
    }

    public void setWait_rate(String wait_rate) {
        this.wait_rate = wait_rate;
    }

    public String getWait_rate_type() {
        return wait_rate_type;
    }

    public void setWait_rate_type(String wait_rate_type) {
        this.wait_rate_type = wait_rate_type;
    }

    public String getStop_rate() {
        return stop_rate;
    }

    public void setStop_rate(String stop_rate) {
        this.stop_rate = stop_rate;
    }

    public String getStop_rate_type() {
        return stop_rate_type;
    }

    public void setStop_rate_type(String stop_rate_type) {
        this.stop_rate_type = stop_rate_type;
    }

    /**
     * Swipe format id and message type are strings that start as "".
     */
    private String swipeFormatID="";


    public String getSwipeFormatID() {
        return swipeFormatID;
    }

    public void setSwipeFormatID(String swipeFormatID) {
        this.swipeFormatID = swipeFormatID;
    }

    public String getMessageType() {
        return messageType;
    }

    public void setMessageType(String messageType) {
        this.messageType = messageType;
    }

    private String messageType="";

    /**
     * The tracked location is kept apart from currentLat and currentLong and starts at 0.0.
     */
    public double getTrackLocationLat() {
        return trackLocationLat;
    }

    public void setTrackLocationLat(double trackLocationLat) {
        this.trackLocationLat = trackLocationLat;
    }

    public double getTrackLocationLong() {
        return trackLocationLong;
    }

    public void setTrackLocationLong(double trackLocationLong) {
        this.trackLocationLong = trackLocationLong;
    }

    public double trackLocationLat=0.0,trackLocationLong=0.0;

    /**
     * Public flag written directly by callers, starting as false.
     */
    public boolean payByDriver=false;





}
