/*
 * Declares one callback that reports a boolean outcome of a verification.
 */
package sdei.Taxi.Tracker.Interface;

public interface TaxipassVerifyCallback {
	public void onResultTaxipassVerifed(boolean success);
}
