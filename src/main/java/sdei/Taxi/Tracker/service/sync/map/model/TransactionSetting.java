/*
 * Mutable group of transaction settings with public fields and no constructor, so the strings and
 * the fee list stay null and the booleans false until something assigns them.
 */
package sdei.Taxi.Tracker.service.sync.map.model;

import java.util.List;

public class TransactionSetting
{
	public String DiscountTitle;
	public String Discount;
	public String Tax;
	public String ConvenceFeePer;
	public boolean StayOfflineStatus;
	public boolean ApplicationPinStatus;
	public boolean SignatureCaptureStatus;
	public boolean DiscountStatus;
	public boolean TaxStatus;
	public boolean TipStatus;

	public List<CreditCardSettings_ConvenceFee_Details> ConvenceFee;
}
