/*
 * Declares one callback that receives a WSResponse holding fare history.
 */
package sdei.Taxi.Tracker.Interface;

import sdei.Taxi.Tracker.service.sync.ws.WSResponse;

public interface FareHistoryCallback {
	public void getFareHistory(WSResponse response);
}
