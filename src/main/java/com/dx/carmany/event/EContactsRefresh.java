/*
 * Event object carrying an integer type code, which is zero when built with the no-argument
 * constructor.
 */
package com.dx.carmany.event;

public class EContactsRefresh
{
    private int type = 0;

    public EContactsRefresh()
    {

    }

    public EContactsRefresh(int type)
    {
        this.type = type;
    }

    public int getType()
    {
        return type;
    }
}
