/*
 * Stores one account and password pair as a single cached object keyed by its class, so at most
 * one exists at a time. Each call builds the disk cache with memory support on, and save, get and
 * delete all share that key.
 */
package com.dx.carmany.module.common.user;

import com.sd.lib.cache.FCache;

/**
 * The chat (XMPP) account of the logged-in user: user name = mobile, password = app password. Kept beside the user
 * by App.processLogin; UserModelDao.delete removes it with the user.
 */
public class SmackAccount
{
    /**
     * Both values are fixed by the constructor; there are no setters.
     */
    private String account;
    private String password;

    public SmackAccount(String account, String password)
    {
        this.account = account;
        this.password = password;
    }

    public String getAccount()
    {
        return account;
    }

    public String getPassword()
    {
        return password;
    }

    /**
     * Replaces the stored account.
     */
    public void save()
    {
        FCache.disk().setMemorySupport(true).cacheObject().put(this, SmackAccount.class);
    }

    /**
     * Returns null when no account is stored.
     */
    public static SmackAccount get()
    {
        return FCache.disk().setMemorySupport(true).cacheObject().get(SmackAccount.class);
    }

    public static void delete()
    {
        FCache.disk().setMemorySupport(true).cacheObject().remove(SmackAccount.class);
    }
}
