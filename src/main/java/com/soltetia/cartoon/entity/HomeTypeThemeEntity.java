/*
 * Wraps a HomeTypeThemeBean's item list as inner Item objects, each carrying an id, a type, image
 * and link strings, and skip target data. The bean constructor converts every bean item in order.
 * A null bean or an empty item list leaves items null.
 */
package com.soltetia.cartoon.entity;

import com.soltetia.cartoon.bean.HomeTypeThemeBean;
import com.soltetia.cartoon.common.utils.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;

public class HomeTypeThemeEntity implements Serializable {
	private static final long serialVersionUID = 272103151957874970L;

    /**
     * Null until the bean constructor finds items or setItems is called.
     */
    private ArrayList<Item> items;


    public HomeTypeThemeEntity(){

    }

    public HomeTypeThemeEntity(HomeTypeThemeBean hometypethemebean){
        if(hometypethemebean == null){
            return;
        }
        if(!StringUtils.isEmpty(hometypethemebean.getItems())){
            ArrayList<Item> itemArrayList = new ArrayList<>();
            for (HomeTypeThemeBean.Item item :hometypethemebean.getItems()){
                // The inner Item class needs an enclosing instance, so a fresh empty
                // HomeTypeThemeEntity is created for each item. The entity under construction is
                // not used as the outer object, and each Item keeps a reference to its own
                // throwaway outer object.
                itemArrayList.add(new HomeTypeThemeEntity().new Item(item));
            }
            items = itemArrayList ;
        }

    }

    public ArrayList<Item> getItems() {
        return items;
    }

    public void setItems(ArrayList<Item> items) {
        this.items = items;
    }

    /**
     * Item declares no serialVersionUID, unlike the outer class, so Java computes one from the
     * class's shape.
     */
    public class Item implements Serializable{

        private int id;

        private String url;

        private int type;

        private String imageUrl;

        private String skipId;
        private String skipUrl;
        private int skipType;

        public Item(){

        }
        /**
         * This constructor has no null check, so item must be non-null or the first getter call
         * throws NullPointerException. Strings pass through StringUtils.safeString, and id, type
         * and skipType are copied directly.
         */
        public Item(HomeTypeThemeBean.Item item){


            id = item.getId();

            url = StringUtils.safeString(item.getUrl());

            type = item.getType();

            imageUrl = StringUtils.safeString(item.getImageUrl());

            skipId = StringUtils.safeString(item.getSkipId());

            skipUrl = StringUtils.safeString(item.getSkipUrl());

            skipType = item.getSkipType();
        }

        public int getId() {
            return id;
        }

        public int getType() {
            return type;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public String getSkipId() {
            return skipId;
        }

        public String getSkipUrl() {
            return skipUrl;
        }

        public String getUrl() {
            return url;
        }

        public int getSkipType() {
            return skipType;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setType(int type) {
            this.type = type;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public void setSkipId(String skipId) {
            this.skipId = skipId;
        }

        public void setSkipUrl(String skipUrl) {
            this.skipUrl = skipUrl;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public void setSkipType(int skipType) {
            this.skipType = skipType;
        }

    }


}
