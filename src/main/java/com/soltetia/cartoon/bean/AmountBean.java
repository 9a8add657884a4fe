/*
 * Holds an order amount as a double and its currency unit as a string, with no checks. Unset, the
 * value is 0.0 and the unit is null.
 */
package com.soltetia.cartoon.bean;

import java.io.Serializable;

/**
 * An order amount and its currency unit.
 */
public class AmountBean implements Serializable {

    private static final long serialVersionUID = 6853361052121337332L;
    /**
     * Stored as a double, so rounding and formatting are left to the code that displays or sends
     * the amount.
     */
    private double value;
    private String unit;

    public double getValue() {
        return value;
    }

    public String getUnit() {
        return unit;
    }

    public void setValue(double value) {
        this.value = value;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }
}
