/*
 * An empty supertype of the param-carrying request classes shown here.
 */
package com.calrera.funv.entity.request;

public class BaseRequest {
}
