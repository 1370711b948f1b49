/*
 * Permission checker that requests camera and audio recording together; subclasses still implement
 * onGranted, which PermissionChecker leaves abstract.
 */
package com.dx.carmany.module.common.permission;

import com.yanzhenjie.permission.runtime.Permission;

/**
 * 摄像头和录音权限
 */
public abstract class CameraRecordPermissionChecker extends PermissionChecker
{

    @Override
    protected String[] getPermissions()
    {
        return new String[]{
                Permission.CAMERA,
                Permission.RECORD_AUDIO,
        };
    }
}
