/*
 * Parcelable holder. The Parcel constructor and writeToParcel move all ten fields in one fixed
 * order, and CREATOR rebuilds instances when an Intent extra is read back. decodePath and flag are
 * private and are reached only through their accessors.
 */
package com.calrera.funv.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A video or audio source handed between screens under "video", and the state of one mix input.
 */
public class VideoInfo implements Parcelable {
    public String vId;
    public String srcUrl;
    public String title;
    public String desc;
    public String filePath;
    public String displayName;
    public int audioChannel;
    public long audioSampleRate;
    private String decodePath;
    private boolean flag;

    public VideoInfo() {
    }

    /**
     * Reads must match writeToParcel field for field and in the same order; a field added on one
     * side only shifts every later value.
     */
    protected VideoInfo(Parcel in) {
        vId = in.readString();
        srcUrl = in.readString();
        title = in.readString();
        desc = in.readString();
        filePath = in.readString();
        displayName = in.readString();
        audioChannel = in.readInt();
        audioSampleRate = in.readLong();
        decodePath = in.readString();
        // The boolean travels as an int: 1 for true, 0 for false.
        flag = in.readInt() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(vId);
        dest.writeString(srcUrl);
        dest.writeString(title);
        dest.writeString(desc);
        dest.writeString(filePath);
        dest.writeString(displayName);
        dest.writeInt(audioChannel);
        dest.writeLong(audioSampleRate);
        dest.writeString(decodePath);
        dest.writeInt(flag ? 1 : 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android looks up a static field named CREATOR to unparcel this type, so the field must keep
     * that name.
     */
    public static final Creator<VideoInfo> CREATOR = new Creator<VideoInfo>() {
        @Override
        public VideoInfo createFromParcel(Parcel in) {
            return new VideoInfo(in);
        }

        @Override
        public VideoInfo[] newArray(int size) {
            return new VideoInfo[size];
        }
    };

    public String getDecodePath() {
        return decodePath;
    }

    public void setDecodePath(String decodePath) {
        this.decodePath = decodePath;
    }

    public boolean getFlag() {
        return flag;
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
    }
}
