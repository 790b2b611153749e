package com.calrera.funv.constans;

/**
 * Mutable statics read at use time. API.getMainName takes its host from TEST.
 */
public class Config {
    /**
     * 使用日志打印
     */
    public static boolean DEBUG = true;
    /**
     * 请求接口 true为测试 false 为正式服
     */
    public static boolean TEST = false;
}
