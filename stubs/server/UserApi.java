// Stand-in for the app's backend: accounts, certification, messages, records and memberships.
package server;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Pattern;

import server.Store.Order;
import server.Store.User;

import static server.Store.map;

/** Users of the carmany app. The access token is the user's dxId, valid from login until logout. */
final class UserApi
{
    private static final Pattern IDENTITY_CODE = Pattern.compile("\\d{15}|\\d{17}[\\dXx]");
    private static final int MIN_PASSWORD = 6;
    private static final String[] LEVEL_NAMES = {"", "普通用户", "普通会员", "超级会员", "钻石会员"};

    private final Server mServer;
    private final Store mStore;
    /** Membership plans: id to {id, logo, detail, price, level}. */
    private final Map<String, Map<String, Object>> mPlans = new LinkedHashMap<>();

    UserApi(Server server)
    {
        mServer = server;
        mStore = server.store;
        mPlans.put("1", map("id", "1", "logo", mStore.placeholder("plan_1", 0x42A5F5),
                "detail", "超级会员（永久）：不限发帖数量，可参与车辆竞拍", "price", "199.00", "level", 3));
        mPlans.put("2", map("id", "2", "logo", mStore.placeholder("plan_2", 0xAB47BC),
                "detail", "钻石会员（永久）：超级会员全部权益，专属钻石标识", "price", "599.00", "level", 4));
    }

    void routes()
    {
        mServer.route("/user/queryTCarSmsVerifyCode", this::smsCode);
        mServer.route("/user/userRegister", this::register);
        mServer.route("/user/login", this::login);
        mServer.route("/user/retrieveUserPwd", this::resetPassword);
        mServer.route("/user/quit", req -> {
            final User user = mStore.viewer(req);
            if (user != null)
            {
                user.loggedIn = false;
            }
            return "";
        });
        mServer.route("/user/userQuery", req -> json(mStore.user(req), mStore.user(req), req, mStore));
        mServer.route("/user/userOtherQuery", req -> json(mStore.userByIdOrMobile(req), mStore.viewer(req), req, mStore));
        mServer.route("/user/updateUserPart", this::update);
        mServer.route("/user/personalCertUser", this::certPersonal);
        mServer.route("/user/enterpriselCertUser", this::certEnterprise);
        mServer.route("/user/userMessage", req -> Store.page(mStore.user(req).messages, req));
        mServer.route("/common/bbs/QueryTcarDeallog", this::records);
        mServer.route("/bbs/queryTCarVipConfig", this::plans);
        mServer.route("/user/addTCarVipUpgradeOrder", req -> upgradeOrder(req, req.need("vipConfigId", "请选择会员套餐")));
        mServer.route("/user/addTCarSvipUpgradeOrder", req -> upgradeOrder(req, "2"));
        mServer.route("/user/vipUpgrade", this::shareReward);
    }

    /** The UserModel fields; isFriend and remark are as the viewer sees the user. */
    static Map<String, Object> json(User user, User viewer, Req req, Store store)
    {
        final boolean self = viewer != null && viewer.id.equals(user.id);
        final Map<String, Object> json = map("id", user.id, "userName", user.userName, "imgUrl", req.url(user.imgUrl),
                "gender", user.gender, "level", user.level, "isAdmin", store.admins.contains(user.mobile) ? 1 : 0,
                "mobile", user.mobile, "addr", user.addr, "type", user.type, "authStatus", user.authStatus,
                "vipEndTime", user.vipEndTime, "svipEndTime", user.svipEndTime,
                "isFriend", isFriend(user, viewer, store),
                "remark", viewer == null ? "" : viewer.remarks.getOrDefault(user.id, ""));
        if (self)
        {
            json.put("dxId", user.dxId);
            json.putAll(map("realName", user.realName, "identityCode", user.identityCode, "businessSpace", user.businessSpace,
                    "legalPerson", user.legalPerson, "companyNum", user.companyNum, "companyUrl", user.companyUrl));
        }
        return json;
    }

    /** 3 self, 2 blacklisted by the viewer, 1 friend, 4 friend request sent and pending, 0 none. */
    static int isFriend(User user, User viewer, Store store)
    {
        if (viewer == null)
        {
            return 0;
        }
        if (viewer.id.equals(user.id))
        {
            return 3;
        }
        if (viewer.blacklist.contains(user.id))
        {
            return 2;
        }
        if (viewer.friends.contains(user.id))
        {
            return 1;
        }
        return SocialApi.pendingApply(store, viewer.id, user.id) != null ? 4 : 0;
    }

    /** type 1 registration, 2 password reset. */
    private Object smsCode(Req req)
    {
        final String mobile = req.need("mobile", "请输入手机号");
        final String type = req.get("type");
        Store.checkMobile(mobile);
        final boolean registered = mStore.userByMobile(mobile) != null;
        if ("1".equals(type) && registered)
        {
            throw new ApiException("该手机号已注册");
        }
        if ("2".equals(type) && !registered)
        {
            throw new ApiException("该手机号未注册");
        }
        if (!"1".equals(type) && !"2".equals(type))
        {
            throw new ApiException("验证码类型错误");
        }
        mStore.sendCode(mobile, type);
        req.msg = "验证码已发送";
        return "";
    }

    private Object register(Req req)
    {
        final String mobile = req.need("mobile", "请输入手机号");
        Store.checkMobile(mobile);
        if (mStore.userByMobile(mobile) != null)
        {
            throw new ApiException("该手机号已注册");
        }
        final String password = checkPassword(req.need("password", "请输入密码"));
        mStore.useCode(mobile, "1", req.need("code", "请输入验证码"));
        final User user = new User();
        user.id = mStore.nextId();
        user.dxId = UUID.randomUUID().toString().replace("-", "");
        user.mobile = mobile;
        user.password = password;
        user.userName = req.get("userName").isEmpty() ? "车友" + mobile.substring(mobile.length() - 4) : req.get("userName");
        Server.chatAccounts("注册失败，聊天账号无法创建：", accounts -> accounts.create(mobile, password));
        mStore.users.put(user.id, user);
        mStore.message(user, "注册成功", "欢迎加入车友社区！");
        req.msg = "注册成功";
        return "";
    }

    private static String checkPassword(String password)
    {
        if (password.length() < MIN_PASSWORD)
        {
            throw new ApiException("密码至少" + MIN_PASSWORD + "位");
        }
        return password;
    }

    private Object login(Req req)
    {
        final User user = mStore.userByMobile(req.need("mobile", "请输入手机号"));
        if (user == null)
        {
            throw new ApiException("该手机号未注册");
        }
        if (!user.password.equals(req.get("password")))
        {
            throw new ApiException("密码错误");
        }
        user.loggedIn = true;
        req.msg = "登录成功";
        return json(user, user, req, mStore);
    }

    private Object resetPassword(Req req)
    {
        final String mobile = req.need("mobile", "请输入手机号");
        final User user = mStore.userByMobile(mobile);
        if (user == null)
        {
            throw new ApiException("该手机号未注册");
        }
        final String password = checkPassword(req.need("pwd", "请输入新密码"));
        mStore.useCode(mobile, "2", req.need("code", "请输入验证码"));
        Server.chatAccounts("重置失败，聊天密码无法修改：", accounts -> accounts.changePassword(mobile, user.password, password));
        user.password = password;
        user.loggedIn = false;
        req.msg = "密码已重置";
        return "";
    }

    private Object update(Req req)
    {
        final User user = mStore.user(req);
        if (!req.get("userName").isEmpty())
        {
            user.userName = req.get("userName");
        }
        if (!req.get("gender").isEmpty())
        {
            user.gender = req.getInt("gender", user.gender) == 0 ? 0 : 1;
        }
        if (!req.get("addr").isEmpty())
        {
            user.addr = req.get("addr");
        }
        if (!req.get("imgUrl").isEmpty())
        {
            user.imgUrl = req.get("imgUrl");
        }
        req.msg = "修改成功";
        return "";
    }

    /** Certification is reviewed at once: complete, well-formed details pass. */
    private void checkCanCertify(User user)
    {
        if (user.authStatus == 1)
        {
            throw new ApiException("您已通过认证");
        }
    }

    private Object certPersonal(Req req)
    {
        final User user = mStore.user(req);
        checkCanCertify(user);
        final String realName = req.need("realName", "请输入真实姓名");
        final String identityCode = req.need("identityCode", "请输入身份证号");
        if (!IDENTITY_CODE.matcher(identityCode).matches())
        {
            throw new ApiException("身份证号格式不正确");
        }
        user.realName = realName;
        user.identityCode = identityCode;
        user.addr = req.need("addr", "请输入地址");
        user.businessSpace = req.get("businessSpace");
        return certified(req, user, 1);
    }

    private Object certEnterprise(Req req)
    {
        final User user = mStore.user(req);
        checkCanCertify(user);
        user.legalPerson = req.need("legalPerson", "请输入法人姓名");
        user.companyNum = req.need("companyNum", "请输入营业执照号");
        user.businessSpace = req.need("businessSpace", "请输入经营场所");
        user.companyUrl = req.need("companyUrl", "请上传营业执照");
        return certified(req, user, 2);
    }

    private Object certified(Req req, User user, int type)
    {
        user.type = type;
        user.authStatus = 1;
        mStore.message(user, "认证通过", type == 1 ? "您的个人认证已通过审核。" : "您的企业认证已通过审核。");
        req.msg = "认证通过";
        return "";
    }

    /** Paid orders are the user's transactions. */
    private Object records(Req req)
    {
        final User user = mStore.user(req);
        final List<Map<String, Object>> list = new ArrayList<>();
        for (Order order : mStore.orders.values())
        {
            if (order.paid && order.userId.equals(user.id))
            {
                list.add(0, map("context", order.subject, "createTime", Store.time(order.createTime),
                        "amount", order.amount.toPlainString(), "logo", ""));
            }
        }
        return Store.page(list, req);
    }

    private Object plans(Req req)
    {
        final List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> plan : mPlans.values())
        {
            list.add(map("id", plan.get("id"), "logo", req.url((String) plan.get("logo")), "detail", plan.get("detail"),
                    "price", plan.get("price")));
        }
        return map("list", list);
    }

    private Object upgradeOrder(Req req, String planId)
    {
        final User user = mStore.user(req);
        final Map<String, Object> plan = mPlans.get(planId);
        if (plan == null)
        {
            throw new ApiException("会员套餐不存在");
        }
        final int level = (Integer) plan.get("level");
        if (user.level >= level)
        {
            throw new ApiException("您已是" + LEVEL_NAMES[user.level]);
        }
        final Order order = mStore.order(user.id, "开通" + LEVEL_NAMES[level], new BigDecimal((String) plan.get("price")),
                req.getInt("payType", -1), paid -> setLevel(user, level));
        return Store.payParams(order);
    }

    private void setLevel(User user, int level)
    {
        if (user.level < level)
        {
            user.level = level;
            mStore.message(user, "会员升级", "您已成为" + LEVEL_NAMES[level] + "。");
        }
    }

    /** Sharing the app makes a plain user a 普通会员. */
    private Object shareReward(Req req)
    {
        final User user = mStore.user(req);
        if (user.level < 2)
        {
            setLevel(user, 2);
            req.msg = "分享成功，已升级为普通会员";
        }
        return "";
    }
}
