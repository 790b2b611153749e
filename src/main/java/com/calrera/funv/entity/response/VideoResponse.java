/*
 * A paged video list response; ItemFragment uses totalResultsSize to decide whether more pages
 * remain.
 */
package com.calrera.funv.entity.response;

import com.calrera.funv.entity.VideoBean;

import java.util.ArrayList;

public class VideoResponse extends BaseResponse {

    public int totalResultsSize;
    public ArrayList<VideoBean> results;
}
