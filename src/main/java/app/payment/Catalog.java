/*
 * Mutable holder for a title and four lists of Option entries; each list starts empty rather than
 * null.
 */
package app.payment;

import java.util.ArrayList;

public class Catalog {
    public String title = "";
    public ArrayList<Option> mainItems = new ArrayList<>();
    public ArrayList<Option> extraItems = new ArrayList<>();
    public ArrayList<Option> recentItems = new ArrayList<>();
    public ArrayList<Option> historyItems = new ArrayList<>();
}
