/*
 * Holds one home-page topic theme built from a HomeTopicThemeBean: a header icon, the settings for
 * a "more" link, and a list of Item entries. The bean constructor flattens the bean's nested
 * skip-parameter object into the url, category and subcategory fields. It then converts each bean
 * item into an inner Item, keeping the bean's order. A null bean or a missing skip parameter
 * leaves the affected fields at their Java defaults (null or 0), so readers must allow for that.
 * After construction the object is a plain mutable holder that changes only through its setters.
 */
package com.soltetia.cartoon.entity;

import com.soltetia.cartoon.bean.HomeTopicThemeBean;
import com.soltetia.cartoon.common.utils.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;

public class HomeTopicThemeEntity implements Serializable {
    private static final long serialVersionUID = -699303285879627396L;

    private String icon;

    private String moreTitle;
    private int moreSkipType;
    /**
     * url, category and subcategory come from the bean's skip-parameter object, not from the bean
     * itself. They stay null and 0 when that object is absent.
     */
    private String url;
    private int category;
    private int subcategory;
    /**
     * Stays null, not an empty list, when the bean has no items, so getItems can return null.
     */
    private ArrayList<Item> items;


    /**
     * Leaves every field at its default. The bean constructor also calls it to get the enclosing
     * instance it needs for each new Item.
     */
    public HomeTopicThemeEntity(){

    }

    public HomeTopicThemeEntity(HomeTopicThemeBean hometopicthemebean){
        if(hometopicthemebean == null){
            return;
        }

       icon = StringUtils.safeString(hometopicthemebean.getIcon());

        moreTitle = StringUtils.safeString(hometopicthemebean.getMoreTitle());

        moreSkipType = hometopicthemebean.getMoreSkipType();

        // Checked once, so the three getters below are never called on a missing skip parameter.
        // The bean getter is still called again for each field.
        if(hometopicthemebean.getMoreSkipParam() != null){
            url = hometopicthemebean.getMoreSkipParam().getUrl();
            category = hometopicthemebean.getMoreSkipParam().getCategory();
            subcategory = hometopicthemebean.getMoreSkipParam().getSubcategory();

        }
       // The list is built only when StringUtils.isEmpty reports items. Otherwise items keeps its
       // current value, which is null for a newly constructed object.
       if(!StringUtils.isEmpty(hometopicthemebean.getItems())){
           ArrayList<Item> itemlist = new ArrayList<>();
           for (HomeTopicThemeBean.Item item : hometopicthemebean.getItems()) {
              // Item is an inner, non-static class, so it needs an enclosing instance. A new empty
              // HomeTopicThemeEntity is made for each item instead of using this. Each Item keeps
              // a reference to that separate outer object, and serializing an Item carries that
              // object along with it.
              itemlist.add(new HomeTopicThemeEntity().new Item(item) ) ;
           }
           // Assigned only after the loop ends, so this field refers to a fully filled list.
           items = itemlist;
       }
    }


    public int getCategory() {
        return category;
    }

    public String getIcon() {
        return icon;
    }

    public ArrayList<Item> getItems() {
        return items;
    }


    public int getMoreSkipType() {
        return moreSkipType;
    }

    public String getMoreTitle() {
        return moreTitle;
    }


    public int getSubcategory() {
        return subcategory;
    }

    public String getUrl() {
        return url;
    }


    public void setCategory(int category) {
        this.category = category;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setItems(ArrayList<Item> items) {
        this.items = items;
    }

    public void setMoreSkipType(int moreSkipType) {
        this.moreSkipType = moreSkipType;
    }

    public void setMoreTitle(String moreTitle) {
        this.moreTitle = moreTitle;
    }

    public void setSubcategory(int subcategory) {
        this.subcategory = subcategory;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * One entry of the theme's list, copying HomeTopicThemeBean.Item field for field.
     */
    public class Item implements Serializable  {
        private static final long serialVersionUID = -4664416615234709213L;

        private String topicImageUrl;
        private int topicId;
        private String url;
        private String skipId;
        private int skipType;
        private String  imageUrl;
        private String skipUrl;
        private String routeUrl;
        private String routeParams;
        private int adId;

        public Item(){

        }

        /**
         * A null bean item leaves every field at its default: null for strings and 0 for ints.
         * Otherwise strings pass through StringUtils.safeString, while topicId, skipType and adId
         * are copied directly.
         */
        public Item(HomeTopicThemeBean.Item item){
          if (item == null){
              return;
          }
           topicImageUrl = StringUtils.safeString(item.getTopicImageUrl());
           topicId = item.getTopicId();
           url = StringUtils.safeString(item.getUrl());
           skipId = StringUtils.safeString(item.getSkipId());
           skipType = item.getSkipType();
           imageUrl = StringUtils.safeString(item.getImageUrl());
           skipUrl = StringUtils.safeString(item.getSkipUrl());
           routeUrl = StringUtils.safeString(item.getRouteUrl());
           routeParams = StringUtils.safeString(item.getRouteParams());
           adId = item.getAdId();
        }



        public int getAdId() {
            return adId;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public String getRouteParams() {
            return routeParams;
        }

        public String getRouteUrl() {
            return routeUrl;
        }

        public String getSkipId() {
            return skipId;
        }

        public int getSkipType() {
            return skipType;
        }

        public String getSkipUrl() {
            return skipUrl;
        }

        public int getTopicId() {
            return topicId;
        }

        public String getTopicImageUrl() {
            return topicImageUrl;
        }

        public String getUrl() {
            return url;
        }

        public void setAdId(int adId) {
            this.adId = adId;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public void setRouteParams(String routeParams) {
            this.routeParams = routeParams;
        }

        public void setRouteUrl(String routeUrl) {
            this.routeUrl = routeUrl;
        }

        public void setSkipId(String skipId) {
            this.skipId = skipId;
        }

        public void setSkipType(int skipType) {
            this.skipType = skipType;
        }

        public void setSkipUrl(String skipUrl) {
            this.skipUrl = skipUrl;
        }

        public void setTopicId(int topicId) {
            this.topicId = topicId;
        }

        public void setTopicImageUrl(String topicImageUrl) {
            this.topicImageUrl = topicImageUrl;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }


}
