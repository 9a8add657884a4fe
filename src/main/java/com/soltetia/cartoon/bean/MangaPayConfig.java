/*
 * Stores the payment switches and plugin strings exactly as set and holds no logic; every decision
 * is made by the code that reads them. Unset fields read 0 or null. By the rule in the class
 * comment, an unset isUseGooglePlugin therefore keeps Google payments in the app, and unset plugin
 * strings leave the defaults in place.
 */
package com.soltetia.cartoon.bean;

import java.io.Serializable;

/**
 * Payment settings of the global config. isUseGooglePlugin becomes RechargeController's
 * googlePayMode (0 keeps Google payments in the app, otherwise the payment plugin app is used);
 * the plugin icon, package name and action override RechargeController's defaults when set.
 * enableAutoPayPrompt 1 offers automatic chapter purchase in the reader.
 */
public class MangaPayConfig implements Serializable {

    /**
     * A fixed version number keeps written copies readable after compatible changes; changing it
     * breaks every stored copy.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Only 0 keeps payments in the app, so any other value, such as 2 or -1, selects the plugin
     * just as 1 does.
     */
    private int isUseGooglePlugin;
    /**
     * The three plugin strings are null until set, and while null the defaults stay in use.
     */
    private String googlePluginIcon;
    private String googlePluginPackageName;
    private String googlePluginAction;
    /**
     * 1 installs the plugin from the store.
     */
    private int googlePluginFromStore;
    /**
     * An int with no range check; it reads 0 when unset.
     */
    private int enableAutoPayPrompt;

    public int getIsUseGooglePlugin() {
        return isUseGooglePlugin;
    }

    public void setIsUseGooglePlugin(int isUseGooglePlugin) {
        this.isUseGooglePlugin = isUseGooglePlugin;
    }

    public String getGooglePluginIcon() {
        return googlePluginIcon;
    }

    public void setGooglePluginIcon(String googlePluginIcon) {
        this.googlePluginIcon = googlePluginIcon;
    }

    public String getGooglePluginPackageName() {
        return googlePluginPackageName;
    }

    public void setGooglePluginPackageName(String googlePluginPackageName) {
        this.googlePluginPackageName = googlePluginPackageName;
    }

    public String getGooglePluginAction() {
        return googlePluginAction;
    }

    public void setGooglePluginAction(String googlePluginAction) {
        this.googlePluginAction = googlePluginAction;
    }

    public int getGooglePluginFromStore() {
        return googlePluginFromStore;
    }

    public void setGooglePluginFromStore(int googlePluginFromStore) {
        this.googlePluginFromStore = googlePluginFromStore;
    }

    public int getEnableAutoPayPrompt() {
        return enableAutoPayPrompt;
    }

    public void setEnableAutoPayPrompt(int enableAutoPayPrompt) {
        this.enableAutoPayPrompt = enableAutoPayPrompt;
    }
}
