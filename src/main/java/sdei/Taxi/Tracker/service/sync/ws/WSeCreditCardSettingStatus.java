/*
 * Serializable reply that pairs a status string with a CreditCardSettingsDetails result.
 * getCreditCard_Settings returns that result and getStatus the status, and neither has a setter.
 */
package sdei.Taxi.Tracker.service.sync.ws;

import java.io.Serializable;

import sdei.Taxi.Tracker.service.sync.map.model.CreditCardSettingsDetails;

public class WSeCreditCardSettingStatus implements Serializable {
	
	private static final long serialVersionUID = 4710328132674756159L;
	private String status ;
	
	private CreditCardSettingsDetails result ;
	
	public CreditCardSettingsDetails getCreditCard_Settings() {
		return result;
	}
	public String getStatus() {
		return status;
	}
}
