/*
 * Wraps a list of GameCommonItemBean in result. The list is held and returned by reference and
 * stays null until setResult is called.
 */
package com.soltetia.cartoon.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class GameCommonItemBeans implements Serializable {

    private static final long serialVersionUID = 7878185210803226701L;
    private ArrayList<GameCommonItemBean> result;

    public ArrayList<GameCommonItemBean> getResult() {
        return result;
    }

    public void setResult(ArrayList<GameCommonItemBean> result) {
        this.result = result;
    }
}
