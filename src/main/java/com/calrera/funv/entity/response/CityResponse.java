/*
 * A response whose results list pairs each parent category with its child categories; HomeFragment
 * flattens the children into tabs.
 */
package com.calrera.funv.entity.response;

import com.calrera.funv.entity.CateData;

import java.util.ArrayList;

public class CityResponse extends BaseResponse {
    public ArrayList<CityData> results;

    public class CityData {
        public ArrayList<CateData> subCates;
        public CateData cate;
    }
}
