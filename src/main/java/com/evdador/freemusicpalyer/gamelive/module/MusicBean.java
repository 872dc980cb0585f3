/*
 * An immutable, parcelable value of three strings whose equality and hash cover all three fields,
 * so a copy rebuilt from a Parcel matches the bean it was written from.
 */
package com.evdador.freemusicpalyer.gamelive.module;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Objects;

/**
 * One radio station: its title, its thumbnail address and its stream address (getVideoId), which
 * MediaPlayer opens. Beans are equal by value, since screens receive parcelled copies.
 */
public class MusicBean implements Parcelable {
    private final String title;
    private final String thumbnails;
    private final String videoId;

    public MusicBean(String title, String thumbnails, String videoId) {
        this.title = title;
        this.thumbnails = thumbnails;
        this.videoId = videoId;
    }

    public String getTitle() {
        return title;
    }

    public String getThumbnails() {
        return thumbnails;
    }

    public String getVideoId() {
        return videoId;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof MusicBean)) {
            return false;
        }
        MusicBean other = (MusicBean) o;
        // Objects.equals lets any field be null; two beans whose three fields are all null are
        // equal.
        return Objects.equals(title, other.title) && Objects.equals(thumbnails, other.thumbnails)
                && Objects.equals(videoId, other.videoId);
    }

    @Override
    public int hashCode() {
        // Hashes the same three fields that equals compares, so equal beans share a hash.
        return Objects.hash(title, thumbnails, videoId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order title, thumbnails, videoId must match the read order in
        // createFromParcel.
        dest.writeString(title);
        dest.writeString(thumbnails);
        dest.writeString(videoId);
    }

    public static final Creator<MusicBean> CREATOR = new Creator<MusicBean>() {
        @Override
        public MusicBean createFromParcel(Parcel in) {
            // Java evaluates arguments left to right, so the three reads follow the write order
            // above.
            return new MusicBean(in.readString(), in.readString(), in.readString());
        }

        @Override
        public MusicBean[] newArray(int size) {
            return new MusicBean[size];
        }
    };
}
