/*
 * Plain holder for login fields, a PIN password and two flags; it has no logic.
 */
package sdei.Taxi.Tracker.widget;

public class CreditCardCredential {
    public String username;
    public String loginState;
    public String password;
    public String pinPassword;
    public boolean remember;
    public boolean advance_security;
}
