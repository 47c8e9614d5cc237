/*
 * Declares an empty class in the taxipass package, with no members.
 */
package sdei.Taxi.Tracker.taxipass;

public class ChargeCardResult
{
}
