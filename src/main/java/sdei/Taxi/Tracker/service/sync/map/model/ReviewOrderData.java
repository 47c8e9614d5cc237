/*
 * Holds a text label and an amount string, both set only by the constructor.
 */
package sdei.Taxi.Tracker.service.sync.map.model;

public class ReviewOrderData
{
private String mText=null;
private String mAmount=null;

public ReviewOrderData(String text,String amount2)
{
	mText=text;
	mAmount=amount2;
}

public String getAmount() {
	return mAmount;
}

public String getText() {
	return mText;
}
}
