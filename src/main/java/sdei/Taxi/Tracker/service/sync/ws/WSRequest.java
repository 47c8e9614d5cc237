/*
 * A parcelable holder for a URL, an HTTP method code and a request code, able to cross a binder
 * call and be rebuilt on the other side with the same three values.
 */
package sdei.Taxi.Tracker.service.sync.ws;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One web-service call handed to ISyncEngine: the URL, the HTTP method (10 GET, 30 POST) and the request code.
 */
public class WSRequest implements Parcelable
{
	private String url;
	private int httpMethod;
	/**
	 * There is no setter for this field, so it is fixed by the three-argument constructor or left
	 * at 0 by the empty one.
	 */
	private int requestCode;

	public WSRequest()
	{
	}

	public WSRequest(String url, int httpMethod, int requestCode)
	{
		this.url = url;
		this.httpMethod = httpMethod;
		this.requestCode = requestCode;
	}

	public String getUrl()
	{
		return url;
	}

	public void setUrl(String url)
	{
		this.url = url;
	}

	public int getHttpMethod()
	{
		return httpMethod;
	}

	public void setHttpMethod(int httpMethod)
	{
		this.httpMethod = httpMethod;
	}

	public int getRequestCode()
	{
		return requestCode;
	}

	@Override
	public String toString()
	{
		// The full URL, including any query string, goes into this text.
		return "WSRequest [url=" + url + ", httpMethod=" + httpMethod + ", requestCode=" + requestCode + "]";
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		// The write order is url, httpMethod, requestCode.
		dest.writeString(url);
		dest.writeInt(httpMethod);
		dest.writeInt(requestCode);
	}

	public static final Parcelable.Creator<WSRequest> CREATOR = new Parcelable.Creator<WSRequest>()
	{
		public WSRequest createFromParcel(Parcel in)
		{
			// Java evaluates arguments from left to right, so the three reads fill url, httpMethod
			// and requestCode in the same order that writeToParcel wrote them.
			return new WSRequest(in.readString(), in.readInt(), in.readInt());
		}

		public WSRequest[] newArray(int size)
		{
			return new WSRequest[size];
		}
	};
}
