/*
 * Holds a saved video's extension index, date and path, plus the UI-only selected flag. As a
 * Parcelable it can travel in a Bundle or Intent, and the selected flag travels too, as one byte.
 */
package com.LorlaRel.SquareVideoVideoEditor.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A saved video of the home list.
 */
public class VideoItem implements Parcelable {
    private int extensionIndex;
    private long date;
    private String path;
    public boolean selected;

    public VideoItem(int extensionIndex, long date, String path) {
        this.extensionIndex = extensionIndex;
        this.date = date;
        this.path = path;
    }

    /**
     * Fields are read in exactly the order writeToParcel writes them (int, long, string, byte);
     * changing one order without the other misreads every field after it.
     */
    protected VideoItem(Parcel in) {
        extensionIndex = in.readInt();
        date = in.readLong();
        path = in.readString();
        selected = in.readByte() != 0;
    }

    public String getPath() {
        return path;
    }

    public long getDate() {
        return date;
    }

    @Override
    public int describeContents() {
        // 0 means the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(extensionIndex);
        dest.writeLong(date);
        dest.writeString(path);
        dest.writeByte((byte) (selected ? 1 : 0));
    }

    public static final Creator<VideoItem> CREATOR = new Creator<VideoItem>() {
        @Override
        public VideoItem createFromParcel(Parcel in) {
            return new VideoItem(in);
        }

        @Override
        public VideoItem[] newArray(int size) {
            return new VideoItem[size];
        }
    };
}
