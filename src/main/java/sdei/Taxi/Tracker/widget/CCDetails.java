/*
 * Plain holder for one payment record's text fields, from card and account details to fare, tip,
 * tax, trip and transaction identifiers. Every value, amounts included, is a String. The
 * constructor gives every field an empty string, so readers see "" rather than null until a value
 * is set.
 */
package sdei.Taxi.Tracker.widget;

public class CCDetails {
    /**
     * Left out of the chained assignment in the constructor and set to "" on its own line there.
     */
    public String time_fee;
    public String unique_Id;
    public String uu_trip_id;
    public String payment_method;
    public String ccard_no;
    public String cvv;
    /**
     * Amounts such as this are text, so this class does no rounding, parsing or totalling.
     */
    public String total_paid_amount;
    public String sub_total_amount;
    public String technology_fee;
    public String tip;
    public String tax;
    public String discount;
    public String ccard_type;
    public String gratuity;
    public String ccard_expirydate;
    public String account_no;
    public String account_holder;
    public String job_no;
    public String passenger_name;
    public String price;
    public String device_id;
    public String toll;
    public String fare;
    public String car_no;
    public String transaction_id;
    public String signature;
    public String stops;
    public String wait_time;
    public String misc;

    public CCDetails() {
        // A chained assignment: Java evaluates it right to left, so misc gets "" first and then
        // each field to its left takes the same value in turn. This covers all 28 fields except
        // time_fee, and all of them share the one empty string literal.
        unique_Id=
                uu_trip_id=
                        payment_method=
                                ccard_no=
                                        cvv=
                                                total_paid_amount=
                                                        sub_total_amount=
                                                                technology_fee=
                                                                        tip=
                                                                                tax=
                                                                                        discount=
                                                                                                ccard_type=
                                                                                                        gratuity=
                                                                                                                ccard_expirydate=
                                                                                                                        account_no=
                                                                                                                                account_holder=
                                                                                                                                        job_no=
                                                                                                                                                passenger_name=
                                                                                                                                                        price=device_id=
                                                                                                                                                                toll=fare=
                                                                                                                                                                        car_no=
                                                                                                                                                                                transaction_id=signature=
                                                                                                                                                                                        stops=wait_time=
                                                                                                                                                                                                misc="";
        // Without this line time_fee would stay null while every other field is empty.
        time_fee = "";
    }
}
