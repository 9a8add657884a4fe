/*
 * Holds one game entry and its download state in a serializable object. It covers catalogue data
 * (id, name, icon, introduction, type, package name, jump target, player count, label), download
 * data (URL, file name and path, progress and byte counts) and flags for stopping, finishing and
 * install handling. It contains no logic. Each field is written only by the full constructor or
 * its own setter and read through its own getter. Nothing here ties the fields to one another, so
 * callers that change progress, lengths or flags must keep them consistent themselves.
 */
package com.soltetia.cartoon.module.save.greendao.bean;

import java.io.Serializable;

public class GameDownloadBean implements Serializable {
    /**
     * Kept fixed so instances written by Java serialization can still be read after compatible
     * changes to the class; changing this value makes previously serialized instances fail to
     * deserialize with an InvalidClassException.
     */
    private static final long serialVersionUID = 7069804052602133301L;
    /**
     * A boxed Long, so it can be null until a database id is assigned; it is exposed through
     * get_id and set_id rather than accessors named after the field.
     */
    private Long dbId;
    private String gameId;
    private String gameName;
    private String gameIcon;
    private String gameIntroduction;
    private String gameType;
    private String packName;
    private int jumpType;
    private String jumpUrl;
    private int gamePlayingNum;
    private String label;
    private String downloadUrl;
    private String fileName;
    private String filePath;
    /**
     * No method here does arithmetic across progress, fileLength, downloadFileLength and
     * fileLengthBalance, and the setters accept any long, including negative values or a
     * downloaded count above the total; any relation between them lives only in caller code.
     */
    private long progress;
    private long fileLength;
    private long downloadFileLength;
    private long fileLengthBalance;
    /**
     * isDownloadStop, isDownload and isDownloadDone are independent booleans that default to
     * false, and nothing here stops more than one of them being true at once.
     */
    private boolean isDownloadStop;
    private boolean isDownload;
    /**
     * Stored as a String, unlike the boolean flags around it, so its values are whatever text
     * callers store, and it is null until set.
     */
    private String apkIsInstalled;
    private boolean isInstalledRefresh;
    private boolean isInstalledNoteClean;
    /**
     * A raw long; this class fixes no unit or clock for it.
     */
    private long time;
    private String type;
    private boolean isDownloadDone;

    /**
     * Assigns all 26 fields in declaration order. Many neighbouring parameters share a type (runs
     * of String, long and boolean), so swapping two arguments still compiles and silently
     * misplaces data. Calls must follow this exact order.
     */
    public GameDownloadBean(Long dbId, String gameId, String gameName, String gameIcon,
            String gameIntroduction, String gameType, String packName, int jumpType,
            String jumpUrl, int gamePlayingNum, String label, String downloadUrl,
            String fileName, String filePath, long progress, long fileLength,
            long downloadFileLength, long fileLengthBalance, boolean isDownloadStop,
            boolean isDownload, String apkIsInstalled, boolean isInstalledRefresh,
            boolean isInstalledNoteClean, long time, String type, boolean isDownloadDone) {
        this.dbId = dbId;
        this.gameId = gameId;
        this.gameName = gameName;
        this.gameIcon = gameIcon;
        this.gameIntroduction = gameIntroduction;
        this.gameType = gameType;
        this.packName = packName;
        this.jumpType = jumpType;
        this.jumpUrl = jumpUrl;
        this.gamePlayingNum = gamePlayingNum;
        this.label = label;
        this.downloadUrl = downloadUrl;
        this.fileName = fileName;
        this.filePath = filePath;
        this.progress = progress;
        this.fileLength = fileLength;
        this.downloadFileLength = downloadFileLength;
        this.fileLengthBalance = fileLengthBalance;
        this.isDownloadStop = isDownloadStop;
        this.isDownload = isDownload;
        this.apkIsInstalled = apkIsInstalled;
        this.isInstalledRefresh = isInstalledRefresh;
        this.isInstalledNoteClean = isInstalledNoteClean;
        this.time = time;
        this.type = type;
        this.isDownloadDone = isDownloadDone;
    }

    /**
     * Leaves every reference field null, every number zero and every flag false, for callers that
     * fill the object through setters instead.
     */
    public GameDownloadBean() {
    }

    public String getApkIsInstalled() {
        return this.apkIsInstalled;
    }

    public long getDownloadFileLength() {
        return this.downloadFileLength;
    }

    public String getDownloadUrl() {
        return this.downloadUrl;
    }

    public long getFileLength() {
        return this.fileLength;
    }

    public long getFileLengthBalance() {
        return this.fileLengthBalance;
    }

    public String getFileName() {
        return this.fileName;
    }

    public String getFilePath() {
        return this.filePath;
    }

    public String getGameIcon() {
        return this.gameIcon;
    }

    public String getGameId() {
        return this.gameId;
    }

    public String getGameIntroduction() {
        return this.gameIntroduction;
    }

    public String getGameName() {
        return this.gameName;
    }

    public int getGamePlayingNum() {
        return this.gamePlayingNum;
    }

    public String getGameType() {
        return this.gameType;
    }

    /**
     * Boolean accessors are named getIsX rather than isX, so reflection-based JavaBeans tools see
     * properties such as isDownload rather than download.
     */
    public boolean getIsDownload() {
        return this.isDownload;
    }

    public boolean getIsDownloadDone() {
        return this.isDownloadDone;
    }

    public boolean getIsDownloadStop() {
        return this.isDownloadStop;
    }

    public boolean getIsInstalledNoteClean() {
        return this.isInstalledNoteClean;
    }

    public boolean getIsInstalledRefresh() {
        return this.isInstalledRefresh;
    }

    public int getJumpType() {
        return this.jumpType;
    }

    public String getJumpUrl() {
        return this.jumpUrl;
    }

    public String getLabel() {
        return this.label;
    }

    public String getPackName() {
        return this.packName;
    }

    public long getProgress() {
        return this.progress;
    }

    /**
     * Returns the value exactly as last set; zero if never set.
     */
    public long getTime() {
        return this.time;
    }

    public String getType() {
        return this.type;
    }

    /**
     * Returns dbId; through this accessor pair the property appears as _id, not dbId.
     */
    public Long get_id() {
        return this.dbId;
    }

    public void setApkIsInstalled(String apkIsInstalled) {
        this.apkIsInstalled = apkIsInstalled;
    }

    public void setDownloadFileLength(long downloadFileLength) {
        this.downloadFileLength = downloadFileLength;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public void setFileLength(long fileLength) {
        this.fileLength = fileLength;
    }

    public void setFileLengthBalance(long fileLengthBalance) {
        this.fileLengthBalance = fileLengthBalance;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setGameIcon(String gameIcon) {
        this.gameIcon = gameIcon;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    public void setGameIntroduction(String gameIntroduction) {
        this.gameIntroduction = gameIntroduction;
    }

    public void setGameName(String gameName) {
        this.gameName = gameName;
    }

    public void setGamePlayingNum(int gamePlayingNum) {
        this.gamePlayingNum = gamePlayingNum;
    }

    public void setGameType(String gameType) {
        this.gameType = gameType;
    }

    public void setIsDownload(boolean isDownload) {
        this.isDownload = isDownload;
    }

    public void setIsDownloadDone(boolean isDownloadDone) {
        this.isDownloadDone = isDownloadDone;
    }

    public void setIsDownloadStop(boolean isDownloadStop) {
        this.isDownloadStop = isDownloadStop;
    }

    public void setIsInstalledNoteClean(boolean isInstalledNoteClean) {
        this.isInstalledNoteClean = isInstalledNoteClean;
    }

    public void setIsInstalledRefresh(boolean isInstalledRefresh) {
        this.isInstalledRefresh = isInstalledRefresh;
    }

    public void setJumpType(int jumpType) {
        this.jumpType = jumpType;
    }

    public void setJumpUrl(String jumpUrl) {
        this.jumpUrl = jumpUrl;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setPackName(String packName) {
        this.packName = packName;
    }

    public void setProgress(long progress) {
        this.progress = progress;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Replaces dbId; passing null clears the id again.
     */
    public void set_id(Long dbId) {
        this.dbId = dbId;
    }
}
