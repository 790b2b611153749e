/*
 * A response whose results field holds one RegistData user record.
 */
package com.calrera.funv.entity.response;

import com.calrera.funv.entity.RegistData;

public class RegistResponse extends BaseResponse {

    public RegistData results;
}
