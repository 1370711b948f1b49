/*
 * Declares a stream interface that supplies the XMPP domain, a Smack TCP connection configuration
 * builder and login credentials, with DEFAULT as the FStream proxy that callers invoke.
 */
package com.dx.carmany.module.smack.stream;

import com.sd.lib.stream.FStream;

import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;

/**
 * 即时通讯代理
 */
public interface SmackStreamHandler extends FStream
{
    SmackStreamHandler DEFAULT = new ProxyBuilder().build(SmackStreamHandler.class);

    /**
     * 返回xmpp域名，例如xmpp.example.com
     *
     * @return
     */
    String getXmppDomain();

    /**
     * 连接配置
     *
     * @return
     */
    XMPPTCPConnectionConfiguration.Builder provideConfiguration();

    /**
     * 返回登录信息
     *
     * @return
     */
    LoginInfo getLoginInfo();

    /**
     * Immutable credential pair: both fields are final, set only by the constructor, and not
     * checked for null.
     */
    class LoginInfo
    {
        public final String username;
        public final String password;

        public LoginInfo(String username, String password)
        {
            this.username = username;
            this.password = password;
        }
    }
}
