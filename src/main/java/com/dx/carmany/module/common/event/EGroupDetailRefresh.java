package com.dx.carmany.module.common.event;

/**
 * 刷新编组信息
 */
public class EGroupDetailRefresh
{
}
