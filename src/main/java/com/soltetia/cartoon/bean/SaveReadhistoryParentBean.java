/*
 * Wraps the list of SaveReadhistoryBean changes in one field. The getter and setter pass the
 * ArrayList reference straight through, so it is not copied and stays null until set.
 */
package com.soltetia.cartoon.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Answer of saving the reading history: the records changed on the server meanwhile.
 */
public class SaveReadhistoryParentBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private ArrayList<SaveReadhistoryBean> changedReadhistoryInfo;

    public ArrayList<SaveReadhistoryBean> getChangedReadhistoryInfo() {
        return changedReadhistoryInfo;
    }

    public void setChangedReadhistoryInfo(ArrayList<SaveReadhistoryBean> changedReadhistoryInfo) {
        this.changedReadhistoryInfo = changedReadhistoryInfo;
    }
}
