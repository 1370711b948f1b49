/*
 * String codes for home menu tab types and one BBS type; all are text values, with the recommend
 * tab at "0" and the others in the 996 to 999 range.
 */
package com.dx.carmany.constant;

/**
 * App常量
 */
public class Cons
{
    public static final String BBS_TYPE_MEN  = "998";
    /**
     * Home_tab
     */
    public static final String HOME_MENU_TYPE_RECOMMEND = "0";
    /**
     * Home_tab_violation
     */
    public static final String HOME_MENU_TYPE_VIOLATION = "996";
    /**
     * Home_tab_vin
     */
    public static final String HOME_MENU_TYPE_VIN = "997";
    /**
     * Home_tab_bid
     */
    public static final String HOME_MENU_TYPE_BID = "999";
}
