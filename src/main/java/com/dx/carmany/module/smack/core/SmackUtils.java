/*
 * Builds bare XMPP addresses for one-to-one and group chats from a name and a server domain. It
 * returns null when either part is empty or when the JID parser rejects the result.
 */
package com.dx.carmany.module.smack.core;

import android.text.TextUtils;

import org.jxmpp.jid.EntityBareJid;
import org.jxmpp.jid.impl.JidCreate;
import org.jxmpp.stringprep.XmppStringprepException;

public final class SmackUtils {
    private SmackUtils() {
    }

    /**
     * 创建单聊的jid
     *
     * @param name   用户的名字（用户id）
     * @param domain 服务器域名
     */
    public static EntityBareJid jidSingleChat(final String name, final String domain) {
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(domain)) {
            return null;
        }

        try {
            return JidCreate.entityBareFrom(name + "@" + domain);
        } catch (XmppStringprepException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 创建多人群聊的jid
     *
     * @param name   群名（群id）
     * @param domain 服务器域名
     */
    public static EntityBareJid jidGroupChat(final String name, final String domain) {
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(domain)) {
            return null;
        }

        try {
            return JidCreate.entityBareFrom(name + "@conference." + domain);
        } catch (XmppStringprepException e) {
            e.printStackTrace();
            return null;
        }
    }
}
