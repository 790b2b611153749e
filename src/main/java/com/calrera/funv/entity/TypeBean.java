/*
 * An empty class with no fields or methods in this code.
 */
package com.calrera.funv.entity;

public class TypeBean {
}
