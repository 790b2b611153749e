package com.calrera.funv.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeUtils {
    /** 当前日期 yyyy-MM-dd HH:mm:ss */
    public static String getTime(){
        // A new formatter is made on each call because SimpleDateFormat is not thread-safe; "HH"
        // gives the hour as 00 to 23.
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = new Date();
        return df.format(date);
    }

    public static String setTime(long currentTime){
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        // format accepts the long as epoch milliseconds.
        return  df.format(currentTime);
    }
    public static String getTime1(long currentTime){
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        return  df.format(new Date(currentTime));
    }

}
