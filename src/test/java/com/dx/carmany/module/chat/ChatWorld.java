/*
 * A JUnit rule that gives each test its own world. It starts a local Server on a free port, points
 * the app's api.url and xmpp.host at it, and gives the server the chat server's accounts. Peer
 * objects stand for other users: they register and log in over raw HTTP, then connect with their
 * own Smack connection and queue each incoming message body. The static helpers run the app's own
 * request code through Result, whose await turns the Robolectric main looper until the callback
 * finishes; waitFor, runUntil and waitOnMain poll a condition while turning the looper the same
 * way. after() undoes the set-up in turn: it logs out the app, disconnects the peers, clears the
 * accounts and stops the server.
 */
package com.dx.carmany.module.chat;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.dx.carmany.app.App;
import com.dx.carmany.app.AppSettings;
import com.dx.carmany.common.AppInterface;
import com.dx.carmany.model.resp_data.LoginResponseData;
import com.dx.carmany.module.common.user.UserModel;
import com.dx.carmany.module.http.core.AppRequestCallback;
import com.dx.carmany.module.im.message.IMMessageText;
import com.dx.carmany.module.im.model.MessageGroupModel;
import com.dx.carmany.module.im.model.MessageModel;
import com.dx.carmany.module.im.model.MessageSingleModel;
import com.dx.carmany.module.smack.core.SmackManager;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sd.lib.imsdk.IMMessageItem;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.chat2.ChatManager;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;
import org.jivesoftware.smackx.muc.MultiUserChat;
import org.jivesoftware.smackx.muc.MultiUserChatManager;
import org.junit.rules.ExternalResource;
import org.jxmpp.jid.impl.JidCreate;
import org.jxmpp.jid.parts.Resourcepart;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import server.Server;
import server.XmppAccounts;

/**
 * The world around the app in the chat tests: the server replacement (a registered user gets a chat account on the
 * ejabberd of .ci/run, -Dxmpp.port) and friends using another device: their own HTTP calls and Smack login. A test's
 * rule; its static helpers serve the other tests too.
 */
public final class ChatWorld extends ExternalResource
{
    /**
     * Every account made here uses this one password, the app user's and the peers' alike, so any
     * of them can log in through the app too.
     */
    public static final String PASSWORD = "pass123456";

    private static final Gson GSON = new Gson();
    private static final Random RANDOM = new Random();

    public final Server server;
    /**
     * Kept so that after() can disconnect every peer a test made.
     */
    private final List<Peer> mPeers = new ArrayList<>();
    public ChatWorld()
    {
        // Port 0 makes the server take a free port, which getPort reports; the API URL and the
        // peers' calls are built from it.
        server = Server.start(0);
        System.setProperty("api.url", "http://127.0.0.1:" + server.getPort());
        System.setProperty("xmpp.host", "127.0.0.1");
        Server.setAccounts(new XmppAccounts("127.0.0.1", AppSettings.xmppPort(5222), XmppAccounts.DOMAIN));
    }

    @Override
    protected void after()
    {
        // App can be null when no application was created; logging out first ends the app's chat
        // session before the accounts go.
        if (App.getInstance() != null)
            App.getInstance().logout();
        for (Peer peer : mPeers)
            peer.disconnect();
        Server.setAccounts(null);
        server.stop();
    }

    public static String newMobile()
    {
        // "1", then a digit from 3 to 8, then nine zero-padded digits: for example 5 and 12345
        // give 15000012345, always 11 digits. Two calls can collide, though rarely.
        return String.format("1%d%09d", 3 + RANDOM.nextInt(6), RANDOM.nextInt(1000000000));
    }

    public void registerThroughApp(String mobile, String userName)
    {
        register(server, mobile, userName);
    }

    /**
     * Registers through the app's requests: SMS code, then register.
     */
    public static void register(Server server, String mobile, String userName)
    {
        final Result<String> code = new Result<String>()
        {
        };
        // The code request comes first so that the server holds an SMS code for this mobile;
        // lastSmsCode reads that code back for the register request.
        AppInterface.requestRegisterCode(mobile, code);
        code.await();
        final Result<String> register = new Result<String>()
        {
        };
        AppInterface.requestRegister(userName, mobile, server.lastSmsCode(mobile), PASSWORD, register);
        register.await();
    }

    /**
     * Logs in as LoginActivity does, then waits for the chat server's login.
     */
    public UserModel loginThroughApp(String mobile)
    {
        final UserModel user = login(mobile);
        // The app logs in to the chat server in the background, after processLogin, so the wait
        // starts only once login has returned.
        waitFor("chat server login", () -> SmackManager.getInstance().isLogin());
        return user;
    }

    /**
     * Logs in as LoginActivity does: the login request, then App.processLogin.
     */
    public static UserModel login(String mobile)
    {
        final UserModel user = requestLogin(mobile);
        App.getInstance().processLogin(user, mobile, PASSWORD);
        return user;
    }

    /**
     * The app's login request; answers the user.
     */
    public static UserModel requestLogin(String mobile)
    {
        final Result<LoginResponseData> login = new Result<LoginResponseData>()
        {
        };
        AppInterface.requestLogin(mobile, PASSWORD, login);
        return login.await();
    }

    /**
     * A friend with another device: registered, logged in to the API and, when online, to the chat server.
     */
    public Peer newPeer(String userName) throws Exception
    {
        // The Peer constructor registers and logs in over HTTP at once, so a failed call throws
        // from here.
        final Peer peer = new Peer(newMobile(), userName);
        mPeers.add(peer);
        return peer;
    }

    /**
     * Runs the main looper, its clock going along, until the condition holds (15 s at most).
     */
    public static void waitFor(String what, BooleanSupplier condition)
    {
        // idle runs all due tasks without moving the clock; the loop that follows also moves it.
        shadowOf(Looper.getMainLooper()).idle();
        runUntil(what, condition);
    }

    /**
     * waitFor's loop, for a wait that idles its own way first.
     */
    public static void runUntil(String what, BooleanSupplier condition)
    {
        // The 15 s limit is real time, read from nanoTime; each turn moves the looper clock 10 ms
        // and sleeps 10 ms, so background threads make progress and the fake clock keeps roughly
        // in step.
        final long end = System.nanoTime() + TimeUnit.SECONDS.toNanos(15);
        while (!condition.getAsBoolean())
        {
            assertTrue("timed out: " + what, System.nanoTime() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            try
            {
                Thread.sleep(10);
            } catch (InterruptedException e)
            {
                throw new IllegalStateException(e);
            }
        }
    }

    /**
     * Idles the main looper, its clock standing, until the condition holds (10 s at most).
     */
    public static void waitOnMain(BooleanSupplier condition)
    {
        // Unlike runUntil, the clock never moves here, so delayed tasks stay pending; the loop
        // stops on the 10 s limit, and the final assert turns a timeout into a failure.
        final long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end)
        {
            shadowOf(Looper.getMainLooper()).idle();
            try
            {
                Thread.sleep(10);
            } catch (InterruptedException e)
            {
                throw new RuntimeException(e);
            }
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    /**
     * Depth first, first match wins. String.equals is false for any CharSequence that is not a
     * String, so only descriptions set as Strings can match.
     */
    public static View findByDescription(View view, String description)
    {
        if (description.equals(view.getContentDescription()))
            return view;
        if (view instanceof ViewGroup)
        {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
            {
                final View found = findByDescription(((ViewGroup) view).getChildAt(i), description);
                if (found != null)
                    return found;
            }
        }
        return null;
    }

    /**
     * The data of an app request, once it answered OK; made as an anonymous subclass, so the callback knows its type.
     */
    public static class Result<T> extends AppRequestCallback<T>
    {
        /**
         * Volatile, so the waiting loop sees values written by whichever thread runs the
         * callbacks.
         */
        private volatile boolean mDone;
        private volatile T mData;
        private volatile String mError;

        @Override
        public void onSuccess()
        {
            mData = getData();
        }

        @Override
        public void onError(Exception e)
        {
            // The base class's handling is kept; the error is recorded so that await can fail with
            // its text.
            super.onError(e);
            mError = String.valueOf(e);
        }

        @Override
        public void onFinish()
        {
            super.onFinish();
            // Set after the base class's work, and only here, because it is the signal await waits
            // for.
            mDone = true;
        }

        public T await()
        {
            waitFor("request", () -> mDone);
            // A request that succeeded but had no data returns null.
            assertTrue("request failed: " + mError, mError == null);
            return mData;
        }
    }

    /**
     * Another user on another device.
     */
    public final class Peer
    {
        public final String mobile;
        public final String userName;
        /**
         * The user's id from the login data, which the app's friend request uses.
         */
        public final String id;
        /**
         * The login's dxId, sent as the accessToken header on this user's API calls.
         */
        private final String mToken;
        /**
         * Null until connect; disconnect does nothing while it is null.
         */
        private XMPPTCPConnection mConnection;
        private final BlockingQueue<Message> mInbox = new LinkedBlockingQueue<>();

        Peer(String mobile, String userName) throws Exception
        {
            this.mobile = mobile;
            this.userName = userName;
            // Same order as the app: the SMS code request (type "1"), the register request with
            // the code the server last issued, then login for the id and token.
            ChatWorld.this.api(null, "/user/queryTCarSmsVerifyCode", "mobile", mobile, "type", "1");
            ChatWorld.this.api(null, "/user/userRegister", "mobile", mobile, "code", server.lastSmsCode(mobile), "password", PASSWORD, "userName", userName);
            final JsonObject user = ChatWorld.this.api(null, "/user/login", "mobile", mobile, "password", PASSWORD).getAsJsonObject();
            id = user.get("id").getAsString();
            mToken = user.get("dxId").getAsString();
        }

        /**
         * Calls the API as this user; returns the envelope's data, fails on another code.
         */
        public JsonElement api(String path, String... params) throws Exception
        {
            return ChatWorld.this.api(mToken, path, params);
        }

        /**
         * Accepts the pending friend requests sent to this user.
         */
        public void acceptFriendRequests() throws Exception
        {
            // Only the first page of ten requests is read; status 0 entries are agreed and all
            // others are skipped.
            for (JsonElement item : api("/im/applyTCarImFriend", "pageNo", "1", "pageSize", "10").getAsJsonObject().getAsJsonArray("list"))
            {
                final JsonObject apply = item.getAsJsonObject();
                if (apply.get("status").getAsInt() == 0)
                    api("/im/agreeTCarImFriend", "id", apply.get("id").getAsString());
            }
        }

        /**
         * Logs in to the chat server; messages to this user queue up in the inbox.
         */
        public void connect() throws Exception
        {
            // A plain connection to the local chat server with TLS off. It logs in as this user's
            // mobile with its own resource, so it is a session apart from any app login of the
            // same account.
            mConnection = new XMPPTCPConnection(XMPPTCPConnectionConfiguration.builder()
                    .setSecurityMode(ConnectionConfiguration.SecurityMode.disabled)
                    .setHostAddressByNameOrIp("127.0.0.1")
                    .setPort(AppSettings.xmppPort(5222))
                    .setXmppDomain(XmppAccounts.DOMAIN)
                    .setUsernameAndPassword(mobile, PASSWORD)
                    .setResource("peer")
                    .build());
            mConnection.connect().login();
            // The listener is registered only after login, so only messages that arrive after that
            // point reach the inbox.
            ChatManager.getInstanceFor(mConnection).addIncomingListener((from, message, chat) -> keep(message));
        }

        private void keep(Message message)
        {
            // Stanzas without a body, such as chat states, are dropped, so receive only ever
            // returns real messages.
            if (message.getBody() != null)
                mInbox.add(message);
        }

        public void disconnect()
        {
            if (mConnection != null)
                mConnection.disconnect();
        }

        /**
         * Enters a group's room, as the app's SmackGroupManager does.
         */
        public void joinGroup(String groupId) throws Exception
        {
            // The room address is the group id at the conference subdomain; the member nickname is
            // the mobile.
            final MultiUserChat chat = MultiUserChatManager.getInstanceFor(mConnection)
                    .getMultiUserChat(JidCreate.entityBareFrom(groupId + "@conference." + XmppAccounts.DOMAIN));
            // The listener is added before joining so nothing sent after entry is missed; no
            // history is requested, so earlier room messages are never queued.
            chat.addMessageListener(this::keep);
            chat.join(chat.getEnterConfigurationBuilder(Resourcepart.from(mobile)).requestNoHistory().build());
        }

        /**
         * The next message body that reached this user, from a chat or a joined room; the app runs meanwhile.
         */
        public <T extends MessageModel> T receive(Class<T> clazz)
        {
            final Message[] message = new Message[1];
            // poll never blocks, so waitFor keeps the app's looper running while the message
            // travels. The one-element array carries the polled message out of the lambda.
            waitFor(userName + " receives", () -> (message[0] = mInbox.poll()) != null);
            return GSON.fromJson(message[0].getBody(), clazz);
        }

        /**
         * Sends a text to a user in the app's message body.
         */
        public void sendText(String toMobile, String text) throws Exception
        {
            final MessageSingleModel model = new MessageSingleModel();
            fill(model, text);
            // A one-to-one chat goes to the recipient's bare address, mobile at the chat domain.
            ChatManager.getInstanceFor(mConnection).chatWith(JidCreate.entityBareFrom(toMobile + "@" + XmppAccounts.DOMAIN))
                    .send(GSON.toJson(model));
        }

        /**
         * Sends a text to a joined room in the app's group message body.
         */
        public void sendGroupText(String groupId, String groupName, String text) throws Exception
        {
            final MessageGroupModel model = new MessageGroupModel();
            fill(model, text);
            model.setGroup_id(groupId);
            model.setGroup_name(groupName);
            // Works only in a room this peer has joined through joinGroup.
            MultiUserChatManager.getInstanceFor(mConnection)
                    .getMultiUserChat(JidCreate.entityBareFrom(groupId + "@conference." + XmppAccounts.DOMAIN))
                    .sendMessage(GSON.toJson(model));
        }

        /**
         * Fills the fields the app reads from a message body: a fresh id, the current time, the
         * text item's type, and its content serialized for the network, with this peer as the
         * sender.
         */
        private void fill(MessageModel model, String text)
        {
            final IMMessageText item = new IMMessageText();
            item.setText(text);
            model.setMsg_id(UUID.randomUUID().toString());
            model.setCreate_time(System.currentTimeMillis());
            model.setMsg_type(item.getType());
            model.setMsg_content(item.serialize(IMMessageItem.SerializeType.network));
            model.setUser_id(mobile);
            model.setUser_name(userName);
        }
    }

    /**
     * POSTs JSON params to the server replacement's API; returns the envelope's data, fails on a code other than 0.
     */
    private JsonElement api(String token, String path, String... params) throws Exception
    {
        final JsonObject body = new JsonObject();
        // Params come in key/value pairs: ("mobile", "m", "type", "1") becomes
        // {"mobile":"m","type":"1"}. An odd count throws at the missing value.
        for (int i = 0; i < params.length; i += 2)
            body.addProperty(params[i], params[i + 1]);

        final HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1:" + server.getPort() + Server.API + path).openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
        if (token != null)
            connection.setRequestProperty("accessToken", token);
        try (OutputStream out = connection.getOutputStream())
        {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        // getInputStream throws on an HTTP error status, so a failed call ends the test before its
        // code is checked.
        final JsonObject envelope = JsonParser.parseString(read(connection.getInputStream())).getAsJsonObject();
        assertTrue(path + ": " + envelope, envelope.get("code").getAsInt() == 0);
        return envelope.get("data");
    }

    public static String read(InputStream in) throws Exception
    {
        // The try closes the stream it was handed. The body is collected in 8 KB chunks and
        // decoded as UTF-8.
        try (InputStream input = in)
        {
            final ByteArrayOutputStream out = new ByteArrayOutputStream();
            final byte[] buffer = new byte[8192];
            int count;
            while ((count = input.read(buffer)) != -1)
                out.write(buffer, 0, count);
            return out.toString("UTF-8");
        }
    }
}
