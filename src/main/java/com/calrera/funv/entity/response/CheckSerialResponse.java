/*
 * Response to a serial check. Its results field carries the checked serial number, and it also
 * declares nested shapes for customer and seller records.
 */
package com.calrera.funv.entity.response;

public class CheckSerialResponse extends BaseResponse {

    /**
     * The result count sent with the response; results itself holds a single CheckData.
     */
    public int totalResultsSize;
    public CheckData results;

    /**
     * An inner, non-static class, so each instance belongs to an enclosing CheckSerialResponse.
     */
    public class CheckData {
        public String serialNum;
    }

    /**
     * A customer record with last-serial fields like RegistData's, but serialNumCount here is an
     * int rather than a String.
     */
    public class CustomerData {
        public long createDate;
        public String id;
        public String lastDeviceId;
        public String lastSerialNum;
        public String lastSerialNumId;
        public String name;
        public String password;
        public String phone;
        public int serialNumCount;
        public int status;
        public long updateDate;
        public String userPhoto;
    }

    /**
     * A seller record whose counters come in current, opened, recv and send groups, each split
     * into all, custom, serial and splice kinds.
     */
    public class SellerData {

        public String authUserId;
        public int currentAllSerialCount;
        public int currentCustomSerialCount;
        public int currentSerialNumCount;
        public int currentSpliceSerialCount;
        public long createDate;
        public String id;
        public String memo;
        public String name;
        public int openedAllSerialCount;
        public int openedCustomSerialCount;
        public int openedSerialNumCount;
        public int openedSpliceSerialCount;
        public String parentSeller;
        public String parentSellerId;
        public String password;
        public String phone;
        public int recvAllSerialCount;
        public int recvCustomSerialCount;
        public int recvSerialCount;
        public int recvSpliceSerialCount;
        public int sendAllSerialCount;
        public int sendCustomSerialCount;
        public int sendSerialCount;
        public int sendSpliceSerialCount;
        public int status;
        public long updateDate;
    }
}
