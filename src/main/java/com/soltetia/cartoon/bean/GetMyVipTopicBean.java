/*
 * Holds a list of Topic entries, each an image plus two ways to open something: a route url with
 * its params, or a skip type with a skip id and a skip url. The class stores both side by side and
 * decides between neither. All strings are null and skipType is 0 until set.
 */
package com.soltetia.cartoon.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class GetMyVipTopicBean implements Serializable {

    private static final long serialVersionUID = 7981740374595448473L;
    private ArrayList<Topic> topics;

    public ArrayList<Topic> getTopics() {
        return topics;
    }

    public void setTopics(ArrayList<Topic> topics) {
        this.topics = topics;
    }

    public static class Topic implements Serializable {

        private static final long serialVersionUID = -6136681611978929500L;
        private String imageUrl;
        private String routeUrl;
        private String routeParams;
        private int skipType;
        /**
         * A String, not an int, so an id is kept exactly as stored, leading zeros included.
         */
        private String skipId;
        private String skipUrl;

        public String getImageUrl() {
            return imageUrl;
        }

        public String getRouteUrl() {
            return routeUrl;
        }

        public String getRouteParams() {
            return routeParams;
        }

        public int getSkipType() {
            return skipType;
        }

        public String getSkipId() {
            return skipId;
        }

        public String getSkipUrl() {
            return skipUrl;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public void setRouteUrl(String routeUrl) {
            this.routeUrl = routeUrl;
        }

        public void setRouteParams(String routeParams) {
            this.routeParams = routeParams;
        }

        public void setSkipType(int skipType) {
            this.skipType = skipType;
        }

        public void setSkipId(String skipId) {
            this.skipId = skipId;
        }

        public void setSkipUrl(String skipUrl) {
            this.skipUrl = skipUrl;
        }
    }
}
