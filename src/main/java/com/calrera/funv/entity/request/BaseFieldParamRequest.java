/*
 * A BaseRequest subtype whose param nests BaseData inside a fields wrapper.
 */
package com.calrera.funv.entity.request;

public class BaseFieldParamRequest extends BaseRequest {

    public BaseFieldParamData param;
}
