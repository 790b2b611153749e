/*
 * A response that carries a flat list of CateData categories as results.
 */
package com.calrera.funv.entity.response;

import com.calrera.funv.entity.CateData;

import java.util.ArrayList;

public class ParentCatesResponse extends BaseResponse {
    public ArrayList<CateData> results;
}
