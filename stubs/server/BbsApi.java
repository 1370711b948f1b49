// Stand-in for the app's backend: posts, likes, comments, pinning and reports.
package server;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

import server.Store.User;

import static server.Store.map;

/**
 * Posts (type 1 images "a::b", type 2 a video with a cover) in the seeded categories. Lists are newest first, pinned
 * posts (platform pins on the home feed, category pins in their category) on top while the pin lasts. Reported
 * posts and posts of blacklisted users are hidden from the user who reported or blacklisted them.
 */
final class BbsApi
{
    private final Server mServer;
    private final Store mStore;
    private final Map<String, Post> mPosts = new LinkedHashMap<>();
    /** Pin plans: id to {id, type (1 platform, 2 category), days, detail, price}. */
    private final Map<Integer, Map<String, Object>> mPins = new LinkedHashMap<>();

    BbsApi(Server server)
    {
        mServer = server;
        mStore = server.store;
        final int[] days = {1, 3, 7};
        final String[] platform = {"20.00", "50.00", "100.00"};
        final String[] category = {"10.00", "25.00", "50.00"};
        for (int i = 0; i < days.length; i++)
        {
            addPin(i + 1, 1, days[i], platform[i]);
            addPin(i + 4, 2, days[i], category[i]);
        }
    }

    private void addPin(int id, int type, int days, String price)
    {
        mPins.put(id, map("id", id, "type", type, "days", days, "price", price,
                "detail", (type == 1 ? "首页置顶" : "版块置顶") + days + "天 ￥" + price,
                "logoUrl", mStore.placeholder("pin_" + id, type == 1 ? 0xFF7043 : 0x26A69A)));
    }

    void routes()
    {
        mServer.route("/bbs/addBbs", this::publish);
        mServer.route("/bbs/queryBssHomeNew", req -> home(req, req.get("type"), req.get("category")));
        // Nothing in the app reads this one: the home feed's first page.
        mServer.route("/bbs/queryBssHome", req -> home(req, "1", "0"));
        mServer.route("/common/bbs/queryBssCategoryController",
                req -> page(req, inCategory(feed(mStore.viewer(req), p -> true), req.get("categoryId")), 2));
        mServer.route("/common/bbs/querySelectBssController", this::search);
        mServer.route("/common/bbs/queryMyFriendsBss", req -> page(req, friendsFeed(req), 0));
        mServer.route("/common/bbs/queryMyBssController", req -> {
            final User me = mStore.user(req);
            return page(req, feed(me, p -> p.userId.equals(me.id)), 0);
        });
        mServer.route("/common/bbs/queryOtherBss", this::userPosts);
        mServer.route("/common/bbs/queryOtherNewBss", this::userPosts);
        mServer.route("/common/bbs/queryMyBssTopController", req -> {
            final User me = mStore.user(req);
            return page(req, feed(me, p -> p.userId.equals(me.id) && p.pinned()), 0);
        });
        mServer.route("/bbs/queryBbsInfoPage", this::infoPage);
        mServer.route("/common/bbs/queryBbsAndComment", req -> json(post(req.need("id", "帖子不存在")), req, true));
        mServer.route("/common/bbs/queryBbsCommentNew", this::commentThread);
        mServer.route("/bbs/like", this::like);
        mServer.route("/bbs/addTCarBbsComment", req -> {
            final Post post = post(req.need("bbsId", "帖子不存在"));
            return addComment(req, mStore.user(req), post.id, post.comments, mStore);
        });
        mServer.route("/bbs/deleteBbsComment", this::deleteComment);
        mServer.route("/bbs/deleteBbs", this::delete);
        mServer.route("/bbs/bbsReport", this::report);
        mServer.route("/bbs/queryTCarBbsStickConfig", this::pinPlans);
        mServer.route("/bbs/addTCarBbsStickOrder", this::pinOrder);
        mServer.route("/bbs/addBuyFriendOrder", req -> Store.payParams(mStore.order(mStore.user(req).id, "好友服务",
                new BigDecimal("9.90"), req.getInt("payType", -1), null)));
        mServer.route("/common/bbs/shareTCarBbs", req -> {
            final Post post = post(req.need("bbsId", "帖子不存在"));
            return map("bbsId", post.id, "share", mStore.share(req, "bbs", post.id, mStore.users.get(post.userId).userName + "的帖子",
                    post.content, post.type == 2 ? post.coverImg : post.imgs.split("::")[0]));
        });
        mServer.route("/common/bbs/queryBbsComment", this::commentsToMe);
        mServer.route("/common/bbs/queryBbsCommentNum", req -> {
            final User me = mStore.user(req);
            return map("count", commentsToMe(me).stream().filter(c -> c.time > me.commentsReadAt).count());
        });
        mServer.route("/user/userOtherQueryStatistics", this::statistics);
    }

    // ---------------------------------------------------------------- posts

    private Post post(String id)
    {
        final Post post = mPosts.get(id);
        if (post == null || post.deleted)
        {
            throw new ApiException("帖子不存在");
        }
        return post;
    }

    private Object publish(Req req)
    {
        final User me = mStore.user(req);
        final String categoryId = req.need("categoryId", "请选择版块");
        if (!mStore.categories.containsKey(categoryId))
        {
            throw new ApiException("版块不存在");
        }
        final String type = req.get("type");
        final String imgs = req.get("imgs");
        if ("2".equals(type) && (imgs.isEmpty() || req.get("coverImg").isEmpty()))
        {
            throw new ApiException("请上传视频和封面");
        }
        if (!"1".equals(type) && !"2".equals(type))
        {
            throw new ApiException("帖子类型错误");
        }
        if (req.get("content").isEmpty() && imgs.isEmpty())
        {
            throw new ApiException("请输入内容");
        }
        final Post post = new Post();
        post.id = mStore.nextId();
        post.userId = me.id;
        post.categoryId = categoryId;
        post.type = Integer.parseInt(type);
        post.content = req.get("content");
        post.imgs = imgs;
        post.coverImg = req.get("coverImg");
        post.time = System.currentTimeMillis();
        mPosts.put(post.id, post);
        req.msg = "发布成功";
        return map("bbsId", post.id);
    }

    /** Visible posts matching the filter, newest first. */
    private List<Post> feed(User viewer, Predicate<Post> filter)
    {
        final List<Post> list = new ArrayList<>();
        for (Post post : mPosts.values())
        {
            if (!post.deleted && filter.test(post) && (viewer == null
                    || !viewer.blacklist.contains(post.userId) && !post.reporters.contains(viewer.id)))
            {
                list.add(0, post);
            }
        }
        return list;
    }

    /** My posts and my friends'; nothing when logged out. */
    private List<Post> friendsFeed(Req req)
    {
        final User me = mStore.viewer(req);
        return feed(me, p -> me != null && (p.userId.equals(me.id) || me.friends.contains(p.userId)));
    }

    /** type 2 is the friends' feed; category "0" is every category. */
    private Map<String, Object> home(Req req, String type, String category)
    {
        final List<Post> list = "2".equals(type) ? friendsFeed(req) : feed(mStore.viewer(req), p -> true);
        return page(req, inCategory(list, category), category.isEmpty() || "0".equals(category) ? 1 : 2);
    }

    private static List<Post> inCategory(List<Post> list, String category)
    {
        if (!category.isEmpty() && !"0".equals(category))
        {
            list.removeIf(p -> !p.categoryId.equals(category));
        }
        return list;
    }

    /** A page of posts; pinType 1 or 2 puts posts with such an active pin first. */
    private Map<String, Object> page(Req req, List<Post> list, int pinType)
    {
        if (pinType != 0)
        {
            list.sort(Comparator.comparing(p -> p.pinned() && p.topType == pinType ? 0 : 1));
        }
        final Map<String, Object> page = Store.page(list, req);
        final List<Map<String, Object>> posts = new ArrayList<>();
        for (Object post : (List<?>) page.get("list"))
        {
            posts.add(json((Post) post, req, false));
        }
        page.put("list", posts);
        return page;
    }

    private Object search(Req req)
    {
        final String keyword = req.get("content").toLowerCase();
        return page(req, feed(mStore.viewer(req), p -> p.content.toLowerCase().contains(keyword)
                || mStore.users.get(p.userId).userName.toLowerCase().contains(keyword)), 0);
    }

    private Object userPosts(Req req)
    {
        final User user = mStore.userByIdOrMobile(req);
        return page(req, feed(mStore.viewer(req), p -> p.userId.equals(user.id)), 0);
    }

    /** The list the user was reading (a user's posts, or a feed), from the item at index on. */
    private Object infoPage(Req req)
    {
        final List<Post> list;
        if (!req.get("userId").isEmpty() || !req.get("mobile").isEmpty())
        {
            final User user = mStore.userByIdOrMobile(req);
            list = feed(mStore.viewer(req), p -> p.userId.equals(user.id));
        } else
        {
            list = inCategory("2".equals(req.get("type")) ? friendsFeed(req) : feed(mStore.viewer(req), p -> true),
                    req.get("category"));
        }
        final int index = Math.min(Math.max(0, req.getInt("index", 0)), list.size());
        // Each page of the pager shows its post's comments.
        final Map<String, Object> page = Store.page(new ArrayList<>(list.subList(index, list.size())), req);
        final List<Map<String, Object>> posts = new ArrayList<>();
        for (Object post : (List<?>) page.get("list"))
        {
            posts.add(json((Post) post, req, true));
        }
        page.put("list", posts);
        return page;
    }

    private Map<String, Object> json(Post post, Req req, boolean detail)
    {
        final User author = mStore.users.get(post.userId);
        final User viewer = mStore.viewer(req);
        final Map<String, Object> json = map("id", post.id, "userId", author.id, "userName", author.userName,
                "portrait", req.url(author.imgUrl), "mobile", author.mobile, "categoryId", post.categoryId,
                "categoryName", mStore.categories.get(post.categoryId).get("name"), "type", post.type, "content", post.content,
                "imgs", post.imgs, "coverImg", post.coverImg, "createTime", Store.time(post.time), "createTimeStamp", post.time,
                "likeNum", String.valueOf(post.likes.size()), "commentNum", String.valueOf(post.comments.size()),
                "isLike", viewer != null && post.likes.contains(viewer.id), "isTop", post.pinned() ? 1 : 0,
                "isTopType", post.topType, "topEndTime", post.pinned() ? Store.time(post.topEnd) : "",
                "topEndTimeStamp", post.pinned() ? post.topEnd : 0);
        if (detail)
        {
            final List<Map<String, Object>> comments = new ArrayList<>();
            for (Comment comment : post.comments)
            {
                if (comment.parentId == null)
                {
                    comments.add(0, commentJson(comment, post.comments, mStore, req));
                }
            }
            json.put("commentList", comments);
        }
        return json;
    }

    private Object commentThread(Req req)
    {
        final Post post = post(req.need("bbsId", "帖子不存在"));
        final Map<String, Object> json = json(post, req, false);
        final List<Map<String, Object>> comments = new ArrayList<>();
        for (Comment comment : post.comments)
        {
            if (comment.id.equals(req.get("commentId")))
            {
                comments.add(commentJson(comment, post.comments, mStore, req));
            }
        }
        json.put("commentList", comments);
        return Store.page(List.of(json), 1, 10);
    }

    private Object like(Req req)
    {
        final User me = mStore.user(req);
        final Post post = post(req.need("bbsId", "帖子不存在"));
        if ("1".equals(req.get("status")))
        {
            post.likes.add(me.id);
        } else
        {
            post.likes.remove(me.id);
        }
        return String.valueOf(post.likes.size());
    }

    private Object delete(Req req)
    {
        final User me = mStore.user(req);
        final Post post = post(req.need("bbsId", "帖子不存在"));
        if (!post.userId.equals(me.id) && !mStore.admins.contains(me.mobile))
        {
            throw new ApiException("只能删除自己的帖子");
        }
        post.deleted = true;
        req.msg = "删除成功";
        return "";
    }

    private Object deleteComment(Req req)
    {
        final User me = mStore.user(req);
        final String id = req.need("bbsCommentId", "评论不存在");
        for (Post post : mPosts.values())
        {
            if (removeComment(id, me, post.userId, post.comments))
            {
                req.msg = "删除成功";
                return "";
            }
        }
        throw new ApiException("评论不存在");
    }

    private Object report(Req req)
    {
        final User me = mStore.user(req);
        final Post post = post(req.need("bbsId", "帖子不存在"));
        req.msg = post.reporters.add(me.id) ? "举报成功，我们会尽快处理" : "您已举报过该帖子";
        return "";
    }

    private Object pinPlans(Req req)
    {
        final int type = req.getInt("type", 1);
        final List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> plan : mPins.values())
        {
            if ((Integer) plan.get("type") == type)
            {
                list.add(map("id", plan.get("id"), "detail", plan.get("detail"), "price", plan.get("price"),
                        "logoUrl", req.url((String) plan.get("logoUrl"))));
            }
        }
        return map("list", list);
    }

    /** The pin starts (or is extended) once the order is paid. */
    private Object pinOrder(Req req)
    {
        final User me = mStore.user(req);
        final Post post = post(req.need("bbsId", "帖子不存在"));
        if (!post.userId.equals(me.id))
        {
            throw new ApiException("只能置顶自己的帖子");
        }
        final Map<String, Object> plan = mPins.get(req.getInt("bbsStickConfigId", -1));
        if (plan == null)
        {
            throw new ApiException("请选择置顶套餐");
        }
        return Store.payParams(mStore.order(me.id, plan.get("detail").toString(), new BigDecimal((String) plan.get("price")),
                req.getInt("payType", -1), paid -> {
                    final int type = (Integer) plan.get("type");
                    final long from = post.pinned() && post.topType == type ? post.topEnd : System.currentTimeMillis();
                    post.topType = type;
                    post.topEnd = from + (Integer) plan.get("days") * 24L * 3600 * 1000;
                }));
    }

    private Object statistics(Req req)
    {
        final User user = mStore.userByIdOrMobile(req);
        int works = 0;
        int likes = 0;
        for (Post post : mPosts.values())
        {
            if (!post.deleted && post.userId.equals(user.id))
            {
                works++;
                likes += post.likes.size();
            }
        }
        return map("friendNumber", String.valueOf(user.friends.size()), "worksNumber", String.valueOf(works),
                "likeNumber", String.valueOf(likes));
    }

    // ---------------------------------------------------------------- comments (also used by auctions)

    /** type 1 comments the item; type 2 replies to commentId (the reply joins that comment's thread). */
    static Object addComment(Req req, User me, String targetId, List<Comment> comments, Store store)
    {
        final Comment comment = new Comment();
        comment.content = req.need("content", "请输入评论内容");
        if ("2".equals(req.get("type")))
        {
            final Comment to = findComment(comments, req.need("commentId", "请选择要回复的评论"));
            if (to == null)
            {
                throw new ApiException("评论不存在");
            }
            comment.parentId = to.parentId == null ? to.id : to.parentId;
            comment.toUserId = to.userId;
        }
        comment.id = store.nextId();
        comment.targetId = targetId;
        comment.userId = me.id;
        comment.time = System.currentTimeMillis();
        comments.add(comment);
        req.msg = "评论成功";
        return commentJson(comment, comments, store, req);
    }

    private static Comment findComment(List<Comment> comments, String id)
    {
        for (Comment comment : comments)
        {
            if (comment.id.equals(id))
            {
                return comment;
            }
        }
        return null;
    }

    /** Its author or the item's owner may delete a comment; its replies go with it. */
    static boolean removeComment(String id, User me, String ownerId, List<Comment> comments)
    {
        final Comment comment = findComment(comments, id);
        if (comment == null)
        {
            return false;
        }
        if (!comment.userId.equals(me.id) && !ownerId.equals(me.id))
        {
            throw new ApiException("只能删除自己的评论");
        }
        comments.removeIf(c -> c == comment || id.equals(c.parentId));
        return true;
    }

    static Map<String, Object> commentJson(Comment comment, List<Comment> all, Store store, Req req)
    {
        final User author = store.users.get(comment.userId);
        final User to = comment.toUserId == null ? null : store.users.get(comment.toUserId);
        final List<Map<String, Object>> replies = new ArrayList<>();
        for (Comment reply : all)
        {
            if (comment.id.equals(reply.parentId))
            {
                replies.add(commentJson(reply, all, store, req));
            }
        }
        return map("id", comment.id, "bbsId", comment.targetId, "parentId", comment.parentId == null ? "" : comment.parentId,
                "userId", author.id, "userName", author.userName, "portrait", req.url(author.imgUrl), "content", comment.content,
                "toUserId", to == null ? "" : to.id, "toUserName", to == null ? "" : to.userName,
                "createTime", Store.time(comment.time), "createTimeStamp", comment.time, "commentSubset", replies);
    }

    /** Others' comments on my posts and replies to me, newest first. */
    private List<Comment> commentsToMe(User me)
    {
        final List<Comment> list = new ArrayList<>();
        for (Post post : mPosts.values())
        {
            if (post.deleted)
            {
                continue;
            }
            for (Comment comment : post.comments)
            {
                final boolean toMe = comment.toUserId == null ? post.userId.equals(me.id) : comment.toUserId.equals(me.id);
                if (toMe && !comment.userId.equals(me.id))
                {
                    list.add(comment);
                }
            }
        }
        list.sort(Comparator.comparingLong((Comment c) -> c.time).reversed());
        return list;
    }

    /** Reading the list marks them read. */
    private Object commentsToMe(Req req)
    {
        final User me = mStore.user(req);
        final List<Map<String, Object>> list = new ArrayList<>();
        for (Comment comment : commentsToMe(me))
        {
            final User author = mStore.users.get(comment.userId);
            final User to = comment.toUserId == null ? null : mStore.users.get(comment.toUserId);
            list.add(map("id", comment.id, "bbsId", comment.targetId, "bbsContent", mPosts.get(comment.targetId).content,
                    "userId", author.id, "userName", author.userName, "portrait", req.url(author.imgUrl),
                    "content", comment.content, "toUserId", to == null ? "" : to.id, "toUserName", to == null ? "" : to.userName,
                    "createTime", Store.time(comment.time), "createTimeStamp", comment.time));
        }
        me.commentsReadAt = System.currentTimeMillis();
        return Store.page(list, req);
    }

    static final class Comment
    {
        String id;
        /** The post or auction commented on. */
        String targetId;
        String userId;
        String content;
        /** The top-level comment a reply belongs to; null for a top-level comment. */
        String parentId;
        /** The author of the comment replied to; null for a top-level comment. */
        String toUserId;
        long time;
    }

    private static final class Post
    {
        String id;
        String userId;
        String categoryId;
        int type;
        String content;
        String imgs;
        String coverImg;
        long time;
        boolean deleted;
        final Set<String> likes = new HashSet<>();
        final Set<String> reporters = new HashSet<>();
        final List<Comment> comments = new ArrayList<>();
        /** 1 platform pin, 2 category pin, until topEnd. */
        int topType;
        long topEnd;

        boolean pinned()
        {
            return topEnd > System.currentTimeMillis();
        }
    }
}
