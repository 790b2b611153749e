/*
 * A BaseRequest subtype that carries a BaseData payload directly as param.
 */
package com.calrera.funv.entity.request;

public class BaseParamRequest extends BaseRequest {
    public BaseData param;
}
