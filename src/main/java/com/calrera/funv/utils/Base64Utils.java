/*
 * Encodes text to Base64 with android.util.Base64 and its DEFAULT flags, which wrap long output
 * into lines.
 */
package com.calrera.funv.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

public class Base64Utils {

    /**
     * Base64 of the UTF-8 bytes of s; the result ends in a line break, which callers trim.
     */
    public static String getBase64(String s) {
        return Base64.encodeToString(s.getBytes(StandardCharsets.UTF_8), Base64.DEFAULT);
    }
}
