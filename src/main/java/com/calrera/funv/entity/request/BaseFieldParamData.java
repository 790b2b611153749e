/*
 * Wraps a BaseData payload as fields; BaseFieldParamRequest holds it as param.
 */
package com.calrera.funv.entity.request;

public class BaseFieldParamData {

    public BaseData fields;
}
