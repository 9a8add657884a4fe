/*
 * Named group of PaymentItem entries; the name and the list both start empty.
 */
package app.payment;

import java.util.ArrayList;

public class ItemGroup {
    public String groupName = "";
    public ArrayList<PaymentItem> items = new ArrayList<>();
}
