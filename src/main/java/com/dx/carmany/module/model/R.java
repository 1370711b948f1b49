package com.dx.carmany.module.model;

/**
 * 自动生成的，别手动修改
 */
public final class R
{
    private R()
    {

    }
}
