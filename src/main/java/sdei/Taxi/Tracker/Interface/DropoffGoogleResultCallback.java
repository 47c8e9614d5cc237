/*
 * Declares one callback that receives a single DropoffGoogleData result object.
 */
package sdei.Taxi.Tracker.Interface;

import sdei.Taxi.Tracker.service.sync.map.model.DropoffGoogleData;

public interface DropoffGoogleResultCallback {
	public void dropoffGoogleResult(DropoffGoogleData data);
}
