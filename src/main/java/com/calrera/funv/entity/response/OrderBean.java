/*
 * An empty class; OrderFragment fills its list with two instances.
 */
package com.calrera.funv.entity.response;

public class OrderBean {
}
