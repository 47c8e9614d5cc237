/*
 * Serializable holder for a reply's result string and its CompleteTripIds list; each field has a
 * plain getter and setter with no checks, so an unset field reads as null.
 */
package sdei.Taxi.Tracker.service.sync.ws;

import java.io.Serializable;
import java.util.List;

import sdei.Taxi.Tracker.service.sync.map.model.CompleteTripIds;

public class WSAutocompleteTripTask implements Serializable
{

	private static final long serialVersionUID = -4638798374069059438L;
	private String result;
	private List<CompleteTripIds> tripDetail;
	
	public String getResult()
	{
		return result;
	}
	public void setResult(String result)
	{
		this.result = result;
	}
	public List<CompleteTripIds> getTripDetail()
	{
		return tripDetail;
	}
	public void setTripDetail(List<CompleteTripIds> tripDetail)
	{
		this.tripDetail = tripDetail;
	}
	
}
