/*
 * Holds one ad-platform answer: the outer bean carries the result code and the place id, and each
 * MaterialBean carries one creative. A creative has its texts, images, landing target, and lists
 * of tracking urls for the impression, click, download and install stages. Every field is stored
 * as given. clicked is the only field the answer does not supply; the caller flips it so that a
 * creative's click is not reported twice. The underscored field names carry over into the accessor
 * names, for example getAdplace_id.
 */
package com.soltetia.cartoon.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Answer of the ad platform: a result code ("1000" is success), the ad place and its creatives.
 */
public class MangaPlatformAdBean implements Serializable {

    /**
     * A fixed version number keeps written copies readable after compatible changes; changing it
     * breaks every stored copy.
     */
    private static final long serialVersionUID = 1L;

    /**
     * rc is a String, so success must be tested by text comparison. Calling equals on the literal
     * returns false for a null rc instead of throwing.
     */
    private String rc;
    /**
     * The outer adplace_id and each creative's adplace_id are separate fields, and nothing here
     * keeps them equal.
     */
    private String adplace_id;
    /**
     * Null when absent. The getter returns the stored list itself, so changes made by callers show
     * up in this bean.
     */
    private ArrayList<MaterialBean> batch_ma;

    public String getRc() {
        return rc;
    }

    public void setRc(String rc) {
        this.rc = rc;
    }

    public String getAdplace_id() {
        return adplace_id;
    }

    public void setAdplace_id(String adplace_id) {
        this.adplace_id = adplace_id;
    }

    public ArrayList<MaterialBean> getBatch_ma() {
        return batch_ma;
    }

    public void setBatch_ma(ArrayList<MaterialBean> batch_ma) {
        this.batch_ma = batch_ma;
    }

    /**
     * Being a static nested class, a creative holds no reference to its parent answer and can be
     * stored or passed on alone.
     */
    public static class MaterialBean implements Serializable {

        private static final long serialVersionUID = 1L;

        private String adplace_id;
        private String adtype; // redirect, download or brand
        private String title;
        private String sub_title;
        /**
         * html and image_urls are both held, and nothing here picks between them.
         */
        private String html;
        /**
         * May be null or empty, so both cases must be checked before reading index 0.
         */
        private ArrayList<String> image_urls;
        private String landing_url;
        private String package_name;
        private String ad_source_mark;
        private int client_report; // 1 when the app reports the urls itself
        /**
         * Each tracking list is returned as the stored ArrayList and may be null when the answer
         * had none, so every list must be null-checked before its urls are sent.
         */
        private ArrayList<String> impr_url;
        private ArrayList<String> click_url;
        private ArrayList<String> inst_downstart_url;
        private ArrayList<String> inst_downsucc_url;
        private ArrayList<String> inst_installstart_url;
        private ArrayList<String> inst_installsucc_url;
        /**
         * A plain, non-transient field, so it is written out with the creative; a copy saved after
         * a click reads back as clicked.
         */
        private boolean clicked; // local: click already reported

        public String getAdplace_id() {
            return adplace_id;
        }

        public void setAdplace_id(String adplace_id) {
            this.adplace_id = adplace_id;
        }

        public String getAdtype() {
            return adtype;
        }

        public void setAdtype(String adtype) {
            this.adtype = adtype;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getSub_title() {
            return sub_title;
        }

        public void setSub_title(String sub_title) {
            this.sub_title = sub_title;
        }

        public String getHtml() {
            return html;
        }

        public void setHtml(String html) {
            this.html = html;
        }

        public ArrayList<String> getImage_urls() {
            return image_urls;
        }

        public void setImage_urls(ArrayList<String> image_urls) {
            this.image_urls = image_urls;
        }

        public String getLanding_url() {
            return landing_url;
        }

        public void setLanding_url(String landing_url) {
            this.landing_url = landing_url;
        }

        public String getPackage_name() {
            return package_name;
        }

        public void setPackage_name(String package_name) {
            this.package_name = package_name;
        }

        public String getAd_source_mark() {
            return ad_source_mark;
        }

        public void setAd_source_mark(String ad_source_mark) {
            this.ad_source_mark = ad_source_mark;
        }

        public int getClient_report() {
            return client_report;
        }

        public void setClient_report(int client_report) {
            this.client_report = client_report;
        }

        public ArrayList<String> getImpr_url() {
            return impr_url;
        }

        public void setImpr_url(ArrayList<String> impr_url) {
            this.impr_url = impr_url;
        }

        public ArrayList<String> getClick_url() {
            return click_url;
        }

        public void setClick_url(ArrayList<String> click_url) {
            this.click_url = click_url;
        }

        public ArrayList<String> getInst_downstart_url() {
            return inst_downstart_url;
        }

        public void setInst_downstart_url(ArrayList<String> inst_downstart_url) {
            this.inst_downstart_url = inst_downstart_url;
        }

        public ArrayList<String> getInst_downsucc_url() {
            return inst_downsucc_url;
        }

        public void setInst_downsucc_url(ArrayList<String> inst_downsucc_url) {
            this.inst_downsucc_url = inst_downsucc_url;
        }

        public ArrayList<String> getInst_installstart_url() {
            return inst_installstart_url;
        }

        public void setInst_installstart_url(ArrayList<String> inst_installstart_url) {
            this.inst_installstart_url = inst_installstart_url;
        }

        public ArrayList<String> getInst_installsucc_url() {
            return inst_installsucc_url;
        }

        public void setInst_installsucc_url(ArrayList<String> inst_installsucc_url) {
            this.inst_installsucc_url = inst_installsucc_url;
        }

        public boolean isClicked() {
            return clicked;
        }

        public void setClicked(boolean clicked) {
            this.clicked = clicked;
        }
    }
}
