/*
 * Wraps a list of Element items and moves it across Parcels with writeList and readList. The only
 * constructor reads from a Parcel. getElement returns the stored list itself, so changes made by
 * callers affect this instance.
 */
package sdei.Taxi.Tracker.service.sync.map.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TripAutoComplete implements Serializable, Parcelable
{
	private static final long	serialVersionUID	= 3758885883863593285L;
	private List<Element>		elements;

	public List<Element> getElement()
	{
		return elements;
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		dest.writeList(elements);
	}

	public static final Parcelable.Creator<TripAutoComplete> CREATOR = new Parcelable.Creator<TripAutoComplete>()
	{
		public TripAutoComplete createFromParcel(Parcel in)
		{
			return new TripAutoComplete(in);
		}

		public TripAutoComplete[] newArray(int size)
		{
			return new TripAutoComplete[size];
		}
	};

	/**
	 * Starts from an empty list and lets readList append the parcelled items, using this class's
	 * loader to resolve their types.
	 */
	private TripAutoComplete(Parcel in)
	{
		elements = new ArrayList<Element>();
		in.readList(elements, getClass().getClassLoader());
	}

}
