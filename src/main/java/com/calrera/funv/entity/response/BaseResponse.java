/*
 * The common response shape: a numeric code and message, which subclasses extend with results.
 */
package com.calrera.funv.entity.response;

public class BaseResponse {
    public int code;
    public String message;

}
