/*
 * Event carrying the logged-in user model in a final public field.
 */
package com.dx.carmany.event;

import com.dx.carmany.module.common.user.UserModel;

public class ELogin
{
    public final UserModel user;

    public ELogin(UserModel user)
    {
        this.user = user;
    }
}
