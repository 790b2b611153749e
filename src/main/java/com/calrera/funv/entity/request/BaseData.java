/*
 * An empty class; request wrappers hold it as their param or fields payload.
 */
package com.calrera.funv.entity.request;

public class BaseData {
}
