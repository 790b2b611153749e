/*
 * A response whose results field is a single string value.
 */
package com.calrera.funv.entity.response;

public class CodeResponse extends BaseResponse{
    public String results;

}
