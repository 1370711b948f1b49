// Stand-in for the app's server, chat accounts: a user who registers gets an account on the XMPP server (ejabberd,
// tools/ejabberd), user name = mobile, password = app password, made by in-band registration (XEP-0077) over the
// plain c2s stream that tools/ejabberd/ejabberd.yml opens to 127.0.0.1; a password reset changes it there too, and
// the users a user blacklists are blocked for that account (XEP-0191).
package server;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;
import org.jivesoftware.smackx.iqregister.AccountManager;
import org.jxmpp.jid.parts.Localpart;

public class XmppAccounts
{
    /** The chat domain of tools/ejabberd/ejabberd.yml, the one the app's XMPP setting names. */
    public static final String DOMAIN = "xmpp.service.example";

    private final String mHost;
    private final int mPort;
    private final String mDomain;

    public XmppAccounts(String host, int port, String domain)
    {
        mHost = host;
        mPort = port;
        mDomain = domain;
    }

    /**
     * Creates the account; throws if the server refuses it (an XMPPErrorException with conflict when the name is
     * taken) or cannot be reached.
     */
    public void create(String username, String password) throws Exception
    {
        final XMPPTCPConnection connection = connection();
        try
        {
            connection.connect();
            final AccountManager accountManager = AccountManager.getInstance(connection);
            accountManager.sensitiveOperationOverInsecureConnection(true);
            accountManager.createAccount(Localpart.from(username), password);
        } finally
        {
            connection.disconnect();
        }
    }

    /** Gives the account a new password (XEP-0077), logged in with the old one. */
    public void changePassword(String username, String oldPassword, String password) throws Exception
    {
        final XMPPTCPConnection connection = connection();
        try
        {
            connection.connect().login(username, oldPassword);
            final AccountManager accountManager = AccountManager.getInstance(connection);
            accountManager.sensitiveOperationOverInsecureConnection(true);
            accountManager.changePassword(password);
        } finally
        {
            connection.disconnect();
        }
    }

    /**
     * Blocks (XEP-0191) the other account for this one: the server passes no stanza between them, so the user gets no
     * more messages from the other; block false unblocks it.
     */
    public void block(String username, String password, String other, boolean block) throws Exception
    {
        final IQ request = new IQ(block ? "block" : "unblock", "urn:xmpp:blocking")
        {
            @Override
            protected IQChildElementXmlStringBuilder getIQChildElementBuilder(IQChildElementXmlStringBuilder xml)
            {
                xml.rightAngleBracket();
                xml.halfOpenElement("item").attribute("jid", other + "@" + mDomain).closeEmptyElement();
                return xml;
            }
        };
        request.setType(IQ.Type.set);
        final XMPPTCPConnection connection = connection();
        try
        {
            connection.connect().login(username, password);
            connection.createStanzaCollectorAndSend(request).nextResultOrThrow();
        } finally
        {
            connection.disconnect();
        }
    }

    /** A connection that logs in without presence, so that the user's offline messages stay for the app. */
    private XMPPTCPConnection connection() throws Exception
    {
        return new XMPPTCPConnection(XMPPTCPConnectionConfiguration.builder()
                .setSecurityMode(ConnectionConfiguration.SecurityMode.disabled)
                .setHostAddressByNameOrIp(mHost)
                .setPort(mPort)
                .setXmppDomain(mDomain)
                .setSendPresence(false)
                .build());
    }
}
