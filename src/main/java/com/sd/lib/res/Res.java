package com.sd.lib.res;

/**
 * 资源
 */
public final class Res
{
}
