package com.dx.carmany.module.common.event;

/**
 * 刷新用户信息
 */
public class ERefreshUserInfo
{
}
