/*
 * Event holding a public, mutable tab index set at construction.
 */
package com.dx.carmany.event;

public class EMainTabToggle
{
    public int index;

    public EMainTabToggle(int index)
    {
        this.index = index;
    }
}
