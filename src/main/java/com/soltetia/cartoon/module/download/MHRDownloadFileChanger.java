/*
 * Keeps per-file download records (DownFileInfo) in a static ConcurrentHashMap keyed by id, and
 * broadcasts changes through Observable. createDownFileInfo registers a record at most once per id
 * and resolves its local path from DownloadManager2's download directory and file-name builder.
 * The notify methods publish a clone of the record, a map tagged with its source plus a clone, or
 * the bare id. Observers therefore receive copies rather than the live records kept in the map.
 */
package com.soltetia.cartoon.module.download;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Observable;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class MHRDownloadFileChanger extends Observable {
    public static class DownFileInfo implements Parcelable, Cloneable {
        /**
         * Parcelable requires this static CREATOR so Android can rebuild DownFileInfo objects and
         * arrays from a Parcel.
         */
        public static final Parcelable.Creator<DownFileInfo> CREATOR = new Parcelable.Creator<DownFileInfo>() {
            public DownFileInfo createFromParcel(Parcel source) {
                return new DownFileInfo(source);
            }

            public DownFileInfo[] newArray(int size) {
                return new DownFileInfo[size];
            }
        };
        private String id;
        private long count;//文件总大小
        private int percent;//下载百分比
        private long current;//下载的文件大小
        private int downloadState = 5;//下载状态
        private String url;//下载URL
        private String downFile;//下载存放的地址

        protected DownFileInfo() {
        }

        /**
         * Write order is id, count, percent, current, state, url, downFile. The Parcel constructor
         * must read in the same order, so a new field has to be added at the same position in
         * both.
         */
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.id);
            dest.writeLong(this.count);
            dest.writeInt(this.percent);
            dest.writeLong(this.current);
            dest.writeInt(this.downloadState);
            dest.writeString(this.url);
            dest.writeString(this.downFile);
        }

        protected DownFileInfo(Parcel in) {
            this.id = in.readString();
            this.count = in.readLong();
            this.percent = in.readInt();
            this.current = in.readLong();
            this.downloadState = in.readInt();
            this.url = in.readString();
            this.downFile = in.readString();
        }

        public long getCount() {
            return count;
        }

        /**
         * A shallow copy from Object.clone. Primitives are copied and the String fields are
         * shared, which is harmless because Strings are immutable. Since the class implements
         * Cloneable, the catch branch is not reached.
         */
        @Override
        public Object clone() {
            Object copy = null;
            try {
                copy = (DownFileInfo) super.clone();
            } catch (CloneNotSupportedException e) {
                // 克隆失败时返回 null
            }
            return copy;
        }

        public long getCurrent() {
            return current;
        }

        /**
         * Zero means the parcel carries no file descriptors.
         */
        public int describeContents() {
            return 0;
        }

        public String getDownFile() {
            return downFile;
        }

        public int getDownloadState() {
            return downloadState;
        }

        public String getId() {
            return id;
        }

        public int getPercent() {
            return percent;
        }

        public String getUrl() {
            return url;
        }

        public void setCount(long count) {
            this.count = count;
        }

        public void setCurrent(long current) {
            this.current = current;
        }

        public void setDownFile(String downFile) {
            this.downFile = downFile;
        }

        public void setDownloadState(int downloadState) {
            this.downloadState = downloadState;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setPercent(int percent) {
            this.percent = percent;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        @Override
        public String toString() {
            return "DownFileInfo{" +
                    "id='" + id + '\'' +
                    ", count=" + count +
                    ", percent=" + percent +
                    ", current=" + current +
                    ", downloadState=" + downloadState +
                    ", url='" + url + '\'' +
                    ", downFile='" + downFile + '\'' +
                    '}';
        }
    }

    /**
     * These keys name the entries of the map that notifyAsyncInfo sends; KEY_SOURCE is set to
     * KEY_ASYNC so observers can tell where the payload came from.
     */
    protected static final String KEY_SOURCE = "source";
    protected static final String KEY_DOWN_FILE_INFO = "downFileInfo";
    protected static final String KEY_ASYNC = "async";
    protected static final String KEY_UI = "ui";
    private static MHRDownloadFileChanger instance;

    protected static MHRDownloadFileChanger getInstance() {
        if (instance == null) {
            synchronized (MHRDownloadFileChanger.class) {
                if (instance == null) {
                    instance = new MHRDownloadFileChanger();
                }
            }
        }
        return instance;
    }

    /**
     * 已等待或者下载DownFileInfo
     */
    private static ConcurrentHashMap<String, DownFileInfo> downloadInfos;

    /**
     * Reassigns the static map, so any further construction of this class or a subclass empties
     * every registered record.
     */
    protected MHRDownloadFileChanger() {
        DownloadLogger.debug("MHRDownloadFileChanger====下载队列重新创建");
        downloadInfos = new ConcurrentHashMap<>();
    }

    /**
     * Returns the new record, or null when the id is already registered. The check and the put
     * share the downloadInfos lock, so two callers with the same id cannot both create one.
     * downFile is downloadDir joined directly to the built name, with no separator added.
     */
    protected DownFileInfo createDownFileInfo(String id, String url, String fileName) {
        synchronized (downloadInfos) {
            if (!hasDownFileInfo(id)) {
                DownFileInfo downFileInfo = new DownFileInfo();
                downFileInfo.setId(id);
                downFileInfo.setUrl(url);
                String downFile = DownloadManager2.buildFileName(url, fileName);
                downFileInfo.setDownFile(DownloadManager2.downloadDir + downFile);
                downloadInfos.put(id, downFileInfo);
                return downFileInfo;
            }
            return null;
        }
    }

    /**
     * Returns a new list of the live records, not clones. Iterating a ConcurrentHashMap's key set
     * does not throw if the map changes meanwhile.
     */
    protected ArrayList<DownFileInfo> getAllDownFileInfos() {
        ArrayList<DownFileInfo> items = new ArrayList<>();
        if (downloadInfos.size() != 0) {
            Set<String> keys = downloadInfos.keySet();
            for (String key : keys) {
                DownFileInfo item = downloadInfos.get(key);
                items.add(item);
            }
        }
        return items;
    }

    protected boolean hasDownFileInfo(String id) {
        synchronized (downloadInfos) {
            return downloadInfos.containsKey(id);
        }
    }

    /**
     * setChanged must come first, or nothing is delivered. The clone gives observers a snapshot
     * that later progress updates will not change.
     */
    protected void notifyAsyncInfo(DownFileInfo downFileInfo) {
        setChanged();
        HashMap<String, Object> payload = new HashMap<>();
        payload.put(KEY_SOURCE, KEY_ASYNC);
        payload.put(KEY_DOWN_FILE_INFO, downFileInfo.clone());
        notifyObservers(payload);
    }

    protected void notifyInfo(DownFileInfo downFileInfo) {
        setChanged();
        notifyObservers(downFileInfo.clone());
    }

    /**
     * Observers get only the id string and must look up the record themselves if they need it.
     */
    protected void notifyId(String id) {
        setChanged();
        notifyObservers(id);
    }


    /**
     * After removal, createDownFileInfo with the same id creates a fresh record instead of
     * returning null.
     */
    protected void removeDownFileInfo(String id) {
        synchronized (downloadInfos) {
            downloadInfos.remove(id);
        }
    }

    protected DownFileInfo getDownFileInfo(String id) {
        return downloadInfos.get(id);
    }
}
