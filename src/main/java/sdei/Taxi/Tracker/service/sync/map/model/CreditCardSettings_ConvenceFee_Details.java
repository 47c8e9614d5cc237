/*
 * One fee range: a from bound, a to bound and an amount, all kept as strings. It parcels as those
 * three strings in that order, and instances travel inside the typed list of
 * CreditCardSettingsDetails.
 */
package sdei.Taxi.Tracker.service.sync.map.model;

import android.os.Parcel;
import android.os.Parcelable;

public class CreditCardSettings_ConvenceFee_Details implements Parcelable
{
	/**
	 * Bounds and amount stay raw strings. This class does no parsing and no range checking.
	 */
	String convence_from,convence_to,amount;
	
	public CreditCardSettings_ConvenceFee_Details(){}
	public CreditCardSettings_ConvenceFee_Details(String convence_from,String convence_to,String amount)
	{
		this.convence_from=convence_from;
		this.convence_to=convence_to;
		this.amount=amount;
	}
	
	
	public String getConvence_from()
	{
		return convence_from;
	}
	public void setConvence_from(String convence_from)
	{
		this.convence_from = convence_from;
	}
	public String getConvence_to()
	{
		return convence_to;
	}
	public void setConvence_to(String convence_to)
	{
		this.convence_to = convence_to;
	}
	public String getAmount()
	{
		return amount;
	}
	public void setAmount(String amount)
	{
		this.amount = amount;
	}
	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		
		dest.writeString(convence_from );
		dest.writeString(convence_to);
		dest.writeString(amount);
		
		
	}
	public static final Parcelable.Creator<CreditCardSettings_ConvenceFee_Details> CREATOR = new Parcelable.Creator<CreditCardSettings_ConvenceFee_Details>() 
	{
        public CreditCardSettings_ConvenceFee_Details createFromParcel(Parcel in) 
        {
            return new CreditCardSettings_ConvenceFee_Details(in);
        }

        public CreditCardSettings_ConvenceFee_Details[] newArray(int size) 
        {
            return new CreditCardSettings_ConvenceFee_Details[size];
        }
    };
    
    
    /**
     * Reads from, to and amount in the order writeToParcel wrote them. Swapping two of these reads
     * would exchange values without any error, since all three are strings.
     */
    private CreditCardSettings_ConvenceFee_Details(Parcel in)
	{
		
		this.convence_from =in.readString();
		this.convence_to = in.readString();
		this.amount = in.readString();
		
	}

}
