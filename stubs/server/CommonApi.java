// Stand-in for the app's backend: system config, home categories, splash ads, shares and uploads.
package server;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static server.Store.map;

/** System-wide settings and texts (seeded: the app cannot create them) and file uploads. */
final class CommonApi
{
    static final String AUCTION_README = "1";

    private final Server mServer;
    private final Store mStore;
    private final Map<String, Object> mConfig;
    private final List<Map<String, Object>> mAnnouncements = new ArrayList<>();
    /** Readme texts (CMS), by id. */
    private final Map<String, Map<String, Object>> mCms = new HashMap<>();

    CommonApi(Server server)
    {
        mServer = server;
        mStore = server.store;
        final String[] names = {"二手车", "用车交流", "维修保养", "自驾出行", "车友活动"};
        final int[] colors = {0xE57373, 0x64B5F6, 0x81C784, 0xFFB74D, 0xBA68C8};
        for (int i = 0; i < names.length; i++)
        {
            mStore.categories.put(String.valueOf(i + 1), map("id", String.valueOf(i + 1), "name", names[i],
                    "logo", mStore.placeholder("category_" + (i + 1), colors[i])));
        }
        mCms.put(AUCTION_README, map("id", AUCTION_README, "title", "竞拍须知",
                "content", "1. 竞拍需为超级会员或钻石会员。\n2. 明拍每次出价须比当前最高价至少高一个加价幅度；暗拍出价须高于起拍价和自己上次的出价。\n3. 竞拍结束时出价最高者中标。"));
        mConfig = map(
                "version", map("versionCode", "1", "versionName", "1.0", "fileSize", "", "upgradeDesc", "",
                        "downloadUrl", "", "forcedUpgrade", 0),
                "softwareAgreement", "<p>软件许可协议：请在遵守法律法规的前提下使用本软件。</p>",
                "registrationAgreement", "<p>注册协议：注册即表示您同意提供真实的手机号并对账号下的行为负责。</p>",
                "aboutUs", "<p>车友社区：发帖交流、车辆竞拍、违章查询和直播。</p>",
                "vinAuthRule", "<p>查询授权：查询需支付费用，分享后查询费用半价。</p>",
                "liveAgreement", "直播协议：直播内容须合法合规，主播须完成实名认证。",
                "bbsRule", "发帖规则：文明发帖，不发布违法、广告和重复内容。",
                "svipConfig", "升级为钻石会员即可参与竞拍",
                "vipWarn", "会员权益开通后立即生效",
                "share", "分享成功即可升级为普通会员");
        mAnnouncements.add(map("title", "社区公告", "content", "欢迎加入车友社区，请遵守社区公约，文明发帖。",
                "createTime", Store.time(System.currentTimeMillis()), "logo", ""));
    }

    void routes()
    {
        mServer.route("/common/querySystemConfig", req -> mConfig);
        mServer.route("/bbs/queryTCarSplash", req -> map("list", mStore.splashAds));
        mServer.route("/bbs/queryHomeCategory", req -> map("list", categories(req, mStore)));
        mServer.route("/common/queryAuctionConfig", req -> "1");
        mServer.route("/share/information", req -> map("share", mStore.share(req, "app", "1", "车友社区",
                "发帖交流、车辆竞拍、违章查询，一起来玩吧", "/files/category_1.png")));
        mServer.route("/user/userAnnouncement", req -> map("list", mAnnouncements));
        mServer.route("/common/auction/queryCms", req -> {
            final Map<String, Object> cms = mCms.get(req.get("cmsId"));
            if (cms == null)
            {
                throw new ApiException("内容不存在");
            }
            return cms;
        });
        mServer.route("/common/file/upload", req -> {
            mStore.user(req);
            final List<String> urls = new ArrayList<>();
            for (String path : req.files)
            {
                urls.add(req.url(path));
            }
            return map("list", urls);
        });
    }

    static List<Map<String, Object>> categories(Req req, Store store)
    {
        final List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> item : store.categories.values())
        {
            list.add(map("id", item.get("id"), "name", item.get("name"), "logo", req.url((String) item.get("logo"))));
        }
        return list;
    }
}
