/*
 * Holds the data for one item of the VIP screen as a mutable, serializable bean made of an int
 * viewType plus several independent groups of fields. Only the default constructor exists, so
 * every field is set through setters: parts of the pay info, a table made of a title, column names
 * and data rows, a manga list, a topic list, and UI state such as selected positions and a
 * horizontal scroll offset. Setters store references as given, so any list passed in is shared
 * with the caller, and nothing here checks that the fields agree with each other.
 */
package com.soltetia.cartoon.entity;

import com.soltetia.cartoon.bean.GetMyVipTopicBean;
import com.soltetia.cartoon.bean.GetTopVipMangaBean;
import com.soltetia.cartoon.bean.GetVipOpenPayInfoBean;
import com.soltetia.cartoon.bean.VipBean;

import java.io.Serializable;
import java.util.ArrayList;

public class MyVipEntity implements Serializable{
    private static final long serialVersionUID = 1996520016430823429L;

    /**视图类型*/
    private int viewType;

    /**VIP信息*/
    private VipBean vipInfo;

    /**
     * The next three hold parts of GetVipOpenPayInfoBean, followed by two page URLs; all stay null
     * until their setters run.
     */
    private GetVipOpenPayInfoBean.VipGrowInfo vipGrowInfo;
    private GetVipOpenPayInfoBean.VipPrivilegeInfo.VipPrivilegeItemDto privilegeItem;
    private ArrayList<GetVipOpenPayInfoBean.VipOpenPayChannelDto> channels;
    private String codeExchangePageUrl;
    private String helpPageUrl;

    /**
     * Title, column names and data rows are plain strings; nothing here ties the number of data
     * rows to the number of columns.
     */
    private String title;
    private ArrayList<String> columnNames;
    private ArrayList<String> dataRows;

    private ArrayList<GetTopVipMangaBean.Manga> vipMangas;

    private ArrayList<GetMyVipTopicBean.Topic> topics;

    /**
     * Starts at 0; only setWhiteSpaceHeight changes it.
     */
    private int whiteSpaceHeight = 0;

    /**选中付费方式位置*/
    private int selectChannelPosition = 0;

    /**
     * Starts at 0, like the channel position; no bounds check is made against any list.
     */
    private int selectCostPosition = 0;

    /**可滑动的X轴位置*/
    private int hlsCurrentX = 0;

    /**
     * Returns the stored list itself, not a copy, so edits made by the caller change this entity.
     */
    public ArrayList<GetVipOpenPayInfoBean.VipOpenPayChannelDto> getChannels() {
        return channels;
    }

    public String getCodeExchangePageUrl() {
        return codeExchangePageUrl;
    }

    public ArrayList<String> getColumnNames() {
        return columnNames;
    }

    public ArrayList<String> getDataRows() {
        return dataRows;
    }

    public String getHelpPageUrl() {
        return helpPageUrl;
    }

    public int getHlsCurrentX() {
        return hlsCurrentX;
    }

    public GetVipOpenPayInfoBean.VipPrivilegeInfo.VipPrivilegeItemDto getPrivilegeItem() {
        return privilegeItem;
    }

    public int getSelectChannelPosition() {
        return selectChannelPosition;
    }

    public int getSelectCostPosition() {
        return selectCostPosition;
    }

    public String getTitle() {
        return title;
    }

    public ArrayList<GetMyVipTopicBean.Topic> getTopics() {
        return topics;
    }

    public int getViewType() {
        return viewType;
    }

    public GetVipOpenPayInfoBean.VipGrowInfo getVipGrowInfo() {
        return vipGrowInfo;
    }

    public VipBean getVipInfo() {
        return vipInfo;
    }

    public ArrayList<GetTopVipMangaBean.Manga> getVipMangas() {
        return vipMangas;
    }

    public int getWhiteSpaceHeight() {
        return whiteSpaceHeight;
    }

    /**
     * Stores the caller's list reference; passing null clears it.
     */
    public void setChannels(ArrayList<GetVipOpenPayInfoBean.VipOpenPayChannelDto> channels) {
        this.channels = channels;
    }

    public void setCodeExchangePageUrl(String codeExchangePageUrl) {
        this.codeExchangePageUrl = codeExchangePageUrl;
    }

    public void setColumnNames(ArrayList<String> columnNames) {
        this.columnNames = columnNames;
    }

    public void setDataRows(ArrayList<String> dataRows) {
        this.dataRows = dataRows;
    }

    public void setHelpPageUrl(String helpPageUrl) {
        this.helpPageUrl = helpPageUrl;
    }

    /**
     * Any int is accepted, including negatives; no clamping is done here.
     */
    public void setHlsCurrentX(int hlsCurrentX) {
        this.hlsCurrentX = hlsCurrentX;
    }

    public void setPrivilegeItem(GetVipOpenPayInfoBean.VipPrivilegeInfo.VipPrivilegeItemDto privilegeItem) {
        this.privilegeItem = privilegeItem;
    }

    public void setSelectChannelPosition(int selectChannelPosition) {
        this.selectChannelPosition = selectChannelPosition;
    }

    public void setSelectCostPosition(int selectCostPosition) {
        this.selectCostPosition = selectCostPosition;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTopics(ArrayList<GetMyVipTopicBean.Topic> topics) {
        this.topics = topics;
    }

    /**
     * Any int is accepted; the type value is not validated here.
     */
    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    public void setVipGrowInfo(GetVipOpenPayInfoBean.VipGrowInfo vipGrowInfo) {
        this.vipGrowInfo = vipGrowInfo;
    }

    public void setVipInfo(VipBean vipInfo) {
        this.vipInfo = vipInfo;
    }

    public void setVipMangas(ArrayList<GetTopVipMangaBean.Manga> vipMangas) {
        this.vipMangas = vipMangas;
    }

    public void setWhiteSpaceHeight(int whiteSpaceHeight) {
        this.whiteSpaceHeight = whiteSpaceHeight;
    }
}
