/*
 * Finds candidate storage mount points once, when the lazily created singleton is built. The scan
 * takes vold and fuse devices from /proc/mounts and adds the dev_mount entries from
 * /system/etc/vold.fstab. It keeps only writable directories and drops any whose top-level listing
 * matches one already kept. If none survive, the primary external storage directory is used. The
 * static methods report external storage state and root path without touching the singleton.
 */
package com.soltetia.cartoon.common.utils;

import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Scanner;

public class StorageUtils{
	/**
	 * In vold.fstab, lines starting with this prefix carry the mount path as their third
	 * space-separated field.
	 */
	private static final String DEV_MOUNT_PREFIX="dev_mount";
	
	private String voldFstabPath=null;
    private ArrayList<String> fstabMountLines=new ArrayList<String>();
    /**
     * getStoragePaths returns this array only when it is non-null and non-empty; otherwise it
     * returns the primary external storage path.
     */
    private String[] mountPaths=null;    
 
    private static StorageUtils instance;
    
    public static final String SD_CARD_KEY="sdCard";
    public static final String EXTERNAL_SD_CARD_KEY="externalSdCard";

    private HashMap<String, File> volumeFiles;
    /**
     * Filled by loadStoragePaths and never left empty, because the primary external storage path
     * is added when no mount point qualifies.
     */
    private ArrayList<String> externalDirs;
    /**
     * Creates the instance, and with it runs the mount scan, on the first call only; later calls
     * reuse that scan.
     */
    public static StorageUtils getInstance(){
    	if(instance==null){
    		instance=new StorageUtils();
    	}
    	return instance;
    }
    private StorageUtils()
    {
        voldFstabPath = Environment.getRootDirectory().getAbsolutePath() + File.separatorChar + "etc"
                + File.separatorChar + "vold.fstab";
        loadStoragePaths();
    }

    private void loadStoragePaths()
    {
        volumeFiles = new HashMap<String, File>(10);
        List<String> mounts = new ArrayList<String>(10);
        externalDirs = new ArrayList<String>(10);
        try {
            File mountFile = new File("/proc/mounts");
            if (mountFile.exists()) {
                Scanner scanner = new Scanner(mountFile);
                while (scanner.hasNext()) {
                    String line = scanner.nextLine();
                    // In /proc/mounts the second space-separated field is the mount point; only
                    // vold block devices and fuse mounts are taken.
                    if (line.startsWith("/dev/block/vold/") || line.startsWith("/dev/fuse")) {
                        String[] lineElements = line.split(" ");
                        String element = lineElements[1];
                        mounts.add(element);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            File fstab = new File("/system/etc/vold.fstab");
            if (fstab.exists()) {
                Scanner scanner = new Scanner(fstab);
                while (scanner.hasNext()) {
                    String line = scanner.nextLine();
                    if (line.startsWith(DEV_MOUNT_PREFIX)) {
                        String[] lineElements = line.split(" ");
                        String element = lineElements[2];
                        // Text from the first ':' onward is dropped, so "/a:b" becomes "/a".
                        if (element.contains(":")) {
                            element = element.substring(0, element.indexOf(":"));
                        }
                        // Skips paths already taken from /proc/mounts, so each path is checked
                        // once below.
                        if (!mounts.contains(element)) {
                            mounts.add(element);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        List<String> seenFingerprints = new ArrayList<String>(10);
        for (String mount : mounts) {
            File root = new File(mount);
            if (root.exists() && root.isDirectory() && root.canWrite()) {
                File[] list = root.listFiles();
                // The fingerprint lists the name hash and size of each top-level entry. For one
                // file of length 5 it reads "[" + hash + ":5, ]". Two mount points showing the
                // same contents produce equal strings, and only the first is kept.
                String fingerprint = "[";
                if (list != null) {
                    for (File f : list) {
                        fingerprint += f.getName().hashCode() + ":" + f.length() + ", ";
                    }
                }
                fingerprint += "]";
                if (!seenFingerprints.contains(fingerprint)) {
                    seenFingerprints.add(fingerprint);
                    externalDirs.add(mount);
                }
            }

        }
        mounts.clear();
        if (externalDirs.isEmpty()) {
            externalDirs.add(Environment.getExternalStorageDirectory().getAbsolutePath());
        } 
    }

    /**
     * Counts a read-only mount as available, while isExternalStorageMounted requires a read-write
     * mount.
     */
    public static boolean isExternalStorageAvailable(){
        String externalStorageState = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(externalStorageState) || Environment.MEDIA_MOUNTED_READ_ONLY.equals(externalStorageState)) {
            return true;
        }
        return false;
    }

    public static boolean isExternalStorageMounted() {
        String externalStorageState = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(externalStorageState)) {
            return true;
        }
        return false;
    }
    
    /**
     * Applies the same third-field and ':' trimming rule as the fstab scan, but reads from
     * fstabMountLines and writes into mountPaths.
     */
    private void parseMountPoints(){
        mountPaths=new String[fstabMountLines.size()];
    	for(int i=0;i<fstabMountLines.size();i++){
    		String line=fstabMountLines.get(i);
    		String[] lineElements=line.split(" ");
    		String element  = lineElements[2];
    		if (element.contains(":")){
    			element = element.substring(0, element.indexOf(":"));
    	    }
    		mountPaths[i]=element;
    	}
    }

    public String[] getStoragePaths()
    {
        if (mountPaths == null || mountPaths.length==0) {
        	String defaultPath=Environment.getExternalStorageDirectory().getAbsolutePath();
        	return new String[]{defaultPath};
        }
    	return mountPaths;
    }
    /**
     * Lists top-level directories of the filesystem root (the parent of the system directory). It
     * keeps "mnt", "storage" and "sdcard" in any case, plus any name that starts with the
     * lowercase "sdcard".
     */
    public ArrayList<String> findStorageRoots() {
    	ArrayList<String> candidates=new ArrayList<String>();
    	
    	File fileSystemRoot = Environment.getRootDirectory().getParentFile();  
    	File[] roots=fileSystemRoot.listFiles();
    	for(int i=0;i<roots.length;i++){
    		File file=roots[i];
    		if(!file.isDirectory()){
    			continue;
    		}
    		if("mnt".equalsIgnoreCase(file.getName()) || "storage".equalsIgnoreCase(file.getName()) ||
    				"sdcard".equalsIgnoreCase(file.getName()) || file.getName().startsWith("sdcard")){
    			candidates.add(file.getAbsolutePath());
    		}
    	}
    	return candidates;
    }
    
    /**
     * The trailing "/" lets callers append a relative path directly.
     */
    public static String getSdCardRootPath(){
    	return Environment.getExternalStorageDirectory().getPath()+"/";
    }
    
    /**
     * Returns the singleton's own list, so changes a caller makes are seen by every later caller.
     */
    public List<String> getExternalDirs() {
        return externalDirs;
    }
}
