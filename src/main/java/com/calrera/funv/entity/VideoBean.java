/*
 * Plain data with public fields; SearchActivity copies id, vedioUrl, title and desc into a
 * VideoInfo.
 */
package com.calrera.funv.entity;

/**
 * One video of the catalogue, as the server sends it in VideoResponse results.
 */
public class VideoBean {
    public String id;
    public String vedioUrl;
    public String title;
    public String desc;
    public String cateId;
    public String name;
}
