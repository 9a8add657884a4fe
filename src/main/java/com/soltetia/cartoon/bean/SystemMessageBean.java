/*
 * Wraps a list of SystemMessageResultBean in a single result field, which is returned and stored
 * by reference and stays null until set.
 */
package com.soltetia.cartoon.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class SystemMessageBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private ArrayList<SystemMessageResultBean> result;

    public ArrayList<SystemMessageResultBean> getResult() {
        return result;
    }

    public void setResult(ArrayList<SystemMessageResultBean> result) {
        this.result = result;
    }
}
