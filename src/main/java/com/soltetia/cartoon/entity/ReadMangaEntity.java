/*
 * Carries the data for one item in the manga reader: the manga and section it belongs to, share
 * data, local file paths, server and app page positions, the item's top and bottom on screen, a
 * host list with the index in use, the image address and size, and split-image coordinate lists.
 * Getters and setters only store and return values, and no method checks ranges or keeps related
 * fields in step. Instances are copied in three ways: across Android components as a Parcelable,
 * through Java serialization, or with clone. For the Parcelable path, writeToParcel and the Parcel
 * constructor must agree on the order of every field.
 */
package com.soltetia.cartoon.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.soltetia.cartoon.bean.ReadLocationType;

import java.io.Serializable;
import java.util.ArrayList;

public class ReadMangaEntity implements Serializable, Cloneable, Parcelable {

    /**
     * The fixed serialVersionUID keeps Java-serialized copies readable while the field layout
     * stays compatible. Changing it makes earlier serialized forms fail to deserialize.
     */
    private static final long serialVersionUID = 2593653424376569294L;

    /**
     * 预加载是否成功
     */
    private boolean preloadSuccess = false;
    /**
     * 是否是当前显示的插页
     */
    private boolean currentInterstitial = false;
    /**
     * 是否切换完话片
     */
    private boolean changeManga = false;
    /**
     * 是否是竖漫画章节
     */
    private int verticalMangaSection = 0;
    /**
     * 加载类型
     */
    private int loadType = 0;

    /**
     * These four strings are set only through setters, since no constructor here fills them. Each
     * one is carried across a Parcel round trip.
     */
    private String   referer;
    private String shareIcon;
    private String   shareUrl;
    private String shareContent;

    /**
     * These are identity and local-storage values. In the parcel, readLocalExist travels as a
     * single byte, 1 for true and 0 for false.
     */
    private int    mangaId;
    private String mangaName;
    private int    sectionId;
    private String sectionName;
    private String sectionTitle;
    private boolean readLocalExist;
    private String  readLocalBase;
    private String  readLocalPic;
    private String  readOldLocalPic;

    /**
     * 服务器返回的当前章节的阅读记录
     */
    private int serverCurRead = 0;
    /**
     * 当前章节的页面总页数
     */
    private int serverReadCount = 0;
    /**
     * app的当前页记录
     */
    private int appCurRead = 0;
    /**
     * app的页面总页数
     */
    private int appReadCount = 0;
    /**
     * 当前阅读进度的进度数字
     */
    private int curReadProgress = 0;
    /**
     * 能看到的当前第几页
     */
    private int seeReadLen = 0;
    /**
     * 当前章能看到的第几页
     */
    private int seeOriginalReadLen = 0;
    /**
     * 第二个进度条的进度数字<br>
     */
    private int secondaryProgress;
    
    /**
     * 当前item所显示的区域
     */
    private int topY = 0,bottomY = 0;
    /**
     * 点击屏幕的位置
     */
    private ReadLocationType picLocation = ReadLocationType.NORMAL;
    /**
     * 主机列表
     */
    private ArrayList<String> hostList;
    /**
     * 当前使用的主机序号
     */
    private int hostCurCount = 0;
    /**
     * 阅读漫画图片地址
     */
    private String readPic;
    /**
     * 漫画查询字符串
     */
    private String query;
    /**
     * 图片宽度
     */
    private int width = 0;
    /**
     * 图片高度
     */
    private int height = 0;
    /**
     * 垂直漫画的分割数量
     */
    private int division = 0;
    /**
     * 垂直漫画的类型
     */
    private int type;
    /**
     * 条漫分割图的坐标信息
     */
    private ArrayList<int[]> coordinateInfo;
    /**
     * locationInt is carried through the parcel between coordinateInfo and bitmapLocation. Nothing
     * in this class derives it from either coordinate list.
     */
    private int locationInt;
    /**
     * 条漫分割图位图的坐标信息
     */
    private ArrayList<int[]> bitmapLocation;



    public boolean isPreloadSuccess() {
        return preloadSuccess;
    }

    public void setIsPreloadSuccess(boolean isPreloadSuccess) {
        this.preloadSuccess = isPreloadSuccess;
    }

    public boolean isCurrentInterstitial() {
        return currentInterstitial;
    }

    public void setIsCurrentInterstitial(boolean currentInterstitial) {
        this.currentInterstitial = currentInterstitial;
    }

    public boolean isChangeManga() {
        return changeManga;
    }

    public void setIsChangeManga(boolean changeManga) {
        this.changeManga = changeManga;
    }
    /***************************节的是否是竖分割图type**********************************/
    public int getIsVerticalMangaSection() {
        return verticalMangaSection;
    }

    public void setIsVerticalMangaSection(int isVerticalMangaSection) {
        this.verticalMangaSection = isVerticalMangaSection;
    }
    /**************************加载类型*************************************/

    public int getLoadType() {
        return loadType;
    }

    public void setLoadType(int loadType) {
        this.loadType = loadType;
    }

    public String getShareIcon() {
        return shareIcon;
    }

    public void setShareIcon(String shareIcon) {
        this.shareIcon = shareIcon;
    }

    public String getReferer() {
        return referer;
    }

    public void setReferer(String referer) {
        this.referer = referer;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public String getShareContent() {
        return shareContent;
    }

    public void setShareContent(String shareContent) {
        this.shareContent = shareContent;
    }

    public int getSectionId() {
        return sectionId;
    }

    public void setSectionId(int sectionId) {
        this.sectionId = sectionId;
    }

    public String getSectionName() {
        return sectionName;
    }

    public void setSectionName(String sectionName) {
        this.sectionName = sectionName;
    }

    public String getSectionTitle() {
        return sectionTitle;
    }

    public void setSectionTitle(String sectionTitle) {
        this.sectionTitle = sectionTitle;
    }

    public int getMangaId() {
        return mangaId;
    }

    public void setMangaId(int mangaId) {
        this.mangaId = mangaId;
    }

    public String getMangaName() {
        return mangaName;
    }

    public void setMangaName(String mangaName) {
        this.mangaName = mangaName;
    }

    public boolean isReadLocalExist() {
        return readLocalExist;
    }

    public void setReadLocalExist(boolean readLocalExist) {
        this.readLocalExist = readLocalExist;
    }

    public String getReadLocalBase() {
        return readLocalBase;
    }

    public void setReadLocalBase(String readLocalBase) {
        this.readLocalBase = readLocalBase;
    }

    public String getReadLocalPic() {
        return readLocalPic;
    }

    public void setReadLocalPic(String readLocalPic) {
        this.readLocalPic = readLocalPic;
    }

    public String getReadOldLocalPic() {
        return readOldLocalPic;
    }

    public void setReadOldLocalPic(String readOldLocalPic) {
        this.readOldLocalPic = readOldLocalPic;
    }


    /***************************当前的阅读记录*********************************/

    public int getServerCurRead() {
        return serverCurRead;
    }

    public void setServerCurRead(int serverCurRead) {
        this.serverCurRead = serverCurRead;
    }

    public int getServerReadCount() {
        return serverReadCount;
    }

    public void setServerReadCount(int serverReadCount) {
        this.serverReadCount = serverReadCount;
    }

    public int getAppCurRead() {
        return appCurRead;
    }

    public void setAppCurRead(int appCurRead) {
        this.appCurRead = appCurRead;
    }

    public int getAppReadCount() {
        return appReadCount;
    }

    public void setAppReadCount(int appReadCount) {
        this.appReadCount = appReadCount;
    }

    public int getCurReadProgress() {
        return curReadProgress;
    }

    public void setCurReadProgress(int readProgress) {
        this.curReadProgress = readProgress;
    }

    /**
     * Returns the stored list itself, not a copy. Changes made through it show in this object and
     * in any clone, because clone shares the same list.
     */
    public ArrayList<int[]> getCoordinateInfo() {
        return coordinateInfo;
    }

    public void setCoordinateInfo(ArrayList<int[]> coordinateInfo) {
        this.coordinateInfo = coordinateInfo;
    }

    public int getLocationInt() {
        return locationInt;
    }

    public void setLocationInt(int locationInt) {
        this.locationInt = locationInt;
    }

    public ArrayList<int[]> getBitmapLocation() {
        return bitmapLocation;
    }

    public void setBitmapLocation(ArrayList<int[]> bitmapLocation) {
        this.bitmapLocation = bitmapLocation;
    }

    public int getSecondaryProgress() {
        return secondaryProgress;
    }

    public void setSecondaryProgress(int secondaryProgress) {
        this.secondaryProgress = secondaryProgress;
    }

    /**************************能看到的当前第几页*************************************/

    public int getSeeReadLen() {
        return seeReadLen;
    }

    public void setSeeReadLen(int seeReadLen) {
        this.seeReadLen = seeReadLen;
    }

    public int getSeeOriginalReadLen() {
        return seeOriginalReadLen;
    }

    public void setSeeOriginalReadLen(int seeOriginalReadLen) {
        this.seeOriginalReadLen = seeOriginalReadLen;
    }

    /***************************点击的屏幕区域*********************************/

    public int getTopY() {
        return topY;
    }

    public void setTopY(int topY) {
        this.topY = topY;
    }

    public int getBottomY() {
        return bottomY;
    }

    public void setBottomY(int bottomY) {
        this.bottomY = bottomY;
    }

    public ReadLocationType getPicLocation() {
        return picLocation;
    }

    public void setPicLocation(ReadLocationType picLocation) {
        this.picLocation = picLocation;
    }
    /***************************当前主机list中的第几位*********************************/
    public ArrayList<String> getHostList() {
        return hostList;
    }

    public void setHostList(ArrayList<String> hostList) {
        this.hostList = hostList;
    }

    public int getHostCurCount() {
        return hostCurCount;
    }

    public void setHostCurCount(int hostCurCount) {
        this.hostCurCount = hostCurCount;
    }

    public String getReadPic() {
        return readPic;
    }

    public void setReadPic(String readPic) {
        this.readPic = readPic;
    }

    public String getQuery() {
        return query;
    }

    public void setQuery(String query) {
        this.query = query;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getDivision() {
        return division;
    }

    public void setDivision(int division) {
        this.division = division;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Builds a one-line debug string in which string fields appear in single quotes. Lists print
     * through their own toString, so each int[] inside coordinateInfo and bitmapLocation shows as
     * an array identity string, not as its numbers.
     */
    @Override
    public String toString() {
        return "ReadMangaEntity{" +
                "loadType=" + loadType +
                ", mangaId=" + mangaId +
                ", mangaName='" + mangaName + '\'' +
                ", sectionId=" + sectionId +
                ", sectionName='" + sectionName + '\'' +
                ", sectionTitle='" + sectionTitle + '\'' +
                ", readLocalExist=" + readLocalExist +
                ", readLocalBase='" + readLocalBase + '\'' +
                ", readLocalPic='" + readLocalPic + '\'' +
                ", serverCurRead=" + serverCurRead +
                ", serverReadCount=" + serverReadCount +
                ", appCurRead=" + appCurRead +
                ", appReadCount=" + appReadCount +
                ", curReadProgress=" + curReadProgress +
                ", seeReadLen=" + seeReadLen +
                ", secondaryProgress=" + secondaryProgress +
                ", topY=" + topY +
                ", bottomY=" + bottomY +
                ", picLocation=" + picLocation +
                ", hostList=" + hostList +
                ", hostCurCount=" + hostCurCount +
                ", readPic='" + readPic + '\'' +
                ", query='" + query + '\'' +
                ", width=" + width +
                ", height=" + height +
                ", division=" + division +
                ", type=" + type +
                ", coordinateInfo=" + coordinateInfo +
                ", locationInt=" + locationInt +
                ", bitmapLocation=" + bitmapLocation +
                '}';
    }

    /**
     * Every field takes its declared default, and hostList, coordinateInfo and bitmapLocation
     * start as null.
     */
    public ReadMangaEntity(){

    }

    /**
     * Returning 0 tells the Parcel framework that the written data holds no special objects such
     * as file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The order of the writes here is the parcel format itself. The Parcel constructor reads
     * values back in exactly this order, so adding, removing or reordering a write needs the same
     * change there. Otherwise every later field is read from the wrong position.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte(this.preloadSuccess ? (byte) 1 : (byte) 0);
        dest.writeInt(this.verticalMangaSection);
        dest.writeInt(this.loadType);
        dest.writeString(this.referer);
        dest.writeString(this.shareIcon);
        dest.writeString(this.shareUrl);
        dest.writeString(this.shareContent);
        dest.writeInt(this.mangaId);
        dest.writeString(this.mangaName);
        dest.writeInt(this.sectionId);
        dest.writeString(this.sectionName);
        dest.writeString(this.sectionTitle);
        dest.writeByte(this.readLocalExist ? (byte) 1 : (byte) 0);
        dest.writeString(this.readLocalBase);
        dest.writeString(this.readLocalPic);
        dest.writeString(this.readOldLocalPic);
        dest.writeInt(this.serverCurRead);
        dest.writeInt(this.serverReadCount);
        dest.writeInt(this.appCurRead);
        dest.writeInt(this.appReadCount);
        dest.writeInt(this.curReadProgress);
        dest.writeInt(this.seeReadLen);
        dest.writeInt(this.seeOriginalReadLen);
        dest.writeInt(this.secondaryProgress);
        dest.writeInt(this.topY);
        dest.writeInt(this.bottomY);
        // Writes the host strings as a list. The reading side rebuilds them with
        // createStringArrayList into a new ArrayList, not the same object.
        dest.writeStringList(this.hostList);
        dest.writeInt(this.hostCurCount);
        dest.writeString(this.readPic);
        dest.writeString(this.query);
        dest.writeInt(this.width);
        dest.writeInt(this.height);
        dest.writeInt(this.division);
        dest.writeInt(this.type);
        // Uses Java serialization for the ArrayList of int arrays, which works because both
        // ArrayList and int[] are serializable. The reading side casts the result back to the list
        // type.
        dest.writeSerializable(this.coordinateInfo);
        dest.writeInt(this.locationInt);
        dest.writeSerializable(this.bitmapLocation);
    }

    /**
     * Restores fields in the same order writeToParcel wrote them, and any nonzero byte becomes
     * true. Fields not written there, such as picLocation, currentInterstitial and changeManga,
     * keep their declared defaults in the new object.
     */
    protected ReadMangaEntity(Parcel in) {
        this.preloadSuccess = in.readByte() != 0;
        this.verticalMangaSection = in.readInt();
        this.loadType = in.readInt();
        this.referer = in.readString();
        this.shareIcon = in.readString();
        this.shareUrl = in.readString();
        this.shareContent = in.readString();
        this.mangaId = in.readInt();
        this.mangaName = in.readString();
        this.sectionId = in.readInt();
        this.sectionName = in.readString();
        this.sectionTitle = in.readString();
        this.readLocalExist = in.readByte() != 0;
        this.readLocalBase = in.readString();
        this.readLocalPic = in.readString();
        this.readOldLocalPic = in.readString();
        this.serverCurRead = in.readInt();
        this.serverReadCount = in.readInt();
        this.appCurRead = in.readInt();
        this.appReadCount = in.readInt();
        this.curReadProgress = in.readInt();
        this.seeReadLen = in.readInt();
        this.seeOriginalReadLen = in.readInt();
        this.secondaryProgress = in.readInt();
        this.topY = in.readInt();
        this.bottomY = in.readInt();
        this.hostList = in.createStringArrayList();
        this.hostCurCount = in.readInt();
        this.readPic = in.readString();
        this.query = in.readString();
        this.width = in.readInt();
        this.height = in.readInt();
        this.division = in.readInt();
        this.type = in.readInt();
        // readSerializable returns a plain Serializable. Because of generic type erasure, the cast
        // checks only for ArrayList, so a wrong element type would surface only when an element is
        // used.
        this.coordinateInfo = (ArrayList<int[]>) in.readSerializable();
        this.locationInt = in.readInt();
        this.bitmapLocation = (ArrayList<int[]>) in.readSerializable();
    }

    /**
     * Android looks up this static field by name to rebuild objects from a Parcel.
     * createFromParcel hands off to the Parcel constructor, and newArray allocates an array of the
     * given size filled with nulls.
     */
    public static final Creator<ReadMangaEntity> CREATOR = new Creator<ReadMangaEntity>() {
        @Override
        public ReadMangaEntity createFromParcel(Parcel source) {
            return new ReadMangaEntity(source);
        }

        @Override
        public ReadMangaEntity[] newArray(int size) {
            return new ReadMangaEntity[size];
        }
    };

    /**
     * Object.clone makes a field-by-field copy, so primitives are duplicated. hostList,
     * coordinateInfo and bitmapLocation still point to the original's lists, so changing a list's
     * contents affects both objects. Since the class implements Cloneable, super.clone does not
     * throw here and the copy is returned; o would stay null only if that exception were raised.
     */
    @Override
    public Object clone() {
        Object o = null;
        try {
            o = super.clone();
        } catch (CloneNotSupportedException e) {
        }
        return o;
    }

}
