package sdei.Taxi.Tracker.taxipass;

import com.google.gson.GsonBuilder;

/**
 * Request body for a card charge. Gson writes each public field name as the JSON key, so renaming
 * a field changes what the service receives.
 */
public class ChargeInfo
{
    public long AffiliateID;     /// Affiliate ID
    public String Platform;          /// Platform of the executed weblinks
    public String CardHolder;        /// Name of card holder 
    public String CardNo;            /// Credit card number
    public String AccountNo;         /// pInfo.AccountNo
    public String VehicleNo;         /// pInfo.VehicleNo
    public String DriverPhoneNumber; /// pInfo.DriverPhoneNumber

    public double Fare;              /// Fare amount of the charge
    public double Gratuity;          /// Tip amount of the charge
    public double TPFee;             /// Convenience fee

    public String CardType;          /// Card type
    public String SwipeData;         /// Swipe data string
    public String SwipeFormat;       /// Swipe format ID
    public String KSN;               /// Key Serial Num
    public boolean galraVanEncrypted = true; /// encryption type used

    
    public String PassengerName;     /// Name of Passenger 
    
    public String TextMsgCell;       /// Text message receipt of trip is sent
    public String SendReceiptToEMail;/// E-Mail address where receipt of trip is sent
    public String ReferenceNo;       /// Unique ref No passed in to this web-service

    
    public int  ExpMonth;           /// Expiration month
    public int  ExpYear;            /// Expiration year
    public String Signature;         /// signature string
    public String CVV;               /// CVV code

    public String ChargeDate; /// Date of Charge

    
    public String RequestTime;


    /**
     * Defaults only: TaxipassAsyncTask overwrites affiliate and platform from stored settings
     * before sending. Amounts start at zero.
     */
    public ChargeInfo()
    {
        AffiliateID = 1993;

        Platform = "EZRide";

        Gratuity = 0.0;
        Fare = 0.0;
        TPFee = 0.0;

        galraVanEncrypted = true;
    }
    /**
     * Serializes every field, including card and swipe data. Gson omits null fields by default,
     * which is what lets the logged copy drop the blanked fields.
     */
    public String toJSon() {
        return new GsonBuilder().create().toJson(this);
    }
    
    

}
