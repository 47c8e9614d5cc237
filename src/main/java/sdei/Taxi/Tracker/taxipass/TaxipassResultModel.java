package sdei.Taxi.Tracker.taxipass;

/**
 * Every field stays "" when no reply arrived. Callers tell success apart by ErrorMsg being
 * "success".
 */
public class TaxipassResultModel {

	public String ErrorMsg = ""; // checkIt Null or Not
	public String AuthCode = "";// Auth Code of the transaction
	public String TransactionID = ""; // Bank Transaction ID
	public String CCNumber = ""; // Credit card number that was processed
	public String TotalFare = ""; // Total amount of the transaction
	public String Fare = ""; // Fare amount component of the transaction
	public String Tip = ""; // Tip amount component of the transaction
	public String TPFee = "";

}
