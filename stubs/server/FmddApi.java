// Stand-in for the short-video part's backend (api/vedio): its own users, videos, questions, points and VIP.
package server;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Predicate;

import server.Store.Order;

import static server.Store.map;

/**
 * The short-video app's API: paths from the host root, the same envelope, the token (from login) in the
 * ACCESSTOKEN header. File URLs are answered as paths, which that client puts after its base URL.
 */
final class FmddApi
{
    /** Yuan per point. */
    private static final BigDecimal SCALE = new BigDecimal("0.1");

    private final Server mServer;
    private final Store mStore;
    private final Map<String, FUser> mUsers = new LinkedHashMap<>();
    private final Map<String, String> mCategories = new LinkedHashMap<>();
    /** VIP plans: {rechargeConfigId, monthNum, monthNumAmt, oldMonthNumAmt}. */
    private final Map<String, Map<String, Object>> mPlans = new LinkedHashMap<>();
    private final List<Video> mVideos = new ArrayList<>();
    private final List<Map<String, Object>> mQuestions = new ArrayList<>();
    private final List<Map<String, Object>> mAnswers = new ArrayList<>();
    private final List<Map<String, Object>> mFlows = new ArrayList<>();

    FmddApi(Server server)
    {
        mServer = server;
        mStore = server.store;
        final String[] names = {"创意发明", "专利技术", "科普知识", "生活技巧"};
        for (int i = 0; i < names.length; i++)
        {
            mCategories.put(String.valueOf(i + 1), names[i]);
        }
        final String[][] plans = {{"1", "30", "38"}, {"3", "78", "114"}, {"12", "268", "456"}};
        for (int i = 0; i < plans.length; i++)
        {
            mPlans.put(String.valueOf(i + 1), map("rechargeConfigId", String.valueOf(i + 1), "monthNum", plans[i][0],
                    "monthNumAmt", plans[i][1], "oldMonthNumAmt", plans[i][2]));
        }
    }

    void routes()
    {
        mServer.routePrefix("/api/vedio/userRegister/get/code/", req -> {
            mStore.sendCode(req.tail[0], "fmdd");
            req.msg = "验证码已发送";
            return "";
        });
        mServer.route("/api/vedio/user/register", this::register);
        mServer.route("/api/vedio/user/login", this::login);
        mServer.route("/api/vedio/user/cancel", req -> {
            final FUser user = viewer(req);
            if (user != null)
            {
                user.token = null;
            }
            return "";
        });
        mServer.route("/api/vedio/user/query", req -> userJson(user(req)));
        mServer.route("/api/vedio/user/update", this::update);
        mServer.route("/api/vedio/user/file/upload", req -> {
            user(req);
            return new ArrayList<>(req.files);
        });
        mServer.route("/api/vedio/category/query", req -> {
            final List<Map<String, Object>> list = new ArrayList<>();
            mCategories.forEach((id, name) -> list.add(map("categoryId", id, "categoryName", name)));
            return map("list", list);
        });
        mServer.route("/api/vedio/user/vedio/add", this::addVideo);
        mServer.route("/api/vedio/index/recordLike", this::like);
        mServer.routePrefix("/api/vedio/user/vedio/query/", req -> {
            final FUser me = user(req);
            return videos(req, v -> v.author == me, false, req.tail(0, 1), req.tail(1, 10));
        });
        mServer.route("/api/vedio/index/query", req -> {
            final String name = req.get("vedioName").toLowerCase();
            final String category = req.get("categoryId");
            return videos(req, v -> v.name.toLowerCase().contains(name) && (category.isEmpty() || category.equals(v.categoryId)),
                    false, req.getInt("pageNo", 1), req.getInt("pageSize", 10));
        });
        mServer.route("/api/vedio/index/collect", req -> {
            final FUser me = user(req);
            return videos(req, v -> v.likes.contains(me.id), false, req.getInt("pageNo", 1), req.getInt("pageSize", 10));
        });
        mServer.route("/api/video/index/recommend",
                req -> videos(req, v -> true, true, req.getInt("pageNo", 1), req.getInt("pageSize", 10)));
        mServer.route("/api/vedio/user/vip/config", req -> map("list", new ArrayList<>(mPlans.values())));
        mServer.route("/api/vedio/user/recharge/vip", this::recharge);
        mServer.route("/api/vedio/user/recharge", this::recharge);
        mServer.route("/api/vedio/integral/scale/query", req -> map("scale", SCALE.toPlainString()));
        mServer.routePrefix("/api/vedio/user/integral/detail/query/", req -> {
            final FUser me = user(req);
            return mine(mFlows, me, req);
        });
        mServer.route("/api/vedio/question/publish", this::publishQuestion);
        mServer.routePrefix("/api/vedio/user/question/query/", req -> mine(mQuestions, user(req), req));
        mServer.routePrefix("/api/vedio/question/query/", req -> Store.page(mQuestions, req.tail(0, 1), req.tail(1, 10)));
        mServer.route("/api/vedio/question/answer/publish", this::publishAnswer);
        mServer.routePrefix("/api/vedio/question/answer/query/", req -> {
            user(req);
            final List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> answer : mAnswers)
            {
                if (answer.get("userQuestionId").equals(req.tail[0]))
                {
                    list.add(answer);
                }
            }
            return map("list", list);
        });
    }

    // ---------------------------------------------------------------- users

    private FUser viewer(Req req)
    {
        for (FUser user : mUsers.values())
        {
            if (req.token != null && req.token.equals(user.token))
            {
                return user;
            }
        }
        return null;
    }

    private FUser user(Req req)
    {
        final FUser user = viewer(req);
        if (user == null)
        {
            throw new ApiException(ApiException.LOGIN, "请先登录");
        }
        return user;
    }

    private Object register(Req req)
    {
        final String phone = req.need("userPhone", "请输入手机号");
        Store.checkMobile(phone);
        if (mUsers.containsKey(phone))
        {
            throw new ApiException("该手机号已注册");
        }
        final String password = req.need("password", "请输入密码");
        if (!password.equals(req.get("qrPassword")))
        {
            throw new ApiException("两次输入的密码不一致");
        }
        mStore.useCode(phone, "fmdd", req.need("code", "请输入验证码"));
        final FUser user = new FUser();
        user.id = mStore.nextId();
        user.phone = phone;
        user.password = password;
        user.name = "用户" + phone.substring(phone.length() - 4);
        mUsers.put(phone, user);
        req.msg = "注册成功";
        return "";
    }

    /** By password or by SMS code. */
    private Object login(Req req)
    {
        final FUser user = mUsers.get(req.need("userPhone", "请输入手机号"));
        if (user == null)
        {
            throw new ApiException("该手机号未注册");
        }
        if (req.params.containsKey("code"))
        {
            mStore.useCode(user.phone, "fmdd", req.get("code"));
        } else if (!user.password.equals(req.get("password")))
        {
            throw new ApiException("密码错误");
        }
        user.token = UUID.randomUUID().toString().replace("-", "");
        req.msg = "登录成功";
        return map("token", user.token);
    }

    /** The server's admin mobiles are the platform's users of this part: level 1, may answer. */
    private int level(FUser user)
    {
        return mStore.admins.contains(user.phone) ? 1 : user.level;
    }

    private Map<String, Object> userJson(FUser user)
    {
        return map("userName", user.name, "userPhone", user.phone, "userLevel", level(user), "userSex", user.sex,
                "regionName", user.region, "userInfo", user.info, "isUploadPermission", 1, "userImgUrl", user.imgUrl,
                "userIntegral", String.valueOf(user.integral), "expiryTime", user.expiryTime);
    }

    private Object update(Req req)
    {
        final FUser user = user(req);
        user.name = req.need("userName", "请输入昵称");
        final int sex = req.getInt("userSex", user.sex);
        user.sex = sex >= 0 && sex <= 2 ? sex : user.sex;
        user.imgUrl = req.get("userImgUrl");
        user.info = req.get("userInfo");
        req.msg = "修改成功";
        return map();
    }

    // ---------------------------------------------------------------- videos

    private Object addVideo(Req req)
    {
        final FUser me = user(req);
        final Video video = new Video();
        video.id = mStore.nextId();
        video.author = me;
        video.name = req.need("vedioName", "请输入视频标题");
        video.url = req.need("vedioUrl", "请上传视频");
        video.categoryId = req.need("categoryId", "请选择分类");
        if (!mCategories.containsKey(video.categoryId))
        {
            throw new ApiException("分类不存在");
        }
        video.time = System.currentTimeMillis();
        mVideos.add(0, video);
        req.msg = "上传成功";
        return "";
    }

    private Object like(Req req)
    {
        final FUser me = user(req);
        final String id = req.need("indexVedioId", "视频不存在");
        for (Video video : mVideos)
        {
            if (video.id.equals(id))
            {
                if (!video.likes.remove(me.id))
                {
                    video.likes.add(me.id);
                }
                return map("likeNum", video.likes.size());
            }
        }
        throw new ApiException("视频不存在");
    }

    /** Newest first, or the most liked first. */
    private Map<String, Object> videos(Req req, Predicate<Video> filter, boolean byLikes, int pageNo, int pageSize)
    {
        final FUser viewer = viewer(req);
        final List<Video> found = new ArrayList<>();
        for (Video video : mVideos)
        {
            if (filter.test(video))
            {
                found.add(video);
            }
        }
        if (byLikes)
        {
            found.sort(Comparator.comparingInt((Video v) -> v.likes.size()).reversed());
        }
        final List<Map<String, Object>> list = new ArrayList<>();
        for (Video video : found)
        {
            final FUser author = video.author;
            list.add(map("indexVedioId", video.id, "vedioName", video.name, "vedioUrl", video.url,
                    "userName", author.name, "userImgUrl", author.imgUrl, "uploadTime", Store.time(video.time),
                    "likeNum", video.likes.size(), "isLike", viewer != null && video.likes.contains(viewer.id) ? 1 : 0));
        }
        return Store.page(list, pageNo, pageSize);
    }

    // ---------------------------------------------------------------- VIP, points and questions

    /** configId buys VIP months; amt (thousandths of a yuan) buys points. Both are recorded and never paid here. */
    private Object recharge(Req req)
    {
        final FUser me = user(req);
        final Order order;
        if (!req.get("configId").isEmpty())
        {
            final Map<String, Object> plan = mPlans.get(req.get("configId"));
            if (plan == null)
            {
                throw new ApiException("会员套餐不存在");
            }
            final int months = Integer.parseInt((String) plan.get("monthNum"));
            order = mStore.order(me.id, "VIP会员" + months + "个月", new BigDecimal((String) plan.get("monthNumAmt")),
                    req.getInt("payType", -1), paid -> me.extendVip(months));
        } else
        {
            final int amt = req.getInt("amt", 0);
            if (amt <= 0)
            {
                throw new ApiException("请输入充值金额");
            }
            final Map<String, Object> flow = flow(me, 1, amt, 0, 0);
            final int points = new BigDecimal(amt).divide(new BigDecimal(1000)).divide(SCALE, 0, RoundingMode.DOWN).intValue();
            order = mStore.order(me.id, "积分充值", new BigDecimal(amt).divide(new BigDecimal(1000)), req.getInt("payType", -1),
                    paid -> {
                        flow.put("status", 1);
                        flow.put("flowIntegral", points);
                        me.integral += points;
                    });
        }
        return order.payType == 0 ? Store.alipayParams(order) : Store.wechatParams(order);
    }

    /** flowType 1 recharge, 3 points offered for a question; status 0 pending, 1 done. */
    private Map<String, Object> flow(FUser user, int type, int amt, int points, int status)
    {
        final Map<String, Object> flow = map("userId", user.id, "createTime", Store.time(System.currentTimeMillis()),
                "flowType", type, "flowAmt", amt, "flowIntegral", points, "status", status);
        mFlows.add(0, flow);
        return flow;
    }

    private Map<String, Object> mine(List<Map<String, Object>> all, FUser me, Req req)
    {
        final List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> item : all)
        {
            if (me.id.equals(item.get("userId")))
            {
                list.add(item);
            }
        }
        return Store.page(list, req.tail(0, 1), req.tail(1, 10));
    }

    /** The points offered are taken from the asker's points. */
    private Object publishQuestion(Req req)
    {
        final FUser me = user(req);
        final String title = req.need("questionTitle", "请输入求助标题");
        final int limit = req.getInt("limitNum", 0);
        final int accept = req.getInt("acceptNum", 0);
        if (limit < 1 || limit > 5 || accept < 1 || accept > limit)
        {
            throw new ApiException("答题人数须为1到5人，采纳人数不得大于答题人数");
        }
        final int points = req.getInt("giveIntegral", -1);
        if (points < 0)
        {
            throw new ApiException("请输入悬赏积分");
        }
        if (points > me.integral)
        {
            throw new ApiException("积分不足");
        }
        me.integral -= points;
        flow(me, 3, 0, points, 1);
        mQuestions.add(0, map("userQuestionId", mStore.nextId(), "userId", me.id, "questionTitle", title,
                "questionContent", req.need("questionContent", "请输入具体内容"), "imgsUrl", req.get("imgsUrl"),
                "vedioUrl", req.get("vedioUrl"), "giveIntegral", points, "limitNum", limit, "acceptNum", accept,
                "answerNum", 0, "whoQuestionStatus", 0));
        req.msg = "发布成功";
        return map();
    }

    /** Counts in the question's answerNum, up to its limitNum. */
    private Object publishAnswer(Req req)
    {
        final FUser me = user(req);
        if (level(me) == 2)
        {
            throw new ApiException("您暂无权限解答，请与平台联系");
        }
        final String id = req.need("questionId", "求助不存在");
        final String content = req.need("answerContent", "请输入解答内容");
        for (Map<String, Object> question : mQuestions)
        {
            if (question.get("userQuestionId").equals(id))
            {
                final int answers = (int) question.get("answerNum");
                if (answers >= (int) question.get("limitNum"))
                {
                    throw new ApiException("答题人数已满");
                }
                question.put("answerNum", answers + 1);
                mAnswers.add(map("userQuestionId", id, "userId", me.id, "userName", me.name, "userImgUrl", me.imgUrl,
                        "answerContent", content, "createTime", Store.time(System.currentTimeMillis())));
                req.msg = "提交成功";
                return map();
            }
        }
        throw new ApiException("求助不存在");
    }

    private static final class FUser
    {
        String id;
        String phone;
        String password;
        String token;
        String name;
        int sex;
        String region = "";
        String info = "";
        String imgUrl = "";
        /** 2: a plain user (may ask, may not answer). */
        int level = 2;
        int integral;
        String expiryTime = "";

        void extendVip(int months)
        {
            final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
            final Calendar end = Calendar.getInstance();
            if (!expiryTime.isEmpty() && Store.parseTime(expiryTime) > end.getTimeInMillis())
            {
                end.setTimeInMillis(Store.parseTime(expiryTime));
            }
            end.add(Calendar.MONTH, months);
            expiryTime = format.format(end.getTime());
        }
    }

    private static final class Video
    {
        String id;
        FUser author;
        String name;
        String url;
        String categoryId;
        long time;
        final Set<String> likes = new HashSet<>();
    }
}
