/*
 * Holds one batch image's position, file path, status code and recognized text, and carries them
 * between Android components as a Parcelable so a list of items can travel in an Intent extra.
 */
package com.garrovan.ocr.batch_image_processing.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One image in a batch. Status 4 is the initial value; elsewhere 8 means in progress, 2 means
 * failed and 1 means success.
 */
public class ProcessingItem implements Parcelable{
    private int index;
    private String path;
    private int status = 4;
    private String text;


    public ProcessingItem(){
    }


    public void setIndex(int index) {
        this.index = index;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setText(String text) {
        this.text = text;
    }

    public int getIndex() {
        return index;
    }

    public String getPath() {
        return path;
    }

    public int getStatus() {
        return status;
    }

    public String getText() {
        return text;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Fields are written in the order index, path, status, text; the Parcel constructor must read
     * them back in that same order, or values land in the wrong fields.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(index);
        dest.writeString(path);
        dest.writeInt(status);
        dest.writeString(text);
    }

    /**
     * Private so parcels are read only through CREATOR; a null path or text written with
     * writeString comes back as null.
     */
    private ProcessingItem(Parcel source) {
        index = source.readInt();
        path = source.readString();
        status = source.readInt();
        text = source.readString();
    }

    public static final Creator<ProcessingItem> CREATOR = new Creator<ProcessingItem>() {
        @Override
        public ProcessingItem createFromParcel(Parcel source) {
            return new ProcessingItem(source);
        }

        @Override
        public ProcessingItem[] newArray(int size) {
            return new ProcessingItem[size];
        }
    };
}
