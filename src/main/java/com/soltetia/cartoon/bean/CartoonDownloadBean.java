/*
 * Holds a downloaded chapter's page images as a list of strings. toReadChapterBean converts the
 * record into a ReadChapterBean, which carries the same images under the name mangaSectionImages.
 */
package com.soltetia.cartoon.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A chapter's download record in the old ".down_cache" format: sil is the list of its page
 * images. toReadChapterBean turns it into the record the reader uses now.
 */
public class CartoonDownloadBean implements Serializable {

    private static final long serialVersionUID = -1477553442220662029L;
    private ArrayList<String> sil;

    public ArrayList<String> getSil() {
        return sil;
    }

    public void setSil(ArrayList<String> sil) {
        this.sil = sil;
    }

    /**
     * The images are copied into a new list, so later changes to sil do not reach the returned
     * bean. Null when there are no images.
     */
    public ReadChapterBean toReadChapterBean() {
        // Only a null sil returns null. An empty list still returns a bean whose image list is
        // empty.
        if (sil == null) {
            return null;
        }
        ReadChapterBean bean = new ReadChapterBean();
        bean.setMangaSectionImages(new ArrayList<String>(sil));
        return bean;
    }
}
