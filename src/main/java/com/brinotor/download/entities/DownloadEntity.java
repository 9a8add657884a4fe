/*
 * Serializable record of one download: source URL, target name and path, size, progress and
 * status, plus the manga, section, user and storage values it belongs to. Plain getters and
 * setters carry the state. getId falls back to the URL when no id is set, and toString prints the
 * core transfer fields through that same fallback.
 */
package com.brinotor.download.entities;

import android.net.Uri;

import java.io.Serializable;
import java.util.HashMap;

public class DownloadEntity implements Serializable {
    /**
     * Kept fixed so serialized entities stay readable while the class keeps compatible fields.
     */
    private static final long serialVersionUID = -4577202260583433217L;
    /**
     * Reads -1 until setStatus runs; DownloadThread compares it with 1, 2 and 6 to decide whether
     * to stop a segment.
     */
    private int status = -1;//状态
    private String id;//任务id
    private String url;//url
    private String name;//文件名
    private String path;//文件路径
    private long size;//文件大小
    private int percent;//下载完成的百分比
    private long current;//已下载的数据量
    private HashMap<Integer, Integer> ranges;//各个子任务已下载的数量
    private int mangaId;//对应的漫画ID
    private int sectionId;//该任务对应的章节
    private Uri uri;
    private String sdcardDown;
    private String userId;

    public long getCurrent() {
        return current;
    }

    public String getId() {
        // Two entities with no id and the same URL therefore report the same id.
        if (this.id == null) {
            return this.url;
        }
        return this.id;
    }

    public int getMangaId() {
        return mangaId;
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }

    public int getPercent() {
        return percent;
    }

    public HashMap<Integer, Integer> getRanges() {
        return ranges;
    }

    public String getSdcardDown() {
        return sdcardDown;
    }

    public int getSectionId() {
        return sectionId;
    }

    public long getSize() {
        return size;
    }

    public int getStatus() {
        return status;
    }

    public Uri getUri() {
        return uri;
    }

    public String getUrl() {
        return url;
    }

    public String getUserId() {
        return userId;
    }

    public void setCurrent(long current) {
        this.current = current;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setMangaId(int mangaId) {
        this.mangaId = mangaId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setPercent(int percent) {
        this.percent = percent;
    }

    public void setRanges(HashMap<Integer, Integer> ranges) {
        this.ranges = ranges;
    }

    public void setSdcardDown(String sdcardDown) {
        this.sdcardDown = sdcardDown;
    }

    public void setSectionId(int sectionId) {
        this.sectionId = sectionId;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setUri(Uri uri) {
        this.uri = uri;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    @Override
    public String toString() {
        // mangaId, sectionId, uri, sdcardDown and userId are left out of the text.
        return "DownloadEntity{" +
                "id='" + getId() + '\'' +
                ", url='" + url + '\'' +
                ", name='" + name + '\'' +
                ", path='" + path + '\'' +
                ", size=" + size +
                ", percent=" + percent +
                ", current=" + current +
                ", status=" + status +
                ", ranges=" + ranges +
                '}';
    }
}
