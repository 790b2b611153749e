/*
 * Masks or shortens phone numbers, ID numbers, file names and titles for display, and returns the
 * input unchanged when its length or suffix does not match.
 */
package com.calrera.funv.utils;

public class TextUtil {
    //隐藏手机号中间四位
    public static String hidePhoneNumber(String phoneNumber){
        String hide;
        if (11==phoneNumber.length()) {
            // Keeps indices 0-2 and 7-10, so "abcdefghijk" becomes "abc****hijk".
            hide = phoneNumber.substring(0, 3) + "****" + phoneNumber.substring(7,phoneNumber.length());
        }else {
            hide = phoneNumber;
        }
        return hide;
    }
    //隐藏身份证中间4位
    public static String hideIDNumber(String IDNumber){
        String hide;
        if ((15==IDNumber.length())||(18==IDNumber.length())) {
            // Keeps the first six characters and everything from index 10, so indices 6 to 9 are
            // masked for both the 15 and the 18 character forms.
            hide = IDNumber.substring(0, 6) + "****" + IDNumber.substring(10,IDNumber.length());
        }else {
            hide = IDNumber;
        }
        return hide;
    }

    //隐藏文件名字中间字
    public static String hideFileName(String fileName){
        String name;
        if (16<fileName.length()) {
            // Drops indices 6 to 15, so a 20-character name shows 6 characters, then "...", then
            // its last 4.
            name = fileName.substring(0, 6) + "..." + fileName.substring(16,fileName.length());
        }else {
            name = fileName;
        }
        return name;
    }

    //隐藏文件名字中间字
    public static String hideTitle(String fileName){
        String name;
        if (fileName.endsWith("。mp4")){
            // Cuts the last four characters before measuring; a remainder longer than 15 keeps
            // indices 0-5 and everything from index 12.
            fileName = fileName.substring(0, fileName.length() - 4);
            if (15<fileName.length()) {
                name = fileName.substring(0, 6) + "..." + fileName.substring(12,fileName.length());
            }else {
                name = fileName;
            }
            return name;
        }

        return fileName;


    }
}
