/*
 * Declares the single hook through which TaxipassAsyncTask hands back its charge result.
 */
package sdei.Taxi.Tracker.taxipass;

public interface TaxipassCallback {

	public void onResult(TaxipassResultModel result);
}
