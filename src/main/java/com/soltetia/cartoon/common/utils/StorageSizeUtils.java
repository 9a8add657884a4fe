/*
 * Reports free and total bytes for external storage, the data partition or any path, by
 * multiplying StatFs block counts by block size. The external-storage methods return INVALID_SIZE
 * (-1) when that storage is not mounted, so a negative result has to be checked before sizes are
 * compared.
 */
package com.soltetia.cartoon.common.utils;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

import java.io.File;

/**
 * <p><b>Package:</b> com.soltetia.cartoon.common.utils </p>
 * <p><b>ClassName:</b> StorageSizeUtils </p>
 * <p><b>Description:</b> 存储大小 </p>
 */
public class StorageSizeUtils {


    /**
     * Marks the unmounted case; a real size is never negative.
     */
    private static final int INVALID_SIZE = -1;



    /**
     * <dt><b>说明:</b></dt>
     * 获取SD卡剩余大小
     */

    public static long getExternalAvailableSize() {
        if (isExternalStorageMounted()) {
            File file = Environment.getExternalStorageDirectory();
            StatFs statFs = new StatFs(file.getPath());
            // Size and count are held as long before multiplying, so the product does not overflow
            // int: 1,000,000 blocks of 4096 bytes is 4,096,000,000, above int's maximum of
            // 2,147,483,647.
            long size = statFs.getBlockSize();
            // Available blocks are those usable by the app, which can be fewer than the free
            // blocks counted for root.
            long blocks = statFs.getAvailableBlocks();
            return blocks * size;
        } else
            return INVALID_SIZE;
    }

    /**
     * 获取手机剩余大小
     * @return
     */
    public static long getDataAvailableSize(){
        StatFs statFs = new StatFs(Environment.getDataDirectory().getPath());
        long size = statFs.getBlockSize();
        long blocks = statFs.getAvailableBlocks();
        return blocks * size;
    }

    /**
     * Free bytes on the file system that holds filePath, computed the same way as the fixed
     * locations.
     */
    public static long getAvailableSizeAt(String filePath){

        StatFs statFs = new StatFs(filePath);
        long size = statFs.getBlockSize();
        long blocks = statFs.getAvailableBlocks();
        return blocks * size;
    }

    /**
     * <dt><b>说明:</b></dt>
     * 获取SD卡总大小，未挂载时返回-1
     */

    public static long getExternalTotalSize(){
        long totalBlocks=0;
        if (isExternalStorageMounted()) {
            File file = Environment.getExternalStorageDirectory();
            StatFs statFs = new StatFs(file.getPath());
            long size= statFs.getBlockSize();
            // The block count covers used and reserved space too, so this is the size of the
            // storage, not its free space.
            totalBlocks=statFs.getBlockCount();
            return totalBlocks*size;
        } else
            return INVALID_SIZE;
    }

    /**
     * Total size of the data partition; unlike the external variants, it has no unmounted case.
     */
    public static long getDataTotalSize(){

        File file = Environment.getDataDirectory();
        StatFs statFs =new StatFs(file.getPath());
        long size=statFs.getBlockSize();
        long totalBlocks=statFs.getBlockCount();
        return totalBlocks*size;

    }

    /**
     * <dt><b>说明:</b></dt>
     * 判断SD卡是否挂载
     */
    public static boolean isExternalStorageMounted(){
        // Only MEDIA_MOUNTED counts; a read-only mount reports MEDIA_MOUNTED_READ_ONLY and gives
        // false.
        if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
            return true;
        }
        return  false;
    }

    /**
     * Returns the same value as getDataAvailableSize; the context argument is not read.
     */
    public static long getDataAvailableSizeWithContext(Context context){

        return getDataAvailableSize();
    }


}
