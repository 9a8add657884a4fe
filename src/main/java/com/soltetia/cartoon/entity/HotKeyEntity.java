/*
 * Carries a list of hot-search keywords and its version string, taken from a HotKeyBean. The
 * constructor keeps the bean's own list object without copying it. It does so only when
 * StringUtils.isEmpty reports the list as non-empty, so hotkeys stays null otherwise. A null bean
 * leaves both fields null.
 */
package com.soltetia.cartoon.entity;

import com.soltetia.cartoon.bean.HotKeyBean;
import com.soltetia.cartoon.common.utils.StringUtils;

import java.io.Serializable;
import java.util.List;

public class HotKeyEntity implements Serializable {
    private static final long serialVersionUID = -61318851226490413L;

    private String version;
    private List<String> hotkeys;

    public HotKeyEntity(){

    }

    public HotKeyEntity(HotKeyBean bean){
        if(bean == null){
            return;
        }
        version = StringUtils.safeString(bean.getVersion());
        if(!StringUtils.isEmpty(bean.getHotKeys())){
            hotkeys = bean.getHotKeys();
        }

    }


    public List<String> getHotkeys() {
        return hotkeys;
    }

    public String getVersion() {
        return version;
    }

    public void setHotkeys(List<String> hotkeys) {
        this.hotkeys = hotkeys;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
