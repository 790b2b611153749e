package com.calrera.funv.entity;

/**
 * User record returned as RegistResponse results. MineFragment reads it back with Gson from the
 * JSON saved under the preference key "user".
 */
public class RegistData {


    /**
     * balance : 0
     * createDate : 0
     * customerSeq :
     * id :
     * name :
     * password :
     * phone :
     * rebate1 : 0
     * rebate2 : 0
     * serialNumCount : 0
     * serialNumId :
     * status : 1
     * updateDate : 0
     * userPhoto :
     */

    public String balance;
    public long createDate;
    public String customerSeq;
    public String id;
    public String name;
    public String password;
    public String phone;
    public String rebate1;
    public String rebate2;
    public String serialNumCount;
    public String serialNumId;
    public int status;
    public long updateDate;
    public String userPhoto;
    public String deviceId;
    // id
    public String lastSerialNumId;
    // 激活码
    public String lastSerialNum;
    // 标题
    public String lastVipName;
    // 设备id
    public String lastDeviceId;
    // 开始时间
    public long vipBegin;
    // 到期时间
    public long vipEnd;
    /**
     * MineFragment does not read isVip. It works out VIP state from vipBegin and vipEnd, comparing
     * them with the current time in seconds.
     */
    public int isVip;
}
