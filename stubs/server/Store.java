// Stand-in for the app's backend: the data shared by the areas, in memory.
package server;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Consumer;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

/**
 * Users, SMS codes, orders and files, shared by all areas. Everything is read and changed under the server's lock.
 */
final class Store
{
    static final String FILES = "/files/";
    static final String SHARE = "/share/";
    private static final long CODE_LIFE = 5 * 60 * 1000L;
    /** This backend's WeChat merchant account: the app id and merchant id it pays to, and its signing key. */
    static final String WECHAT_APP_ID = "wx0000000000000001";
    static final String WECHAT_MCH_ID = "1000000001";
    private static final String WECHAT_KEY = UUID.randomUUID().toString().replace("-", "");
    private static final Pattern MOBILE = Pattern.compile("1\\d{10}");

    final Path filesDir;
    final SecureRandom random = new SecureRandom();
    private long mSeq = 1000;

    final Map<String, User> users = new LinkedHashMap<>();
    final Set<String> admins = new HashSet<>();
    /** "mobile|type" to the code and its expiry. */
    private final Map<String, String[]> mCodes = new HashMap<>();
    final Map<String, String> lastCodes = new HashMap<>();
    final Map<String, Order> orders = new LinkedHashMap<>();
    final Map<String, String> sharePages = new HashMap<>();
    final List<SocialApi.Apply> applies = new ArrayList<>();
    final Map<String, AuctionApi.Auction> auctions = new LinkedHashMap<>();
    /** Post categories of the home page (seeded), by id. */
    final Map<String, Map<String, Object>> categories = new LinkedHashMap<>();
    /** Splash ads booked by operators: {name, url, img}. */
    final List<Map<String, Object>> splashAds = new ArrayList<>();

    Store(Path filesDir)
    {
        this.filesDir = filesDir;
    }

    String nextId()
    {
        return String.valueOf(++mSeq);
    }

    static String time(long ms)
    {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(ms));
    }

    static long parseTime(String text)
    {
        try
        {
            return new SimpleDateFormat(text.length() > 10 ? "yyyy-MM-dd HH:mm:ss" : "yyyy-MM-dd").parse(text).getTime();
        } catch (ParseException e)
        {
            throw new ApiException("时间格式不正确：" + text);
        }
    }

    static BigDecimal money(String text, String name)
    {
        try
        {
            return new BigDecimal(text.trim()).setScale(2, RoundingMode.HALF_UP);
        } catch (NumberFormatException e)
        {
            throw new ApiException(name + "格式不正确");
        }
    }

    static Map<String, Object> map(Object... keyValues)
    {
        final Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keyValues.length; i += 2)
        {
            map.put((String) keyValues[i], keyValues[i + 1]);
        }
        return map;
    }

    /** One page of a list, with the paging fields the clients read. */
    static Map<String, Object> page(List<?> all, int pageNo, int pageSize)
    {
        pageNo = Math.max(1, pageNo);
        pageSize = pageSize > 0 ? pageSize : 10;
        final int from = Math.min(all.size(), (pageNo - 1) * pageSize);
        final int to = Math.min(all.size(), from + pageSize);
        final int totalPage = (all.size() + pageSize - 1) / pageSize;
        return map("pageNo", pageNo, "pageSize", pageSize, "total", all.size(), "totalPage", totalPage,
                "hasNextPage", pageNo < totalPage, "list", new ArrayList<>(all.subList(from, to)));
    }

    static Map<String, Object> page(List<?> all, Req req)
    {
        return page(all, req.getInt("pageNo", 1), req.getInt("pageSize", 10));
    }

    // ---------------------------------------------------------------- users

    User user(Req req)
    {
        final User user = req.token == null ? null : userByToken(req.token);
        if (user == null)
        {
            throw new ApiException(ApiException.LOGIN, "请先登录");
        }
        return user;
    }

    /** The caller when logged in, else null. */
    User viewer(Req req)
    {
        return req.token == null ? null : userByToken(req.token);
    }

    private User userByToken(String token)
    {
        for (User user : users.values())
        {
            if (user.loggedIn && token.equals(user.dxId))
            {
                return user;
            }
        }
        return null;
    }

    User userByMobile(String mobile)
    {
        for (User user : users.values())
        {
            if (user.mobile.equals(mobile))
            {
                return user;
            }
        }
        return null;
    }

    User userById(String id)
    {
        final User user = users.get(id);
        if (user == null)
        {
            throw new ApiException("用户不存在");
        }
        return user;
    }

    /** The user named by userId, or by mobile when userId is empty. */
    User userByIdOrMobile(Req req)
    {
        final String id = req.get("userId");
        final User user = id.isEmpty() ? userByMobile(req.get("mobile")) : users.get(id);
        if (user == null)
        {
            throw new ApiException("用户不存在");
        }
        return user;
    }

    void message(User user, String title, String content)
    {
        user.messages.add(0, map("title", title, "content", content, "createTime", time(System.currentTimeMillis()),
                "logo", ""));
    }

    // ---------------------------------------------------------------- SMS codes

    static void checkMobile(String mobile)
    {
        if (!MOBILE.matcher(mobile).matches())
        {
            throw new ApiException("请输入正确的手机号");
        }
    }

    /** Makes a code for a mobile and a purpose and prints it, as an SMS service would deliver it. */
    void sendCode(String mobile, String purpose)
    {
        checkMobile(mobile);
        final String code = String.format("%06d", random.nextInt(1000000));
        mCodes.put(mobile + "|" + purpose, new String[]{code, String.valueOf(System.currentTimeMillis() + CODE_LIFE)});
        lastCodes.put(mobile, code);
        System.out.println("SMS to " + mobile + " (" + purpose + "): verification code " + code);
    }

    /** Checks and uses up a code. */
    void useCode(String mobile, String purpose, String code)
    {
        final String[] sent = mCodes.get(mobile + "|" + purpose);
        if (sent == null || Long.parseLong(sent[1]) < System.currentTimeMillis())
        {
            throw new ApiException("验证码已失效，请重新获取");
        }
        if (!sent[0].equals(code))
        {
            throw new ApiException("验证码错误");
        }
        mCodes.remove(mobile + "|" + purpose);
    }

    // ---------------------------------------------------------------- orders

    /** Records an unpaid order; what was bought is applied by {@code onPaid} once it is paid. */
    Order order(String userId, String subject, BigDecimal amount, int payType, Consumer<Order> onPaid)
    {
        if (payType != 0 && payType != 1)
        {
            throw new ApiException("不支持的支付方式");
        }
        final Order order = new Order();
        order.no = "D" + System.currentTimeMillis() + nextId();
        order.userId = userId;
        order.subject = subject;
        order.amount = amount.setScale(2, RoundingMode.HALF_UP);
        order.payType = payType;
        order.createTime = System.currentTimeMillis();
        order.onPaid = onPaid;
        orders.put(order.no, order);
        return order;
    }

    /** The payment parameters for the client's payment SDK: an Alipay order string, or WeChat's fields. */
    static Map<String, String> wechatParams(Order order)
    {
        final Map<String, String> params = new LinkedHashMap<>();
        params.put("appid", WECHAT_APP_ID);
        params.put("partnerid", WECHAT_MCH_ID);
        // WeChat's app payment takes the prepay id that its unified order API returns, but this
        // stub puts its own order number here, so no order on WeChat's side stands behind these
        // parameters.
        params.put("prepayid", order.no);
        params.put("packagevalue", "Sign=WXPay");
        params.put("noncestr", UUID.randomUUID().toString().replace("-", ""));
        params.put("timestamp", String.valueOf(order.createTime / 1000));
        // WeChat's app pay sign: MD5 of the fields in name order and the merchant key.
        final String signed = "appid=" + params.get("appid") + "&noncestr=" + params.get("noncestr") + "&package="
                + params.get("packagevalue") + "&partnerid=" + params.get("partnerid") + "&prepayid=" + order.no
                + "&timestamp=" + params.get("timestamp") + "&key=" + WECHAT_KEY;
        try
        {
            final StringBuilder sign = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(signed.getBytes(StandardCharsets.UTF_8)))
            {
                sign.append(String.format("%02X", b));
            }
            params.put("sign", sign.toString());
        } catch (NoSuchAlgorithmException e)
        {
            throw new IllegalStateException(e);
        }
        return params;
    }

    static String alipayParams(Order order)
    {
        // Alipay's app payment SDK takes a signed order string carrying fields such as app_id,
        // method and biz_content, but this stub gives only the order number, amount and subject,
        // with no signature.
        return "out_trade_no=" + order.no + "&total_amount=" + order.amount.toPlainString() + "&subject=" + order.subject;
    }

    /** The carmany clients read the parameters as text in both cases. */
    static String payParams(Order order)
    {
        return order.payType == 0 ? alipayParams(order) : Server.GSON.toJson(wechatParams(order));
    }

    boolean markPaid(String orderNo)
    {
        final Order order = orders.get(orderNo);
        if (order == null || order.paid)
        {
            return false;
        }
        order.paid = true;
        if (order.onPaid != null)
        {
            order.onPaid.accept(order);
        }
        return true;
    }

    // ---------------------------------------------------------------- files

    /** Keeps an uploaded file; returns its path under {@link #FILES}. */
    String saveFile(String fileName, byte[] bytes, int offset, int length) throws IOException
    {
        final int dot = fileName.lastIndexOf('.');
        final String ext = dot >= 0 ? fileName.substring(dot).replaceAll("[^.A-Za-z0-9]", "") : "";
        final String name = UUID.randomUUID().toString().replace("-", "") + ext;
        Files.write(filesDir.resolve(name), Arrays.copyOfRange(bytes, offset, offset + length));
        return FILES + name;
    }

    /** A plain one-colour square (seed logos have no art); returns its path under {@link #FILES}. */
    String placeholder(String name, int rgb)
    {
        final BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        final Graphics2D g = image.createGraphics();
        g.setColor(new Color(rgb));
        g.fillRect(0, 0, 64, 64);
        g.dispose();
        try
        {
            final ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(image, "png", out);
            Files.write(filesDir.resolve(name + ".png"), out.toByteArray());
        } catch (IOException e)
        {
            throw new IllegalStateException(e);
        }
        return FILES + name + ".png";
    }

    /** Share info for an item: a link to a small page with its text, served by this server. */
    Map<String, Object> share(Req req, String kind, String id, String title, String content, String icon)
    {
        final String path = SHARE + kind + "/" + id;
        sharePages.put(path, "<html><head><meta charset=\"utf-8\"><title>" + escape(title) + "</title></head><body><h3>"
                + escape(title) + "</h3><p>" + escape(content) + "</p></body></html>");
        return map("title", title, "content", content, "icon", req.url(icon), "link", req.origin + path);
    }

    private static String escape(String text)
    {
        return String.valueOf(text).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    // ---------------------------------------------------------------- records

    static final class User
    {
        String id;
        /** Also the access token. */
        String dxId;
        String mobile;
        String password;
        String userName;
        String imgUrl = "";
        String addr = "";
        int gender = 1;
        /** 1 plain, 2 普通会员, 3 超级会员, 4 钻石会员. */
        int level = 1;
        /** Certification: 0 none, 1 personal, 2 enterprise; authStatus 1 passed, -1 not certified. */
        int type;
        int authStatus = -1;
        String realName = "";
        String identityCode = "";
        String businessSpace = "";
        String legalPerson = "";
        String companyNum = "";
        String companyUrl = "";
        String vipEndTime = "";
        String svipEndTime = "";
        boolean loggedIn;
        final Set<String> friends = new LinkedHashSet<>();
        final Set<String> blacklist = new LinkedHashSet<>();
        /** Friend id to the remark this user gave them. */
        final Map<String, String> remarks = new HashMap<>();
        final List<Map<String, Object>> messages = new ArrayList<>();
        /** When the user last read the comments and replies addressed to them. */
        long commentsReadAt;
    }

    static final class Order
    {
        String no;
        String userId;
        String subject;
        BigDecimal amount;
        int payType;
        long createTime;
        boolean paid;
        Consumer<Order> onPaid;
    }
}
