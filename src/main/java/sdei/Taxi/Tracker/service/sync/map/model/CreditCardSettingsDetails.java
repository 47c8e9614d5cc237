/*
 * Card-payment settings: tax and discount values, status strings for tax, discount, tip, signature
 * capture, app PIN and offline mode, a discount title, a fee percentage string and a list of fee
 * ranges. It crosses component boundaries as a Parcelable whose layout is the ten strings followed
 * by a typed list of CreditCardSettings_ConvenceFee_Details. The CREATOR of that element class
 * rebuilds each list entry. Callers build an instance either with the string constructor or by
 * unparcelling, then read it through the getters.
 */
package sdei.Taxi.Tracker.service.sync.map.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class CreditCardSettingsDetails  implements Parcelable
{

	String tax,discount,taxstatus,discountstatus,tipstatus,signature_capturestatus,app_pinstatus,stay_offlinestatus,discount_title,convence_feeper;
	/**
	 * Initialised at declaration because field initialisers run before any constructor body, so
	 * the parcel constructor's readTypedList already has a list to fill.
	 */
	List<CreditCardSettings_ConvenceFee_Details> convence_fee=new ArrayList<CreditCardSettings_ConvenceFee_Details>();
	
	
	/**
	 * Leaves every string null and the fee list empty.
	 */
	public CreditCardSettingsDetails(){}
	@Override
	public int describeContents()
	{
		return 0;
	}

	/**
	 * The parcel layout is these ten strings and the fee list in exactly this order. The private Parcel constructor
	 * reads them back by position, so adding, removing or reordering a field must change both
	 * places together.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		
		dest.writeString(tax );
		dest.writeString(discount);
		dest.writeString(taxstatus);
		dest.writeString(discountstatus);
		dest.writeString(tipstatus);
		dest.writeString(signature_capturestatus);
		dest.writeString(app_pinstatus);
		dest.writeString(stay_offlinestatus);
		dest.writeString(discount_title);
		dest.writeString(convence_feeper);
		// writeTypedList writes the element count and then each element through its own
		// writeToParcel, so the layout inside each entry belongs to
		// CreditCardSettings_ConvenceFee_Details.
		dest.writeTypedList(convence_fee);
	}
	public static final Parcelable.Creator<CreditCardSettingsDetails> CREATOR = new Parcelable.Creator<CreditCardSettingsDetails>() {
        public CreditCardSettingsDetails createFromParcel(Parcel in) 
        {
            return new CreditCardSettingsDetails(in);
        }

        public CreditCardSettingsDetails[] newArray(int size) 
        {
            return new CreditCardSettingsDetails[size];
        }
    };
    
    
    /**
     * Each read takes the next value in the stream. The ten strings must therefore be read in the
     * same order they were written, or values shift silently into the wrong fields, because all of
     * them are strings.
     */
    private CreditCardSettingsDetails(Parcel in)
	{
		
		this.tax =in.readString();
		this.discount = in.readString();
		this.taxstatus = in.readString();
		this.discountstatus = in.readString();
		this.tipstatus = in.readString();
		this.signature_capturestatus = in.readString();
		this.app_pinstatus = in.readString();
		this.stay_offlinestatus = in.readString();
		this.discount_title = in.readString();
		this.convence_feeper=in.readString();
		// The list is read last because it was written last. The element CREATOR rebuilds each fee
		// range into the list created by the field initialiser.
		in.readTypedList(convence_fee, CreditCardSettings_ConvenceFee_Details.CREATOR);
	}
    /**
     * Fills the ten string fields. The fee list keeps the empty list from the field initialiser,
     * so ranges must be added through getConvence_fee afterwards.
     */
    public CreditCardSettingsDetails(String tax,String discount, String taxstatus, String discountstatus, String tipstatus, String signature_capturestatus,
    		String app_pinstatus, String stay_offlinestatus,String discount_title, String convence_fee,String convence_feeper)
	{
		this.tax=tax;
		this.discount=discount;
		this.taxstatus=taxstatus;
		this.discountstatus=discountstatus;
		this.tipstatus=tipstatus;
		this.signature_capturestatus=signature_capturestatus;
		this.app_pinstatus=app_pinstatus;
		this.stay_offlinestatus=stay_offlinestatus;
		this.discount_title=discount_title;
		this.convence_feeper=convence_feeper;
	}
    public String getTax()
	{
		return tax;
	}
	public void setTax(String tax)
	{
		this.tax = tax;
	}
	public String getDiscount()
	{
		return discount;
	}
	public void setDiscount(String discount)
	{
		this.discount = discount;
	}
	public String getTaxstatus()
	{
		return taxstatus;
	}
	public void setTaxstatus(String taxstatus)
	{
		this.taxstatus = taxstatus;
	}
	public String getDiscountstatus()
	{
		return discountstatus;
	}
	public void setDiscountstatus(String discountstatus)
	{
		this.discountstatus = discountstatus;
	}
	public String getTipstatus()
	{
		return tipstatus;
	}
	public void setTipstatus(String tipstatus)
	{
		this.tipstatus = tipstatus;
	}
	public String getSignature_capturestatus()
	{
		return signature_capturestatus;
	}
	public void setSignature_capturestatus(String signature_capturestatus)
	{
		this.signature_capturestatus = signature_capturestatus;
	}
	public String getApp_pinstatus()
	{
		return app_pinstatus;
	}
	public void setApp_pinstatus(String app_pinstatus)
	{
		this.app_pinstatus = app_pinstatus;
	}
	public String getStay_offlinestatus()
	{
		return stay_offlinestatus;
	}
	public void setStay_offlinestatus(String stay_offlinestatus)
	{
		this.stay_offlinestatus = stay_offlinestatus;
	}
	public String getDiscount_title()
	{
		return discount_title;
	}
	public void setDiscount_title(String discount_title)
	{
		this.discount_title = discount_title;
	}
	/**
	 * Returns the field itself rather than a copy. Adding or removing ranges through the returned
	 * list changes this object and everything parcelled from it afterwards.
	 */
	public List<CreditCardSettings_ConvenceFee_Details> getConvence_fee()
	{
		return convence_fee;
	}
	public String getConvence_feeper()
	{
		return convence_feeper;
	}
	public void setConvence_feeper(String convence_feeper)
	{
		this.convence_feeper = convence_feeper;
	}
	
}
