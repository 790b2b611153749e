package com.calrera.funv.utils;

/**
 * Paging holder for a list of T.
 */
public class PageHelper<T> {
}
