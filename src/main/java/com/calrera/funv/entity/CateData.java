package com.calrera.funv.entity;

/**
 * One category entry. HomeFragment makes a tab from each, using id as the ItemFragment cateId and
 * name as the tab title.
 */
public class CateData {

    /**
     * content :
     * createDate : 0
     * id : string
     * name :
     * parentId : string
     * sort : 0
     * status : 0
     * updateDate : 0
     */

    public String content;
    public long createDate;
    public String id;
    public String name;
    public String parentId;
    public int sort;
    public int status;
    public long updateDate;
}
