/*
 * Stores a JSON string together with a long time that setTime gets by passing its text to
 * StringUtils.parseTime.
 */
package com.soltetia.cartoon.bean;

import com.soltetia.cartoon.common.utils.StringUtils;

import java.io.Serializable;

public class JsonBean implements Serializable{
    private static final long serialVersionUID = -5087550920153497521L;

    /**
     * Package-private fields, so any class in com.soltetia.cartoon.bean can read and write them
     * directly, bypassing the accessors.
     */
    String jsonStr;
    long time;
    public void setTime(String timeText){
        if(timeText==null||timeText.equals(""))
            time = 0;
        time = StringUtils.parseTime(timeText);
    }
    public String getJsonStr() {
        return jsonStr;
    }

    public long getTime() {
        return time;
    }

    public void setJsonStr(String jsonStr) {
        this.jsonStr = jsonStr;
    }
}
