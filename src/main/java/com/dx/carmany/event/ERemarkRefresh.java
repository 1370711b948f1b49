/*
 * Event type with no data, so only its class distinguishes it.
 */
package com.dx.carmany.event;

public class ERemarkRefresh
{
    public ERemarkRefresh()
    {
    }
}
