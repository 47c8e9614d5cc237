/*
 * Parse outcome flag and fare text, defaulting to success and "0.0".
 */
package sdei.Taxi.Tracker.widget;

public class DataParseResult {

	public boolean isSuccess;
	public String fare_price;
	
	public DataParseResult()
	{
		this.isSuccess = true;
		this.fare_price = "0.0";
	}
}
