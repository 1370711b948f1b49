/*
 * Fixes the permission list of a PermissionChecker to phone state, read storage and write storage,
 * while subclasses still supply the rest of the abstract behaviour.
 */
package com.dx.carmany.module.common.permission;

import com.yanzhenjie.permission.runtime.Permission;

/**
 * 启动时的权限：手机状态和存储
 */
public abstract class DefaultPermissionChecker extends PermissionChecker
{

    /**
     * Asked for once at start; the app goes on only when all are granted.
     */
    @Override
    protected String[] getPermissions()
    {
        return new String[]{
                Permission.READ_PHONE_STATE,
                Permission.READ_EXTERNAL_STORAGE,
                Permission.WRITE_EXTERNAL_STORAGE,
        };
    }
}
