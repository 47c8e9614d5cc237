/*
 * Read-only record of one transaction-history entry. The constructor stores five strings and the
 * getters return them unchanged, with no parsing or checking of amount, date or currency.
 */
package sdei.Taxi.Tracker.service.sync.map.model;

/**
 * Transaction History model
 */
public class RoamTransactionHistoryData
{
	private String mAmount, mDate, mGatewayTransactionId, mCurrencyCode, mTransactiontype;

	/**
	 * Arguments are stored exactly as given, so null or badly formatted values pass straight
	 * through to the getters.
	 */
	public RoamTransactionHistoryData(String mAmount, String mDate, String mGatewayTransactionId, String mCurrencyCode, String mTransactiontype)
	{
		this.mAmount = mAmount;
		this.mDate = mDate;
		this.mGatewayTransactionId = mGatewayTransactionId;
		this.mCurrencyCode = mCurrencyCode;
		this.mTransactiontype = mTransactiontype;
	}

	public String getAmount() {
		return mAmount;
	}

	public String getDate() {
		return mDate;
	}

	public String getGatewayTransactionId() {
		return mGatewayTransactionId;
	}

	public String getCurrencyCode() {
		return mCurrencyCode;
	}

	public String getTransactiontype() {
		return mTransactiontype;
	}
}
