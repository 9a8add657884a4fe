/*
 * Holds an option's code and label with int min and max bounds.
 */
package app.payment;

public class Option {
    public String code;
    public String label;
    public int minValue;
    public int maxValue;
}
