/*
 * Field holder for dispatcher business name, phone and ownership type.
 */
package sdei.Taxi.Tracker.widget;

public class DispatcherDetails {
	
	public String businessName;
	public String phone;
	public String ownershipType;	
}
