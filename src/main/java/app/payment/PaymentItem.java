/*
 * Key and value strings with a tag list that starts empty.
 */
package app.payment;

import java.util.ArrayList;

public class PaymentItem {
    public String key;
    public String value;
    public ArrayList<String> tags = new ArrayList<>();
}
