/*
 * Plain result holder whose public fields start as false and empty strings, so a fresh instance
 * reads as unsuccessful with no account details.
 */
package sdei.Taxi.Tracker.service.sync.map.model;

public class TaxipassAuthorisedModel
{
	public boolean isSuccess;
	public String AccountNo;
	public String AffiliateID;
	public String DriverPhoneNumber;
	public String Platform;

	public TaxipassAuthorisedModel()
	{
		isSuccess = false;
		AccountNo = "";
		AffiliateID = "";
		DriverPhoneNumber = "";
		Platform = "";
	}
}
