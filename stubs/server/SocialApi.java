// Stand-in for the app's backend: friends, friend requests, blacklist and chat groups.
package server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import server.Store.User;

import static server.Store.map;

/** Friendship is mutual and made by an accepted request. A group's id is also its chat room name (IM code). */
final class SocialApi
{
    private final Server mServer;
    private final Store mStore;
    private final Map<String, Group> mGroups = new LinkedHashMap<>();

    SocialApi(Server server)
    {
        mServer = server;
        mStore = server.store;
    }

    void routes()
    {
        mServer.route("/im/queryTCarImFriend", this::friends);
        mServer.route("/im/addTCarImFriend", this::apply);
        mServer.route("/im/applyTCarImFriend", this::applies);
        mServer.route("/im/agreeTCarImFriend", req -> answer(req, 1));
        mServer.route("/im/refuseTCarImFriend", req -> answer(req, 3));
        mServer.route("/im/delTCarImFriend", this::deleteFriend);
        mServer.route("/im/modifTCarImFriend", this::remark);
        mServer.route("/im/queryTCarImBlackList", this::blacklist);
        mServer.route("/im/addTCarImBlackList", this::toggleBlacklist);
        mServer.route("/im/listTCarImGroup", this::groups);
        mServer.route("/im/addTCarImGroup", this::createGroup);
        mServer.route("/im/addTCarImGroupMember", this::addMember);
        mServer.route("/im/delImGroupMemberFromMaster", this::removeMember);
        mServer.route("/im/queryTCarImGroup", this::groupDetail);
        mServer.route("/im/delTCarImGroupMember", this::quitGroup);
        mServer.route("/im/delTCarImGroup", this::disband);
        mServer.route("/im/modifTCarImGroup", this::modifyGroup);
    }

    static Apply pendingApply(Store store, String fromId, String toId)
    {
        for (Apply apply : store.applies)
        {
            if (apply.status == 0 && apply.fromId.equals(fromId) && apply.toId.equals(toId))
            {
                return apply;
            }
        }
        return null;
    }

    private Object friends(Req req)
    {
        final User me = mStore.user(req);
        final List<Map<String, Object>> list = new ArrayList<>();
        for (String id : me.friends)
        {
            final User friend = mStore.users.get(id);
            final String remark = me.remarks.getOrDefault(id, "");
            list.add(map("friendUserId", friend.id, "friendUserName", friend.userName, "remark", remark,
                    "name", remark.isEmpty() ? friend.userName : remark, "friendUserPhone", friend.mobile,
                    "friendUserImg", req.url(friend.imgUrl)));
        }
        return map("list", list);
    }

    private Object apply(Req req)
    {
        final User me = mStore.user(req);
        final User other = mStore.userById(req.need("friendUserId", "请选择用户"));
        if (other == me)
        {
            throw new ApiException("不能添加自己为好友");
        }
        if (me.friends.contains(other.id))
        {
            throw new ApiException("对方已是您的好友");
        }
        if (other.blacklist.contains(me.id) || me.blacklist.contains(other.id))
        {
            throw new ApiException("无法添加对方为好友");
        }
        if (pendingApply(mStore, me.id, other.id) == null)
        {
            final Apply apply = new Apply();
            apply.id = mStore.nextId();
            apply.fromId = me.id;
            apply.toId = other.id;
            apply.time = System.currentTimeMillis();
            mStore.applies.add(apply);
        }
        req.msg = "好友申请已发送";
        return "";
    }

    /** Requests sent to me, newest first; status 0 pending, 1 accepted, 3 refused. */
    private Object applies(Req req)
    {
        final User me = mStore.user(req);
        final List<Map<String, Object>> list = new ArrayList<>();
        for (Apply apply : mStore.applies)
        {
            if (apply.toId.equals(me.id))
            {
                final User from = mStore.users.get(apply.fromId);
                list.add(0, map("id", apply.id, "userId", from.id, "userName", from.userName, "userImg", req.url(from.imgUrl),
                        "mobile", from.mobile, "status", apply.status, "createTime", Store.time(apply.time)));
            }
        }
        return Store.page(list, req);
    }

    private Object answer(Req req, int status)
    {
        final User me = mStore.user(req);
        final String id = req.need("id", "申请不存在");
        for (Apply apply : mStore.applies)
        {
            if (apply.id.equals(id) && apply.toId.equals(me.id))
            {
                if (apply.status != 0)
                {
                    throw new ApiException("该申请已处理");
                }
                apply.status = status;
                if (status == 1)
                {
                    final User from = mStore.users.get(apply.fromId);
                    me.friends.add(from.id);
                    from.friends.add(me.id);
                }
                return "";
            }
        }
        throw new ApiException("申请不存在");
    }

    private Object deleteFriend(Req req)
    {
        final User me = mStore.user(req);
        final User other = mStore.userById(req.need("friendUserId", "请选择好友"));
        if (!me.friends.remove(other.id))
        {
            throw new ApiException("对方不是您的好友");
        }
        other.friends.remove(me.id);
        me.remarks.remove(other.id);
        other.remarks.remove(me.id);
        return "";
    }

    private Object remark(Req req)
    {
        final User me = mStore.user(req);
        final String id = req.need("friendUserId", "请选择好友");
        if (!me.friends.contains(id))
        {
            throw new ApiException("对方不是您的好友");
        }
        me.remarks.put(id, req.get("remark"));
        req.msg = "备注已修改";
        return "";
    }

    private Object blacklist(Req req)
    {
        final User me = mStore.user(req);
        final List<Map<String, Object>> list = new ArrayList<>();
        for (String id : me.blacklist)
        {
            final User other = mStore.users.get(id);
            list.add(map("friendUserId", other.id, "friendUserName", other.userName, "friendUserImg", req.url(other.imgUrl)));
        }
        return map("list", list);
    }

    private Object toggleBlacklist(Req req)
    {
        final User me = mStore.user(req);
        final User other = mStore.userById(req.need("friendUserId", "请选择用户"));
        if (other == me)
        {
            throw new ApiException("不能拉黑自己");
        }
        final boolean block = !me.blacklist.contains(other.id);
        Server.chatAccounts("操作失败，聊天账号无法设置：", accounts -> accounts.block(me.mobile, me.password, other.mobile, block));
        if (me.blacklist.remove(other.id))
        {
            req.msg = "已移出黑名单";
        } else
        {
            me.blacklist.add(other.id);
            req.msg = "已加入黑名单";
        }
        return "";
    }

    // ---------------------------------------------------------------- groups

    private Group group(Req req, String key, User me)
    {
        final Group group = mGroups.get(req.need(key, "群聊不存在"));
        if (group == null)
        {
            throw new ApiException("群聊不存在");
        }
        if (!group.members.contains(me.id))
        {
            throw new ApiException("您不在该群聊中");
        }
        return group;
    }

    private static void checkOwner(Group group, User me)
    {
        if (!group.ownerId.equals(me.id))
        {
            throw new ApiException("只有群主可以操作");
        }
    }

    private Object groups(Req req)
    {
        final User me = mStore.user(req);
        final List<Map<String, Object>> list = new ArrayList<>();
        for (Group group : mGroups.values())
        {
            if (group.members.contains(me.id))
            {
                list.add(map("code", group.id, "groupName", group.name, "headImg", req.url(group.headImg)));
            }
        }
        return map("list", list);
    }

    private Object createGroup(Req req)
    {
        final User me = mStore.user(req);
        final Group group = new Group();
        // the id names the group's room on the chat server, which outlives this process: unique beyond it
        group.id = "g" + System.currentTimeMillis() + mStore.nextId();
        group.name = req.need("groupName", "请输入群名称");
        group.type = req.get("type");
        group.content = req.get("content");
        group.ownerId = me.id;
        group.members.add(me.id);
        mGroups.put(group.id, group);
        return map("id", group.id);
    }

    private Object addMember(Req req)
    {
        final User me = mStore.user(req);
        final Group group = group(req, "groupId", me);
        final User other = mStore.userById(req.need("userId", "请选择成员"));
        if (!me.friends.contains(other.id))
        {
            throw new ApiException("只能邀请好友入群");
        }
        group.members.add(other.id);
        return "";
    }

    private Object removeMember(Req req)
    {
        final User me = mStore.user(req);
        final Group group = group(req, "groupId", me);
        checkOwner(group, me);
        final String userId = req.need("userId", "请选择成员");
        if (userId.equals(me.id))
        {
            throw new ApiException("群主不能移除自己");
        }
        if (!group.members.remove(userId))
        {
            throw new ApiException("对方不在该群聊中");
        }
        return "";
    }

    private Object groupDetail(Req req)
    {
        final User me = mStore.user(req);
        final Group group = group(req, "groupId", me);
        final List<Map<String, Object>> members = new ArrayList<>();
        for (String id : group.members)
        {
            final User member = mStore.users.get(id);
            members.add(map("userId", member.id, "userName", member.userName, "groupId", group.id,
                    "imgUrl", req.url(member.imgUrl), "mobile", member.mobile));
        }
        return map("id", group.id, "code", group.id, "groupName", group.name, "content", group.content,
                "headImg", req.url(group.headImg), "ownerUserId", group.ownerId, "list", members);
    }

    private Object quitGroup(Req req)
    {
        final User me = mStore.user(req);
        final Group group = group(req, "groupId", me);
        if (group.ownerId.equals(me.id))
        {
            throw new ApiException("群主不能退出群聊，请解散群聊");
        }
        group.members.remove(me.id);
        return "";
    }

    private Object disband(Req req)
    {
        final User me = mStore.user(req);
        final Group group = group(req, "groupid", me);
        checkOwner(group, me);
        mGroups.remove(group.id);
        return "";
    }

    private Object modifyGroup(Req req)
    {
        final User me = mStore.user(req);
        final Group group = group(req, "id", me);
        checkOwner(group, me);
        if (!req.get("content").isEmpty())
        {
            group.content = req.get("content");
        }
        if (!req.get("headImg").isEmpty())
        {
            group.headImg = req.get("headImg");
        }
        if (!req.get("name").isEmpty())
        {
            group.name = req.get("name");
        }
        req.msg = "修改成功";
        return "";
    }

    static final class Apply
    {
        String id;
        String fromId;
        String toId;
        int status;
        long time;
    }

    private static final class Group
    {
        String id;
        String name;
        String type;
        String content = "";
        String headImg = "";
        String ownerId;
        final Set<String> members = new LinkedHashSet<>();
    }
}
