/*
 * Provides the XMPP connection settings and the saved login for the Smack module.
 * provideConfiguration combines a fixed connect timeout, host and port defaults passed through
 * AppSettings, and the domain from getXmppDomain. getLoginInfo reads SmackAccount.
 */
package com.dx.carmany.stream_impl;

import com.dx.carmany.app.AppSettings;
import com.dx.carmany.module.common.user.SmackAccount;
import com.dx.carmany.module.smack.stream.SmackStreamHandler;
import com.sd.lib.stream.FStream;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;
import org.jxmpp.stringprep.XmppStringprepException;

public class SmackStreamHandlerImpl implements SmackStreamHandler {
    @Override
    public XMPPTCPConnectionConfiguration.Builder provideConfiguration() {
        final XMPPTCPConnectionConfiguration.Builder builder = XMPPTCPConnectionConfiguration.builder();
        try {
            // The timeout is 10000 ms, and SecurityMode.disabled switches TLS off. Host and port
            // go through AppSettings with built-in defaults.
            builder.setConnectTimeout(10000)
                    .setSecurityMode(ConnectionConfiguration.SecurityMode.disabled)
                    .setHostAddressByNameOrIp(AppSettings.xmppHost("203.0.113.10"))
                    .setXmppDomain(getXmppDomain())
                    .setPort(AppSettings.xmppPort(5222));
            return builder;
        } catch (XmppStringprepException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public LoginInfo getLoginInfo() {
        SmackAccount smackAccount = SmackAccount.get();
        // Null when no account is saved, leaving nothing to log in with.
        if (smackAccount == null) return null;
        return new LoginInfo(smackAccount.getAccount(), smackAccount.getPassword());
    }

    @Override
    public String getXmppDomain() {
        return "xmpp.service.example";
    }

    @Override
    public Object getTagForStream(Class<? extends FStream> cls) {
        return null;
    }
}
