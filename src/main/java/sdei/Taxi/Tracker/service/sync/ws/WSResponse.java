/*
 * A mutable pair holding an HTTP status code and a body string, able to travel through a Parcel.
 * The getters and setters carry them within the process, and the Parcel methods carry them across.
 */
package sdei.Taxi.Tracker.service.sync.ws;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * What a web-service call gave back: the HTTP status and the body text. It travels in the reply broadcast's
 * "response" extra.
 */
public class WSResponse implements Parcelable
{
	/**
	 * This stays 0 until it is set, so a response that never received a status reads as 0 rather
	 * than as any HTTP code.
	 */
	private int httpStatus;
	private String httpResult;

	public WSResponse()
	{
	}

	public int getHttpStatus()
	{
		return httpStatus;
	}

	public void setHttpStatus(int httpStatus)
	{
		this.httpStatus = httpStatus;
	}

	public String getHttpResult()
	{
		return httpResult;
	}

	public void setHttpResult(String httpResult)
	{
		this.httpResult = httpResult;
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		// The status is written before the body; the CREATOR reads them back in the same order.
		dest.writeInt(httpStatus);
		dest.writeString(httpResult);
	}

	public static final Parcelable.Creator<WSResponse> CREATOR = new Parcelable.Creator<WSResponse>()
	{
		public WSResponse createFromParcel(Parcel in)
		{
			// Reads directly into the private fields from inside the class, in the same order as
			// writeToParcel wrote them.
			WSResponse response = new WSResponse();
			response.httpStatus = in.readInt();
			response.httpResult = in.readString();
			return response;
		}

		public WSResponse[] newArray(int size)
		{
			return new WSResponse[size];
		}
	};
}
