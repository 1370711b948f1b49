// Stand-in for the app's backend: car auctions, bids, auction comments and deposits.
package server;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import server.Store.Order;
import server.Store.User;

import static server.Store.map;

/**
 * Auctions are released by admins. Status follows the clock: 1 not started, 2 bidding, 3 ended. autoStatus 1 is an
 * open auction (bids are public and must beat the highest bid by the raise price), 2 a sealed one (bids are private
 * and must beat the start price and the bidder's own last bid). Only 超级会员 and 钻石会员 (level 3, 4) may bid; the
 * highest bid at the end wins.
 */
final class AuctionApi
{
    /** The fields posted on release and edit, kept and answered as they are. */
    private static final String[] FIELDS = {"title", "content", "startPrice", "raisePrice", "startTime", "endTime",
            "autoStatus", "expectPrice", "transferDeposit", "platformFee", "rate", "otherFee", "brand", "displacement",
            "transmissionType", "domicile", "fuelType", "skylight", "accidentType", "vinNo", "engineNo", "owner", "useType",
            "distance", "initialRegistration", "inspectionValidityPeriod", "insuranceValidityPeriod", "manufactureDate",
            "certification", "drivingLicense", "licensePlateNum", "keyNum", "purchaseTaxCertificate", "mobile",
            "parkingPlace", "imgs", "depositPrice"};

    private final Server mServer;
    private final Store mStore;

    AuctionApi(Server server)
    {
        mServer = server;
        mStore = server.store;
    }

    void routes()
    {
        mServer.route("/auction/addSelfAuction", req -> release(req, null));
        mServer.route("/auction/updateSelfAuction", req -> release(req, req.need("id", "拍品不存在")));
        mServer.route("/auction/querySelfAuctionCallback", this::ownDetail);
        mServer.route("/auction/delSelfAuction", this::delete);
        mServer.route("/common/auction/queryTCarAuction", this::list);
        mServer.route("/common/auction/queryTCarAuctionInfo", req -> json(auction(req.need("id", "拍品不存在")), req, true));
        mServer.route("/common/auction/queryTCarAuctionAndComment", req -> json(auction(req.need("id", "拍品不存在")), req, true));
        mServer.route("/common/auction/queryMyTCarAuction", this::mine);
        mServer.route("/auction/addTCarAuctionOrder", this::bid);
        mServer.route("/auction/addTCarAuctionComment", this::comment);
        mServer.route("/auction/deleteAuctionComment", this::deleteComment);
        mServer.route("/auction/AddTCarAuctionDepositOrder", this::depositOrder);
        mServer.route("/common/auction/shareTCarAuction", req -> {
            final Auction auction = auction(req.need("auctionId", "拍品不存在"));
            return map("auctionId", auction.id, "share", mStore.share(req, "auction", auction.id, auction.get("title"),
                    auction.get("content"), auction.cover()));
        });
    }

    private Auction auction(String id)
    {
        final Auction auction = mStore.auctions.get(id);
        if (auction == null || auction.deleted)
        {
            throw new ApiException("拍品不存在");
        }
        return auction;
    }

    private Auction own(Req req, User me)
    {
        final Auction auction = auction(req.need("id", "拍品不存在"));
        if (!auction.userId.equals(me.id))
        {
            throw new ApiException("只能操作自己发布的拍品");
        }
        return auction;
    }

    private Object release(Req req, String id)
    {
        final User me = mStore.user(req);
        if (!mStore.admins.contains(me.mobile))
        {
            throw new ApiException("请联系管理员开放权限");
        }
        final Auction auction = id == null ? new Auction() : own(req, me);
        if (id != null && (auction.status() != 1 || !auction.bids.isEmpty()))
        {
            throw new ApiException("竞拍已开始，不能修改");
        }
        req.need("title", "请输入标题");
        if (Store.money(req.need("startPrice", "请输入起拍价"), "起拍价").signum() <= 0)
        {
            throw new ApiException("起拍价须大于0");
        }
        if (Store.money(req.need("raisePrice", "请输入加价幅度"), "加价幅度").signum() <= 0)
        {
            throw new ApiException("加价幅度须大于0");
        }
        final long start = Store.parseTime(req.need("startTime", "请选择开始时间"));
        final long end = Store.parseTime(req.need("endTime", "请选择结束时间"));
        if (end <= start || end <= System.currentTimeMillis())
        {
            throw new ApiException("结束时间须晚于开始时间和当前时间");
        }
        if (!"1".equals(req.get("autoStatus")) && !"2".equals(req.get("autoStatus")))
        {
            throw new ApiException("请选择竞拍方式");
        }
        for (String key : FIELDS)
        {
            if (req.params.containsKey(key))
            {
                auction.fields.put(key, req.get(key));
            }
        }
        if (id == null)
        {
            auction.id = mStore.nextId();
            auction.userId = me.id;
            auction.createTime = System.currentTimeMillis();
            mStore.auctions.put(auction.id, auction);
        }
        return auction.id;
    }

    /** The release form's fields, for editing. */
    private Object ownDetail(Req req)
    {
        final Auction auction = own(req, mStore.user(req));
        final Map<String, Object> json = new HashMap<>(auction.fields);
        json.put("id", auction.id);
        return json;
    }

    private Object delete(Req req)
    {
        final Auction auction = own(req, mStore.user(req));
        if (auction.status() == 2 && !auction.bids.isEmpty())
        {
            throw new ApiException("竞拍中已有出价，不能删除");
        }
        auction.deleted = true;
        return "";
    }

    private List<Auction> live()
    {
        final List<Auction> list = new ArrayList<>();
        for (Auction auction : mStore.auctions.values())
        {
            if (!auction.deleted)
            {
                list.add(0, auction);
            }
        }
        return list;
    }

    private Object list(Req req)
    {
        final String autoStatus = req.get("autoStatus");
        final List<Map<String, Object>> list = new ArrayList<>();
        for (Auction auction : live())
        {
            if (autoStatus.isEmpty() || autoStatus.equals(auction.get("autoStatus")))
            {
                list.add(json(auction, req, false));
            }
        }
        return Store.page(list, req);
    }

    /** type 1: auctions I bid on; 2: auctions I released. */
    private Object mine(Req req)
    {
        final User me = mStore.user(req);
        final boolean bidding = "1".equals(req.get("type"));
        final List<Map<String, Object>> list = new ArrayList<>();
        for (Auction auction : live())
        {
            if (bidding ? auction.myBid(me.id) != null : auction.userId.equals(me.id))
            {
                final User owner = mStore.users.get(auction.userId);
                final Bid myBid = auction.myBid(me.id);
                list.add(map("id", auction.id, "userId", owner.id, "userName", owner.userName, "portrait", req.url(owner.imgUrl),
                        "title", auction.get("title"), "myPrice", myBid == null ? "" : myBid.price.toPlainString(),
                        "status", auction.status(), "auction", auction.statusText(), "autoStatus", auction.autoStatus(),
                        "winStatus", auction.winStatus(me.id)));
            }
        }
        return Store.page(list, req);
    }

    private Map<String, Object> json(Auction auction, Req req, boolean detail)
    {
        final User viewer = mStore.viewer(req);
        final String viewerId = viewer == null ? "" : viewer.id;
        final User owner = mStore.users.get(auction.userId);
        final Map<String, Object> json = new HashMap<>(auction.fields);
        final boolean open = auction.autoStatus() == 1;
        final int status = auction.status();
        final Bid myBid = auction.myBid(viewerId);
        final Bid top = auction.top();
        final long start = Store.parseTime(auction.get("startTime"));
        // An auction shows its images: an empty cover, which the item view reads as "not a video".
        json.putAll(map("id", auction.id, "userId", owner.id, "userName", owner.userName, "portrait", req.url(owner.imgUrl),
                "coverImg", "", "createTime", Store.time(auction.createTime), "createTimeStamp", auction.createTime,
                "status", status, "autoStatus", auction.autoStatus(),
                "currentPrice", top != null && (open || status == 3) ? top.price.toPlainString() : auction.get("startPrice"),
                "myPrice", myBid == null ? "" : myBid.price.toPlainString(),
                "priceRules", open ? "明拍：每次出价须比当前最高价至少高" + auction.get("raisePrice") + "元"
                        : "暗拍：出价须高于起拍价和您上次的出价，结束时出价最高者中标",
                "newAuctionTime", String.valueOf(start),
                "timeLimit", String.valueOf((Store.parseTime(auction.get("endTime")) - start) / 1000),
                "cmsId", CommonApi.AUCTION_README, "isPay", auction.depositPaid.contains(viewerId) ? 1 : 0, "isTop", 0,
                "topEndTime", "", "winStatus", auction.winStatus(viewerId)));
        if (detail)
        {
            // Highest first (the latest of equal bids first): the detail shows the first record as the deal.
            final List<Bid> sorted = new ArrayList<>(auction.bids);
            Collections.reverse(sorted);
            sorted.sort((a, b) -> b.price.compareTo(a.price));
            final List<Map<String, Object>> bids = new ArrayList<>();
            for (Bid bid : sorted)
            {
                if (open || status == 3 || bid.userId.equals(viewerId))
                {
                    bids.add(map("userName", mStore.users.get(bid.userId).userName, "createTime", Store.time(bid.time),
                            "currentPrice", bid.price.toPlainString()));
                }
            }
            json.put("list", bids);
            final List<Map<String, Object>> comments = new ArrayList<>();
            for (BbsApi.Comment comment : auction.comments)
            {
                if (comment.parentId == null)
                {
                    comments.add(BbsApi.commentJson(comment, auction.comments, mStore, req));
                }
            }
            json.put("listTCarAuctionCommentVO", comments);
        }
        return json;
    }

    private Object bid(Req req)
    {
        final User me = mStore.user(req);
        final Auction auction = auction(req.need("auctionId", "拍品不存在"));
        if (me.level != 3 && me.level != 4)
        {
            throw new ApiException("只有超级会员和钻石会员可以参与竞拍");
        }
        if (auction.userId.equals(me.id))
        {
            throw new ApiException("不能竞拍自己发布的拍品");
        }
        if (auction.status() != 2)
        {
            throw new ApiException(auction.status() == 1 ? "竞拍尚未开始" : "竞拍已结束");
        }
        final BigDecimal price = Store.money(req.need("currentPrice", "请输入出价"), "出价");
        final BigDecimal start = new BigDecimal(auction.get("startPrice"));
        if (auction.autoStatus() == 1)
        {
            final Bid top = auction.top();
            final BigDecimal least = (top == null ? start : top.price).add(new BigDecimal(auction.get("raisePrice")));
            if (price.compareTo(least) < 0)
            {
                throw new ApiException("出价不能低于" + least.toPlainString() + "元");
            }
        } else
        {
            final Bid mine = auction.myBid(me.id);
            final BigDecimal floor = mine == null ? start : mine.price;
            if (price.compareTo(floor) <= 0)
            {
                throw new ApiException("出价须高于" + floor.toPlainString() + "元");
            }
        }
        final Bid bid = new Bid();
        bid.userId = me.id;
        bid.price = price;
        bid.time = System.currentTimeMillis();
        auction.bids.add(bid);
        req.msg = "出价成功";
        return "";
    }

    private Object comment(Req req)
    {
        final User me = mStore.user(req);
        final Auction auction = auction(req.need("auctionId", "拍品不存在"));
        return BbsApi.addComment(req, me, auction.id, auction.comments, mStore);
    }

    private Object deleteComment(Req req)
    {
        final User me = mStore.user(req);
        final String id = req.need("auctionCommentId", "评论不存在");
        for (Auction auction : mStore.auctions.values())
        {
            if (BbsApi.removeComment(id, me, auction.userId, auction.comments))
            {
                return "";
            }
        }
        throw new ApiException("评论不存在");
    }

    /** A bidder's deposit for an auction, or a releaser's deposit given as an amount. */
    private Object depositOrder(Req req)
    {
        final User me = mStore.user(req);
        final Order order;
        if (!req.get("auctionId").isEmpty())
        {
            final Auction auction = auction(req.get("auctionId"));
            order = mStore.order(me.id, "竞拍保证金 " + auction.get("title"),
                    Store.money(auction.get("depositPrice").isEmpty() ? "0" : auction.get("depositPrice"), "保证金"),
                    req.getInt("payType", -1), paid -> auction.depositPaid.add(me.id));
        } else
        {
            order = mStore.order(me.id, "发布保证金", Store.money(req.need("depositPrice", "请输入保证金"), "保证金"),
                    req.getInt("payType", -1), null);
        }
        return Store.payParams(order);
    }

    static final class Auction
    {
        String id;
        String userId;
        long createTime;
        boolean deleted;
        final Map<String, String> fields = new HashMap<>();
        final List<Bid> bids = new ArrayList<>();
        final List<BbsApi.Comment> comments = new ArrayList<>();
        final Set<String> depositPaid = new HashSet<>();

        String get(String key)
        {
            final String value = fields.get(key);
            return value == null ? "" : value;
        }

        int autoStatus()
        {
            return "2".equals(get("autoStatus")) ? 2 : 1;
        }

        int status()
        {
            final long now = System.currentTimeMillis();
            if (now < Store.parseTime(get("startTime")))
            {
                return 1;
            }
            return now < Store.parseTime(get("endTime")) ? 2 : 3;
        }

        String statusText()
        {
            return new String[]{"已下架", "未开始", "竞拍中", "竞拍结束"}[deleted ? 0 : status()];
        }

        String cover()
        {
            final String imgs = get("imgs");
            return imgs.isEmpty() ? "" : imgs.split("::")[0];
        }

        Bid top()
        {
            Bid top = null;
            for (Bid bid : bids)
            {
                if (top == null || bid.price.compareTo(top.price) > 0)
                {
                    top = bid;
                }
            }
            return top;
        }

        Bid myBid(String userId)
        {
            Bid mine = null;
            for (Bid bid : bids)
            {
                if (bid.userId.equals(userId) && (mine == null || bid.price.compareTo(mine.price) > 0))
                {
                    mine = bid;
                }
            }
            return mine;
        }

        /** 1 won, 0 lost (ended), -1 still open or no bid. */
        int winStatus(String userId)
        {
            if (status() != 3 || myBid(userId) == null)
            {
                return -1;
            }
            return top().userId.equals(userId) ? 1 : 0;
        }
    }

    static final class Bid
    {
        String userId;
        BigDecimal price;
        long time;
    }
}
