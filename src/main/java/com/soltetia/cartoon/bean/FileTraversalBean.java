/*
 * Moves a folder name and its picture paths through a Parcel.
 */
package com.soltetia.cartoon.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * One picture folder of the device: its name and the paths of the pictures in it. It is handed
 * from the folder list to the picture picker as a Parcelable.
 */
public class FileTraversalBean implements Parcelable {

    public String filename;
    /**
     * Starts empty, so a new bean can be filled with add(). A bean read from a Parcel instead gets
     * the list that createStringArrayList builds.
     */
    public List<String> filecontent = new ArrayList<String>();

    public FileTraversalBean() {
    }

    protected FileTraversalBean(Parcel in) {
        filename = in.readString();
        filecontent = in.createStringArrayList();
    }

    public static final Creator<FileTraversalBean> CREATOR = new Creator<FileTraversalBean>() {
        @Override
        public FileTraversalBean createFromParcel(Parcel in) {
            return new FileTraversalBean(in);
        }

        @Override
        public FileTraversalBean[] newArray(int size) {
            return new FileTraversalBean[size];
        }
    };

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes filename first and then the list. The Parcel constructor reads in the same order;
        // reordering either side swaps the values.
        dest.writeString(filename);
        dest.writeStringList(filecontent);
    }
}
