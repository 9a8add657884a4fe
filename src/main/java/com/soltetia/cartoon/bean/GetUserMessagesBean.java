/*
 * Wraps a list of GetUserMessagesResultBean entries, stored and returned by reference and null
 * until set.
 */
package com.soltetia.cartoon.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class GetUserMessagesBean implements Serializable {

    private static final long serialVersionUID = -1329118863406097218L;
    private ArrayList<GetUserMessagesResultBean> result;

    public ArrayList<GetUserMessagesResultBean> getResult() {
        return result;
    }

    public void setResult(ArrayList<GetUserMessagesResultBean> result) {
        this.result = result;
    }
}
