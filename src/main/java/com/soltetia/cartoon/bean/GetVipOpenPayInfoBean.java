/*
 * Holds the data for a VIP purchase screen as a tree of serializable beans. The top-level object
 * carries area, language and page-link strings, a list of payment channels, a growth-value block,
 * a VipBean, two privilege lists and a privilege table. Each channel holds its own list of goods,
 * and each privilege list holds its own items, so data is reached by walking down from this object
 * through the getters. Every nested type is a non-static inner class, so each of its instances is
 * bound to an instance of the enclosing class. No method does more than read or write one field,
 * and the setters store the given reference as is, with no check or copy.
 */
package com.soltetia.cartoon.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class GetVipOpenPayInfoBean implements Serializable{
    /**
     * Fixed stream version id for Java serialization; changing it makes instances written under
     * the old id fail to load with InvalidClassException, and the same holds for each nested
     * class's own id below.
     */
    private static final long serialVersionUID = 1084387767850797486L;
    /**
     * Null until setAreaAbnormalHint is called; callers must check it before reading areaName or
     * hintContent.
     */
    private AreaAbnormalHint areaAbnormalHint;
    private int areaId;
    private String bizName;
    /**
     * Top of the channel-to-goods tree, because each VipOpenPayChannelDto holds its own
     * vipOpenGoods list. It is null until setChannels is called, so code that iterates it must
     * check for null first.
     */
    private ArrayList<VipOpenPayChannelDto> channels;
    private String codeExchangePageUrl;
    private String countryCode;
    private String helpPageUrl;
    private String language;
    private VipGrowInfo vipGrowInfo;
    private VipBean vipInfo;
    /**
     * Month and year privileges share the VipPrivilegeInfo type; only the field they are stored
     * in, vipMonthPrivilegeInfo or vipYearPrivilegeInfo, tells them apart.
     */
    private VipPrivilegeInfo vipMonthPrivilegeInfo;
    /**
     * Table form of privileges, kept separate from the two VipPrivilegeInfo lists and with no link
     * to them in this code.
     */
    private VipPrivilegeInfoDto vipPrivilegeInfoDto;
    private VipPrivilegeInfo vipYearPrivilegeInfo;

    /**
     * Non-static inner class: outside this bean an instance is made with bean.new
     * AreaAbnormalHint(). It keeps a hidden reference to that bean, which Java serialization
     * writes out along with it.
     */
    public class AreaAbnormalHint implements Serializable{
        private static final long serialVersionUID = -2002900874551691482L;
        private String areaName;
        private String hintContent;

        public String getAreaName(){
            return areaName;
        }

        public String getHintContent(){
            return hintContent;
        }

        public void setAreaName(String areaName){
            this.areaName=areaName;
        }

        public void setHintContent(String hintContent){
            this.hintContent=hintContent;
        }
    }

    /**
     * Fields come in left/right pairs for VIP level and growth value, plus counts between the two
     * levels. No method derives one value from another, and all counts are int. If needed is 1000
     * and owned is 250, then 250 / 1000 in integer arithmetic gives 0, so cast to float or double
     * first to get 0.25.
     */
    public class VipGrowInfo implements Serializable{
        private static final long serialVersionUID = 5864549730638772316L;
        /***
         * 用户成长值速度
         */
        private String userGrowSpeed;
        private int leftGrowValue;
        private int rightGrowValue;
        private String leftVipLevel;

        public String getRightVipLevel() {
            return rightVipLevel;
        }

        public void setRightVipLevel(String rightVipLevel) {
            this.rightVipLevel = rightVipLevel;
        }

        /**
         * Declared after its getter and setter; inside methods Java resolves fields regardless of
         * declaration order, so this placement changes nothing.
         */
        private String rightVipLevel;

        /***
         *  从当前vip等级到下一等级，需要多少成长值
         */
        private int neededGrowValueFromLeftToRight;

        /**
         * 用户成长值总量
         */
        private int userGrowValueTotal;

        private int userOwnedGrowValueFromLeftToRight;

        /**
         * 是否增长
         */
        private boolean isUserGrowValueIncrease;

        /**
         * Under JavaBeans naming, isIsUserGrowValueIncrease and setIsUserGrowValueIncrease both
         * map to a property named isUserGrowValueIncrease, matching the field name; renaming
         * either method breaks that match.
         */
        public boolean isIsUserGrowValueIncrease() {
            return isUserGrowValueIncrease;
        }

        public void setIsUserGrowValueIncrease(boolean userGrowValueIncrease) {
            isUserGrowValueIncrease = userGrowValueIncrease;
        }

        public void setRightGrowValue(int rightGrowValue) {
            this.rightGrowValue = rightGrowValue;
        }

        public void setLeftVipLevel(String leftVipLevel) {
            this.leftVipLevel = leftVipLevel;
        }

        public int getLeftGrowValue(){
            return leftGrowValue;
        }

        public String getLeftVipLevel(){
            return leftVipLevel;
        }

        public int getNeededGrowValueFromLeftToRight(){
            return neededGrowValueFromLeftToRight;
        }

        public int getRightGrowValue(){
            return rightGrowValue;
        }

        public String getUserGrowSpeed(){
            return userGrowSpeed;
        }

        public int getUserGrowValueTotal(){
            return userGrowValueTotal;
        }

        public int getUserOwnedGrowValueFromLeftToRight(){
            return userOwnedGrowValueFromLeftToRight;
        }

        public void setLeftGrowValue(int leftGrowValue){
            this.leftGrowValue=leftGrowValue;
        }

        public void setNeededGrowValueFromLeftToRight(int neededGrowValueFromLeftToRight){
            this.neededGrowValueFromLeftToRight=neededGrowValueFromLeftToRight;
        }

        public void setUserGrowSpeed(String userGrowSpeed){
            this.userGrowSpeed=userGrowSpeed;
        }

        public void setUserGrowValueTotal(int userGrowValueTotal){
            this.userGrowValueTotal=userGrowValueTotal;
        }

        public void setUserOwnedGrowValueFromLeftToRight(int userOwnedGrowValueFromLeftToRight){
            this.userOwnedGrowValueFromLeftToRight=userOwnedGrowValueFromLeftToRight;
        }
    }

    /**
     * One payment channel with display strings, an int supportProxyType and its own goods list.
     * Like the other inner classes, it can only be created through an enclosing
     * GetVipOpenPayInfoBean.
     */
    public class VipOpenPayChannelDto implements Serializable{
        private static final long serialVersionUID = -96226228543628860L;
        private String activityDescription;
        private String channelDescription;
        private String displayName;
        private String iconUrl;
        private String name;
        private String subscript;
        private int supportProxyType;
        /**
         * Second level of the channel-to-goods tree; null until setVipOpenGoods is called.
         */
        private ArrayList<VipOpenGoodsDto> vipOpenGoods;

        /**
         * Inner class of an inner class, so creating one needs a channel, which in turn needs a
         * bean, e.g. bean.new VipOpenPayChannelDto().new VipOpenGoodsDto().
         */
        public class VipOpenGoodsDto implements Serializable{
            private static final long serialVersionUID = 152065907510810076L;
            private String activityId;
            /**
             * A float holds the nearest binary value, so a price of 9.99 is kept as about
             * 9.98999977. amountText, amountSymbol, amountUnit and originalAmountText are separate
             * strings, and nothing here builds them from amount.
             */
            private float amount;
            private String amountSymbol;
            private String amountText;
            private String amountUnit;
            private String goodsDescription;
            private String goodsId;
            private String goodsName;
            private String originalAmountText;
            /**
             * Null until setTags is called. getTags returns this same list object, so elements
             * added or removed through it change this goods entry.
             */
            private ArrayList<String> tags;

            public String getActivityId(){
                return activityId;
            }

            public float getAmount(){
                return amount;
            }

            public String getAmountSymbol(){
                return amountSymbol;
            }

            public String getAmountText(){
                return amountText;
            }

            public String getAmountUnit(){
                return amountUnit;
            }

            public String getGoodsDescription(){
                return goodsDescription;
            }

            public String getGoodsId(){
                return goodsId;
            }

            public String getGoodsName(){
                return goodsName;
            }

            public String getOriginalAmountText(){
                return originalAmountText;
            }

            public ArrayList<String> getTags(){
                return tags;
            }

            public void setActivityId(String activityId){
                this.activityId=activityId;
            }

            public void setAmount(float amount){
                this.amount=amount;
            }

            public void setAmountSymbol(String amountSymbol){
                this.amountSymbol=amountSymbol;
            }

            public void setAmountText(String amountText){
                this.amountText=amountText;
            }

            public void setAmountUnit(String amountUnit){
                this.amountUnit=amountUnit;
            }

            public void setGoodsDescription(String goodsDescription){
                this.goodsDescription=goodsDescription;
            }

            public void setGoodsId(String goodsId){
                this.goodsId=goodsId;
            }

            public void setGoodsName(String goodsName){
                this.goodsName=goodsName;
            }

            public void setOriginalAmountText(String originalAmountText){
                this.originalAmountText=originalAmountText;
            }

            public void setTags(ArrayList<String> tags){
                this.tags=tags;
            }
        }

        public String getActivityDescription(){
            return activityDescription;
        }

        public String getChannelDescription(){
            return channelDescription;
        }

        public String getDisplayName(){
            return displayName;
        }

        public String getIconUrl(){
            return iconUrl;
        }

        public String getName(){
            return name;
        }

        public String getSubscript(){
            return subscript;
        }

        public int getSupportProxyType(){
            return supportProxyType;
        }

        public ArrayList<VipOpenGoodsDto> getVipOpenGoods(){
            return vipOpenGoods;
        }

        public void setActivityDescription(String activityDescription){
            this.activityDescription=activityDescription;
        }

        public void setChannelDescription(String channelDescription){
            this.channelDescription=channelDescription;
        }

        public void setDisplayName(String displayName){
            this.displayName=displayName;
        }

        public void setIconUrl(String iconUrl){
            this.iconUrl=iconUrl;
        }

        public void setName(String name){
            this.name=name;
        }

        public void setSubscript(String subscript){
            this.subscript=subscript;
        }

        public void setSupportProxyType(int supportProxyType){
            this.supportProxyType=supportProxyType;
        }

        public void setVipOpenGoods(ArrayList<VipOpenGoodsDto> vipOpenGoods){
            this.vipOpenGoods=vipOpenGoods;
        }
    }

    /**
     * Titled list of privilege items, used for both the month and year fields of the enclosing
     * bean.
     */
    public class VipPrivilegeInfo implements Serializable{
        private static final long serialVersionUID = 3366905201981867937L;
        private ArrayList<VipPrivilegeItemDto> privilegeItems;
        private String title;

        /**
         * Each item keeps routeUrl and routeParams as two separate strings; nothing here joins or
         * parses them.
         */
        public class VipPrivilegeItemDto implements Serializable{
            private static final long serialVersionUID = -8896454825214091301L;
            private String content;
            private String iconUrl;
            private String routeParams;
            private String routeUrl;
            private String title;

            public String getContent(){
                return content;
            }

            public String getIconUrl(){
                return iconUrl;
            }

            public String getRouteParams(){
                return routeParams;
            }

            public String getRouteUrl(){
                return routeUrl;
            }

            public String getTitle(){
                return title;
            }

            public void setContent(String content){
                this.content=content;
            }

            public void setIconUrl(String iconUrl){
                this.iconUrl=iconUrl;
            }

            public void setRouteParams(String routeParams){
                this.routeParams=routeParams;
            }

            public void setRouteUrl(String routeUrl){
                this.routeUrl=routeUrl;
            }

            public void setTitle(String title){
                this.title=title;
            }
        }

        public ArrayList<VipPrivilegeItemDto> getPrivilegeItems(){
            return privilegeItems;
        }

        public String getTitle(){
            return title;
        }

        public void setPrivilegeItems(ArrayList<VipPrivilegeItemDto> privilegeItems){
            this.privilegeItems=privilegeItems;
        }

        public void setTitle(String title){
            this.title=title;
        }
    }

    /**
     * columnNames is the header row, and dataRows is a list of rows, each a list of cell strings.
     * Nothing checks that a row has as many cells as there are columns, so with 3 column names a
     * 2-cell row is stored as is. Code that reads row.get(i) for each column must check the row's
     * size first.
     */
    public class VipPrivilegeInfoDto implements Serializable{
        private static final long serialVersionUID = -1082787440529233535L;
        private ArrayList<String> columnNames;
        private ArrayList<ArrayList<String>> dataRows;
        private String title;

        public ArrayList<String> getColumnNames(){
            return columnNames;
        }

        public ArrayList<ArrayList<String>> getDataRows(){
            return dataRows;
        }

        public String getTitle(){
            return title;
        }

        public void setColumnNames(ArrayList<String> columnNames){
            this.columnNames=columnNames;
        }

        public void setDataRows(ArrayList<ArrayList<String>> dataRows){
            this.dataRows=dataRows;
        }

        public void setTitle(String title){
            this.title=title;
        }
    }

    public AreaAbnormalHint getAreaAbnormalHint(){
        return areaAbnormalHint;
    }

    public int getAreaId(){
        return areaId;
    }

    public String getBizName(){
        return bizName;
    }

    public ArrayList<VipOpenPayChannelDto> getChannels(){
        return channels;
    }

    public String getCodeExchangePageUrl(){
        return codeExchangePageUrl;
    }

    public String getCountryCode(){
        return countryCode;
    }

    public String getHelpPageUrl(){
        return helpPageUrl;
    }

    public String getLanguage(){
        return language;
    }

    public VipGrowInfo getVipGrowInfo(){
        return vipGrowInfo;
    }

    public VipBean getVipInfo(){
        return vipInfo;
    }

    public VipPrivilegeInfo getVipMonthPrivilegeInfo(){
        return vipMonthPrivilegeInfo;
    }

    public VipPrivilegeInfoDto getVipPrivilegeInfoDto(){
        return vipPrivilegeInfoDto;
    }

    public VipPrivilegeInfo getVipYearPrivilegeInfo(){
        return vipYearPrivilegeInfo;
    }

    public void setAreaAbnormalHint(AreaAbnormalHint areaAbnormalHint){
        this.areaAbnormalHint=areaAbnormalHint;
    }

    public void setAreaId(int areaId){
        this.areaId=areaId;
    }

    public void setBizName(String bizName){
        this.bizName=bizName;
    }

    public void setChannels(ArrayList<VipOpenPayChannelDto> channels){
        this.channels=channels;
    }

    public void setCodeExchangePageUrl(String codeExchangePageUrl){
        this.codeExchangePageUrl=codeExchangePageUrl;
    }

    public void setCountryCode(String countryCode){
        this.countryCode=countryCode;
    }

    public void setHelpPageUrl(String helpPageUrl){
        this.helpPageUrl=helpPageUrl;
    }

    public void setLanguage(String language){
        this.language=language;
    }

    public void setVipGrowInfo(VipGrowInfo vipGrowInfo){
        this.vipGrowInfo=vipGrowInfo;
    }

    public void setVipInfo(VipBean vipInfo){
        this.vipInfo=vipInfo;
    }

    public void setVipMonthPrivilegeInfo(VipPrivilegeInfo vipMonthPrivilegeInfo){
        this.vipMonthPrivilegeInfo=vipMonthPrivilegeInfo;
    }

    public void setVipPrivilegeInfoDto(VipPrivilegeInfoDto vipPrivilegeInfoDto){
        this.vipPrivilegeInfoDto=vipPrivilegeInfoDto;
    }

    public void setVipYearPrivilegeInfo(VipPrivilegeInfo vipYearPrivilegeInfo){
        this.vipYearPrivilegeInfo=vipYearPrivilegeInfo;
    }
}
