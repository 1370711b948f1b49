package server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** The server's rules, through POSTs shaped like the app's (JSON params, token in the accessToken header). */
public class ServerTest
{
    private Server mServer;

    @Before
    public void setUp()
    {
        mServer = Server.start(0);
    }

    @After
    public void tearDown()
    {
        mServer.stop();
    }

    private JsonObject post(String token, String path, String json) throws IOException
    {
        final HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + mServer.getPort() + "/api/carmany" + path)
                .openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json; charset=utf-8");
        if (token != null)
        {
            c.setRequestProperty("accessToken", token);
        }
        try (OutputStream out = c.getOutputStream())
        {
            out.write(json.getBytes(StandardCharsets.UTF_8));
        }
        return JsonParser.parseString(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    /** Registers with the SMS code the server made, logs in; returns the token (dxId). */
    private String register(String mobile) throws IOException
    {
        assertEquals(0, post(null, "/user/queryTCarSmsVerifyCode", "{\"mobile\":\"" + mobile + "\",\"type\":1}").get("code").getAsInt());
        final String code = mServer.lastSmsCode(mobile);
        assertEquals(0, post(null, "/user/userRegister", "{\"mobile\":\"" + mobile + "\",\"code\":\"" + code
                + "\",\"password\":\"secret1\"}").get("code").getAsInt());
        final JsonObject login = post(null, "/user/login", "{\"mobile\":\"" + mobile + "\",\"password\":\"secret1\"}");
        assertEquals(0, login.get("code").getAsInt());
        return login.getAsJsonObject("data").get("dxId").getAsString();
    }

    @Test
    public void registerLoginAndQueryWithToken() throws IOException
    {
        final String token = register("13800000001");
        final JsonObject user = post(token, "/user/userQuery", "{}");
        assertEquals(0, user.get("code").getAsInt());
        assertEquals("13800000001", user.getAsJsonObject("data").get("mobile").getAsString());
        assertEquals(10000, post(null, "/user/userQuery", "{}").get("code").getAsInt());
        post(token, "/user/quit", "{}");
        assertEquals(10000, post(token, "/user/userQuery", "{}").get("code").getAsInt());
    }

    @Test
    public void wrongSmsCodeAndWrongPasswordAreRefused() throws IOException
    {
        post(null, "/user/queryTCarSmsVerifyCode", "{\"mobile\":\"13800000002\",\"type\":1}");
        final String wrong = mServer.lastSmsCode("13800000002").equals("000000") ? "111111" : "000000";
        final JsonObject refused = post(null, "/user/userRegister",
                "{\"mobile\":\"13800000002\",\"code\":\"" + wrong + "\",\"password\":\"secret1\"}");
        assertEquals("验证码错误", refused.get("msg").getAsString());
        assertEquals("该手机号未注册", post(null, "/user/login", "{\"mobile\":\"13800000002\",\"password\":\"secret1\"}")
                .get("msg").getAsString());

        register("13800000003");
        final JsonObject login = post(null, "/user/login", "{\"mobile\":\"13800000003\",\"password\":\"other\"}");
        assertEquals("密码错误", login.get("msg").getAsString());
    }

    @Test
    public void publishedPostIsListedAndCountsComments() throws IOException
    {
        final String author = register("13800000004");
        final String reader = register("13800000005");
        final String id = post(author, "/bbs/addBbs", "{\"categoryId\":\"2\",\"content\":\"新车提车\",\"type\":\"1\"}")
                .getAsJsonObject("data").get("bbsId").getAsString();
        post(reader, "/bbs/addTCarBbsComment", "{\"bbsId\":\"" + id + "\",\"content\":\"恭喜\",\"type\":1}");

        final JsonObject first = post(reader, "/bbs/queryBssHomeNew", "{\"type\":\"1\",\"category\":\"2\",\"pageNo\":\"1\",\"pageSize\":10}")
                .getAsJsonObject("data").getAsJsonArray("list").get(0).getAsJsonObject();
        assertEquals(id, first.get("id").getAsString());
        assertEquals("1", first.get("commentNum").getAsString());
        assertEquals(1, post(author, "/common/bbs/queryBbsCommentNum", "{}").getAsJsonObject("data").get("count").getAsInt());
    }

    @Test
    public void bidBelowTheRuleIsRefused() throws IOException
    {
        mServer.grantAdmin("13800000006");
        final String seller = register("13800000006");
        final String bidder = register("13800000007");
        final String order = post(bidder, "/user/addTCarSvipUpgradeOrder", "{\"payType\":0}").get("data").getAsString();
        assertTrue(mServer.markPaid(order.substring("out_trade_no=".length(), order.indexOf('&'))));

        final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        final String id = post(seller, "/auction/addSelfAuction", "{\"title\":\"二手轿车\",\"startPrice\":\"1000\",\"raisePrice\":\"100\","
                + "\"startTime\":\"" + format.format(new Date(System.currentTimeMillis() - 60000)) + "\",\"endTime\":\""
                + format.format(new Date(System.currentTimeMillis() + 3600000)) + "\",\"autoStatus\":\"1\",\"depositPrice\":\"0\"}")
                .get("data").getAsString();

        final String bid = "{\"auctionId\":\"" + id + "\",\"currentPrice\":\"%s\"}";
        assertEquals(0, post(bidder, "/auction/addTCarAuctionOrder", String.format(bid, "1100.0")).get("code").getAsInt());
        final JsonObject low = post(bidder, "/auction/addTCarAuctionOrder", String.format(bid, "1150.0"));
        assertEquals("出价不能低于1200.00元", low.get("msg").getAsString());
    }
}
