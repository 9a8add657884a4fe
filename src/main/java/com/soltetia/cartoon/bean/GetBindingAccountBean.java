/*
 * Serializable wrapper holding a list of HadBind entries, each of which carries only an int
 * bindType.
 */
package com.soltetia.cartoon.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The third-party accounts bound to the user.
 */
public class GetBindingAccountBean implements Serializable {

    private static final long serialVersionUID = 7161049764105489837L;
    private ArrayList<HadBind> bindingAccounts;

    public ArrayList<HadBind> getBindingAccounts() {
        return bindingAccounts;
    }

    public void setBindingAccounts(ArrayList<HadBind> bindingAccounts) {
        this.bindingAccounts = bindingAccounts;
    }

    /**
     * Static nested, so each entry serializes on its own. bindType is stored as given and defaults
     * to 0, with no check on its range.
     */
    public static class HadBind implements Serializable {

        private static final long serialVersionUID = -1148300318656976264L;
        private int bindType;

        public int getBindType() {
            return bindType;
        }

        public void setBindType(int bindType) {
            this.bindType = bindType;
        }
    }
}
