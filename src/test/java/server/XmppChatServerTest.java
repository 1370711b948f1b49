package server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Random;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.chat2.ChatManager;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;
import org.jivesoftware.smackx.muc.MultiUserChat;
import org.jivesoftware.smackx.muc.MultiUserChatManager;
import org.jivesoftware.smackx.offline.OfflineMessageManager;
import org.jivesoftware.smackx.ping.PingManager;
import org.jxmpp.jid.EntityBareJid;
import org.jxmpp.jid.impl.JidCreate;
import org.jxmpp.jid.parts.Resourcepart;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The chat server (tools/ejabberd) as the app's Smack code uses it, with accounts made by {@link XmppAccounts}.
 * It must be running: .ci/run starts it and passes -Dxmpp.port; by hand, tools/ejabberd/run.sh start <new dir> first
 * (port 5222, which these tests take when xmpp.port is not given).
 */
public class XmppChatServerTest
{
    private static final String HOST = "127.0.0.1";
    private static final int PORT = Integer.getInteger("xmpp.port", 5222);
    private static final String DOMAIN = "xmpp.service.example";
    private static final String PASSWORD = "pass123456";

    private final List<XMPPTCPConnection> mConnections = new ArrayList<>();
    private String mUserA;
    private String mUserB;

    @Before
    public void register() throws Exception
    {
        final Random random = new Random();
        mUserA = String.format("13%09d", random.nextInt(1000000000));
        mUserB = String.format("15%09d", random.nextInt(1000000000));
        final XmppAccounts accounts = new XmppAccounts(HOST, PORT, DOMAIN);
        accounts.create(mUserA, PASSWORD);
        accounts.create(mUserB, PASSWORD);
    }

    @After
    public void disconnect()
    {
        for (XMPPTCPConnection connection : mConnections)
        {
            connection.disconnect();
        }
    }

    @Test
    public void chatMessageArrivesLive() throws Exception
    {
        final XMPPTCPConnection b = login(mUserB, true);
        final BlockingQueue<Message> inbox = new LinkedBlockingQueue<>();
        ChatManager.getInstanceFor(b).addIncomingListener((from, message, chat) -> inbox.add(message));

        final XMPPTCPConnection a = login(mUserA, true);
        ChatManager.getInstanceFor(a).chatWith(JidCreate.entityBareFrom(mUserB + "@" + DOMAIN)).send("你好");

        final Message message = inbox.poll(10, TimeUnit.SECONDS);
        assertNotNull(message);
        assertEquals("你好", message.getBody());
        assertEquals(mUserA, message.getFrom().getLocalpartOrNull().toString());
    }

    @Test
    public void offlineMessageIsFetchedBeforePresence() throws Exception
    {
        final XMPPTCPConnection a = login(mUserA, true);
        ChatManager.getInstanceFor(a).chatWith(JidCreate.entityBareFrom(mUserB + "@" + DOMAIN)).send("离线消息");
        // the server answers A's ping after it has handled A's message
        assertTrue(PingManager.getInstanceFor(a).pingMyServer());

        // as SmackManager does: log in without presence, fetch and delete the stored messages, then announce
        final XMPPTCPConnection b = login(mUserB, false);
        final OfflineMessageManager offline = new OfflineMessageManager(b);
        assertTrue(offline.supportsFlexibleRetrieval());
        final List<Message> messages = offline.getMessages();
        assertEquals(1, messages.size());
        assertEquals("离线消息", messages.get(0).getBody());
        offline.deleteMessages();
        assertEquals(0, offline.getMessageCount());
        b.sendStanza(new Presence(Presence.Type.available));
    }

    @Test
    public void groupMessageReachesJoinedMember() throws Exception
    {
        final EntityBareJid room = JidCreate.entityBareFrom("g" + mUserA + "@conference." + DOMAIN);

        // A opens the room and writes before B joins; B gets that from the history, as SmackGroupManager joins
        final MultiUserChat roomA = MultiUserChatManager.getInstanceFor(login(mUserA, true)).getMultiUserChat(room);
        final BlockingQueue<Message> inboxA = inbox(roomA);
        roomA.join(roomA.getEnterConfigurationBuilder(Resourcepart.from(mUserA)).requestNoHistory().build());
        roomA.sendMessage("群消息一");
        assertEquals("群消息一", inboxA.poll(10, TimeUnit.SECONDS).getBody());

        final MultiUserChat roomB = MultiUserChatManager.getInstanceFor(login(mUserB, true)).getMultiUserChat(room);
        final BlockingQueue<Message> inboxB = inbox(roomB);
        final Date since = new Date(System.currentTimeMillis() - TimeUnit.DAYS.toMillis(1));
        roomB.join(roomB.getEnterConfigurationBuilder(Resourcepart.from(mUserB)).requestHistorySince(since).build());
        assertEquals("群消息一", inboxB.poll(10, TimeUnit.SECONDS).getBody());

        roomA.sendMessage("群消息二");
        final Message message = inboxB.poll(10, TimeUnit.SECONDS);
        assertEquals("群消息二", message.getBody());
        assertEquals(mUserA, message.getFrom().getResourceOrEmpty().toString());
    }

    private XMPPTCPConnection login(String username, boolean sendPresence) throws Exception
    {
        final XMPPTCPConnectionConfiguration configuration = XMPPTCPConnectionConfiguration.builder()
                .setSecurityMode(ConnectionConfiguration.SecurityMode.disabled)
                .setHostAddressByNameOrIp(HOST)
                .setPort(PORT)
                .setXmppDomain(DOMAIN)
                .setUsernameAndPassword(username, PASSWORD)
                .setSendPresence(sendPresence)
                .build();
        final XMPPTCPConnection connection = new XMPPTCPConnection(configuration);
        mConnections.add(connection);
        connection.connect().login();
        return connection;
    }

    private static BlockingQueue<Message> inbox(MultiUserChat room)
    {
        final BlockingQueue<Message> inbox = new LinkedBlockingQueue<>();
        room.addMessageListener(message ->
        {
            if (message.getBody() != null)
            {
                inbox.add(message);
            }
        });
        return inbox;
    }
}
