/*
 * Supplies the four status texts for a list footer: loading, load failed, load success and no more
 * items. Each can be replaced through its setter.
 */
package com.soltetia.cartoon.common.view;

import com.soltetia.cartoon.base.BaseMarker;
import com.soltetia.cartoon.base.ManhuarenApplication;
import com.manga.mangaxan.R;

public class FootDescriptor implements BaseMarker {
    /**
     * Three of the defaults are fixed literals, while the success text is read from the app's
     * string resources.
     */
    private String loadingText = "正在加載...";
    private String loadFailedText = "加載失敗";
    /**
     * Read through ManhuarenApplication.getInstance() when the object is created, so the
     * application instance must already exist before any FootDescriptor is built.
     */
    private String loadSuccessText = ManhuarenApplication.getInstance().getString(R.string.str_footview_load_success);

    private String noMoreText = "沒有更多";

    public String getLoadFailedText() {
        return loadFailedText;
    }

    public String getNoMoreText() {
        return noMoreText;
    }

    public String getLoadSuccessText() {
        return loadSuccessText;
    }

    public String getLoadingText() {
        return loadingText;
    }

    public void setLoadFailedText(String loadFailedText) {
        this.loadFailedText = loadFailedText;
    }

    public void setNoMoreText(String noMoreText) {
        this.noMoreText = noMoreText;
    }

    public void setLoadSuccessText(String loadSuccessText) {
        this.loadSuccessText = loadSuccessText;
    }

    public void setLoadingText(String loadingText) {
        this.loadingText = loadingText;
    }
}
