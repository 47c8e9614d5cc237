/*
 * Declares an empty public class with no fields or methods.
 */
package sdei.Taxi.Tracker.twilio;

public class TwilioAndroid{
}
