/*
 * Holds one video's fields exactly as passed to the constructor. Nothing changes them afterwards,
 * and only the display name, path and thumbnail string can be read back.
 */
package com.calrera.funv.utils;

/**
 * One row of the media store's video table, as VideoProvider reads it.
 */
public class Video {
    private int id;
    private String title;
    private String album;
    private String artist;
    private String displayName;
    private String mimeType;
    private String path;
    private long size;
    private long duration;
    private String uri_thumb;

    /**
     * Stores each argument unchanged, with no null or range checks, so a null path or thumbnail
     * string comes back as null from its getter.
     */
    public Video(int id, String title, String album, String artist, String displayName, String mimeType, String path, long size, long duration, String uri_thumb) {
        this.id = id;
        this.title = title;
        this.album = album;
        this.artist = artist;
        this.displayName = displayName;
        this.mimeType = mimeType;
        this.path = path;
        this.size = size;
        this.duration = duration;
        this.uri_thumb = uri_thumb;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getPath() {
        return path;
    }

    public String getUri_thumb() {
        return uri_thumb;
    }
}
