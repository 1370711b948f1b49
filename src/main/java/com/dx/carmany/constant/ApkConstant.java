/*
 * Holds app-wide constants: the debug switch, the server base address, the API path both alone and
 * joined onto that base, and a public mutable first-run flag.
 */
package com.dx.carmany.constant;

/**
 * Apk相关常量
 */
public class ApkConstant
{
    /**
     * 调试模式开关
     */
    public static final boolean DEBUG = false;

    /**
     * 主服务地址
     */
    public static final String SERVER_URL = "http://api.server.example";
    /**
     * 车圈api接口请求地址
     */
    public static final String SERVER_URL_API = SERVER_URL + "/api/carmany";
    /**
     * 车圈api接口地址路径
     */
    public static final String SERVER_URL_API_PATH = "/api/carmany";

    /**
     * 是否是第一次
     */
    public static boolean isFirst = false;
    /**
     * Private so the class is used only through its static members.
     */
    private ApkConstant()
    {
    }
}
