/*
 * Event carrying a mobile number string in a final public field.
 */
package com.dx.carmany.event;

public class ERegisterSuccess
{
    public final String mobile;

    public ERegisterSuccess(String mobile)
    {
        this.mobile = mobile;
    }
}
