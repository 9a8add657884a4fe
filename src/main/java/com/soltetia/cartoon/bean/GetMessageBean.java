/*
 * Holds a version string and a list of messages. Each Messages entry carries an action number, an
 * id, a description and several possible targets: a url, a route with its params, and an activity
 * name. Nothing in these classes picks among the targets or checks that the one a message needs is
 * filled, and every string field is null until set.
 */
package com.soltetia.cartoon.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class GetMessageBean implements Serializable {

    private static final long serialVersionUID = -8208689912541648385L;
    /**
     * The version is opaque text here; this class neither parses nor compares it.
     */
    private String version;
    private ArrayList<Messages> messages;

    public String getVersion() {
        return version;
    }

    public ArrayList<Messages> getMessages() {
        return messages;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setMessages(ArrayList<Messages> messages) {
        this.messages = messages;
    }

    public static class Messages implements Serializable {

        private static final long serialVersionUID = -3111833358397867168L;
        /**
         * action and mid are ints and read 0 when unset.
         */
        private int action;
        private int mid;
        private String description;
        private String url;
        private String routeUrl;
        /**
         * Kept as one unparsed string next to routeUrl; nothing here splits it or checks it
         * against the route.
         */
        private String routeParams;
        private String activity;

        public int getAction() {
            return action;
        }

        public int getMid() {
            return mid;
        }

        public String getDescription() {
            return description;
        }

        public String getUrl() {
            return url;
        }

        public String getRouteUrl() {
            return routeUrl;
        }

        public String getRouteParams() {
            return routeParams;
        }

        public String getActivity() {
            return activity;
        }

        public void setAction(int action) {
            this.action = action;
        }

        public void setMid(int mid) {
            this.mid = mid;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public void setRouteUrl(String routeUrl) {
            this.routeUrl = routeUrl;
        }

        public void setRouteParams(String routeParams) {
            this.routeParams = routeParams;
        }

        public void setActivity(String activity) {
            this.activity = activity;
        }
    }
}
