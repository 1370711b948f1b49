// Stand-in for the app's backend: live rooms.
package server;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import server.Store.User;

import static server.Store.map;

/**
 * Live rooms of certified users. A room has a push URL for its anchor, the same stream's play URL for viewers and a
 * chat room (its IM group); once closed every room call answers 6003.
 */
final class LiveApi
{
    private final Server mServer;
    private final Store mStore;
    private final Map<String, Room> mRooms = new LinkedHashMap<>();

    LiveApi(Server server)
    {
        mServer = server;
        mStore = server.store;
    }

    void routes()
    {
        mServer.route("/live/addLiveRoom", this::create);
        mServer.route("/live/queryLiveRoom", this::list);
        mServer.route("/live/QueryRoomInfo", req -> {
            final Room room = open(req.need("id", "直播间不存在"));
            final User anchor = mStore.users.get(room.userId);
            return map("id", room.id, "code", room.groupId, "userId", anchor.id, "avatar", req.url(anchor.imgUrl),
                    "userName", anchor.userName, "roomName", room.name, "cover", room.cover, "playUrl", streamUrl(req, room));
        });
        mServer.route("/live/addLiveRoomMan", this::enterOrLeave);
        mServer.route("/live/queryLiveMan", this::viewers);
        mServer.route("/live/queryLiveNum", req -> map("num", String.valueOf(open(req.need("roomId", "直播间不存在")).viewers.size())));
        mServer.route("/live/UnLiveById", this::close);
        mServer.route("/live/addLiveReport", req -> {
            final User me = mStore.user(req);
            final Room room = open(req.need("liveId", "直播间不存在"));
            req.msg = room.reporters.add(me.id) ? "举报成功，我们会尽快处理" : "您已举报过该直播间";
            return "";
        });
        mServer.route("/common/live/shareTCarLive", req -> {
            final Room room = open(req.need("roomId", "直播间不存在"));
            return map("share", mStore.share(req, "live", room.id, room.name,
                    mStore.users.get(room.userId).userName + "正在直播", room.cover));
        });
    }

    private Room open(String id)
    {
        final Room room = mRooms.get(id);
        if (room == null)
        {
            throw new ApiException("直播间不存在");
        }
        if (room.closed)
        {
            throw new ApiException(ApiException.ROOM_CLOSED, "直播已结束");
        }
        return room;
    }

    /** rtmp://host/live/<id>: the anchor pushes to it and viewers play it. */
    private static String streamUrl(Req req, Room room)
    {
        return "rtmp" + req.origin.substring("http".length()).replaceFirst(":\\d+$", "") + "/live/" + room.id;
    }

    /** A new room closes the anchor's room still open. */
    private Object create(Req req)
    {
        final User me = mStore.user(req);
        if (me.authStatus != 1)
        {
            throw new ApiException("请先完成实名认证");
        }
        final Room room = new Room();
        room.id = mStore.nextId();
        room.userId = me.id;
        room.name = req.need("roomName", "请输入直播间名称");
        room.cover = req.get("cover");
        room.groupId = "live" + room.id;
        for (Room other : mRooms.values())
        {
            if (other.userId.equals(me.id))
            {
                other.closed = true;
            }
        }
        mRooms.put(room.id, room);
        return map("liveRoomId", room.id, "pushUrl", streamUrl(req, room), "groupId", room.groupId);
    }

    private Object list(Req req)
    {
        final List<Map<String, Object>> list = new ArrayList<>();
        for (Room room : mRooms.values())
        {
            if (!room.closed)
            {
                list.add(0, map("id", room.id, "roomName", room.name, "userName", mStore.users.get(room.userId).userName,
                        "cover", req.url(room.cover)));
            }
        }
        return Store.page(list, req);
    }

    /** status 1 enters, 0 leaves. */
    private Object enterOrLeave(Req req)
    {
        final User me = mStore.user(req);
        final Room room = open(req.need("roomId", "直播间不存在"));
        if ("1".equals(req.get("status")))
        {
            if (!room.userId.equals(me.id))
            {
                room.viewers.add(me.id);
            }
        } else
        {
            room.viewers.remove(me.id);
        }
        return "";
    }

    private Object viewers(Req req)
    {
        final Room room = open(req.need("roomId", "直播间不存在"));
        final List<Map<String, Object>> list = new ArrayList<>();
        for (String id : room.viewers)
        {
            final User viewer = mStore.users.get(id);
            list.add(map("userId", viewer.id, "userName", viewer.userName, "avatar", req.url(viewer.imgUrl)));
        }
        return Store.page(list, 1, Math.max(1, list.size()));
    }

    /** Closing twice is fine: the app retries it. */
    private Object close(Req req)
    {
        final User me = mStore.user(req);
        final Room room = mRooms.get(req.need("id", "直播间不存在"));
        if (room == null)
        {
            throw new ApiException("直播间不存在");
        }
        if (!room.userId.equals(me.id))
        {
            throw new ApiException("只有主播可以结束直播");
        }
        room.closed = true;
        room.viewers.clear();
        return "";
    }

    private static final class Room
    {
        String id;
        String userId;
        String name;
        String cover;
        String groupId;
        boolean closed;
        final Set<String> viewers = new LinkedHashSet<>();
        final Set<String> reporters = new HashSet<>();
    }
}
