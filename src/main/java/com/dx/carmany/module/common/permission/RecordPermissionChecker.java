/*
 * Permission checker for audio recording alone; subclasses still implement onGranted to act on the
 * grant.
 */
package com.dx.carmany.module.common.permission;

import com.yanzhenjie.permission.runtime.Permission;

/**
 * 录音权限
 */
public abstract class RecordPermissionChecker extends PermissionChecker
{

    @Override
    protected String[] getPermissions()
    {
        return new String[]{Permission.RECORD_AUDIO};
    }
}
