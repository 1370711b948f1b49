/*
 * Event type with no data, so its class alone tells listeners apart.
 */
package com.dx.carmany.event;

public class ELogout
{
}
