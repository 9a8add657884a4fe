/*
 * Holds a full picture and a smaller picture as two independent strings. Either may be null, and
 * nothing checks that they name the same image.
 */
package com.soltetia.cartoon.bean;

import java.io.Serializable;

public class ScreenshotBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private String pic;
    private String smallPic;

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getSmallPic() {
        return smallPic;
    }

    public void setSmallPic(String smallPic) {
        this.smallPic = smallPic;
    }
}
