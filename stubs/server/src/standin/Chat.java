// Stand-in for the SDK server's group-chat endpoints (yunXinImSdk/*, gift/*, gameWiki/*): rooms from data.json, members and counters in memory.
package standin;

import static standin.StandInServer.done;
import static standin.StandInServer.m;
import static standin.StandInServer.ok;
import static standin.StandInServer.sub;
import static standin.StandInServer.user;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.netease.nimlib.sdk.StandIn;

import java.net.URI;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class Chat {

    static final class Room {
        final JsonObject conf;
        final Set<StandInServer.Sub> members = new LinkedHashSet<>();
        final Map<StandInServer.Sub, Integer> enters = new HashMap<>();
        final Map<String, Long> muteUntil = new HashMap<>();   // accid -> end, ms
        final Map<String, Integer> atAllUsed = new HashMap<>(); // accid/day -> count
        final Set<StandInServer.Sub> wikiSeen = new HashSet<>();
        int messages;
        Room(JsonObject conf) { this.conf = conf; }
        String s(String k) { return conf.get(k).getAsString(); }
    }

    private static final List<Room> rooms = new ArrayList<>();

    private static Room room(String key, String value) {
        if (rooms.isEmpty()) {
            for (JsonElement e : StandInServer.data.getAsJsonArray("rooms")) rooms.add(new Room(e.getAsJsonObject()));
        }
        // The rooms are loaded from data.json on the first lookup. A null value or a value no room
        // has fails with code 1.
        for (Room r : rooms) if (value != null && value.equals(r.s(key))) return r;
        throw new StandInServer.Fail(1, "群聊不存在");
    }

    private static Object notice(Room room, JsonObject n, boolean enterShape) {
        Map<String, Object> map = m("content", n.get("content").getAsString(), "title", n.get("title").getAsString(),
                "id", n.get("id").getAsString(), "roomId", room.s("roomId"));
        if (enterShape) {
            map.put("createTime", n.get("createTime").getAsString());
            map.put("isShow", true);
        } else {
            map.put("createTime", n.get("createTime").getAsLong());
        }
        return map;
    }

    /** Notices newest first. */
    private static List<JsonObject> notices(Room room) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : room.conf.getAsJsonArray("notices")) list.add(e.getAsJsonObject());
        list.sort((a, b) -> Long.compare(b.get("createTime").getAsLong(), a.get("createTime").getAsLong()));
        return list;
    }

    private static int atAllLeft(Room room, StandInServer.Sub s) {
        // The daily quota is keyed by accid and this JVM's local date, so it restarts each day.
        // For example, atAllPerDay 3 with two reports today leaves 1.
        return room.conf.get("atAllPerDay").getAsInt() - room.atAllUsed.getOrDefault(s.accid() + "/" + LocalDate.now(), 0);
    }

    private static boolean inGame(StandInServer.Sub s, Room room) {
        return s.role != null && s.role.gameId.equals(room.s("gameId")) && s.role.trackingId != 5;
    }

    /** In the room while in its IM team: quitting the team (in the chat SDK stand-in) leaves the room. */
    private static boolean entered(Room room, StandInServer.Sub s) {
        return room.members.contains(s) && StandIn.inTeam(room.s("tid"), s.accid());
    }

    static void mute(String tid, String accid, int seconds) {
        room("tid", tid).muteUntil.put(accid, System.currentTimeMillis() + 1000L * seconds);
    }

    static void register(Map<String, StandInServer.Handler> routes) {
        String im = "/sdkapi/yunXinImSdk/";
        routes.put(im + "getRoomDetail", r -> {
            StandInServer.User u = user(r);
            Room room = room("gameId", r.p("gameId"));
            List<JsonObject> ns = notices(room);
            StandInServer.Sub s = sub(r, u);
            return ok(m("isShowNotice", !ns.isEmpty(), "createTime", room.s("createTime"), "currentMember", room.members.size(),
                    "icon", room.s("icon"), "id", room.s("roomId"), "name", room.s("name"), "roomDescription", room.s("roomDescription"),
                    "owner", room.s("owner"), "roomNoticeVo", ns.isEmpty() ? m() : notice(room, ns.get(0), false),
                    "roomRule", room.s("roomRule"), "teamMemberLimit", room.conf.get("teamMemberLimit").getAsInt(),
                    "tid", room.s("tid"), "isEnter", entered(room, s) ? 1 : 0));
        });
        routes.put(im + "enterRoom", r -> {
            StandInServer.Sub s = sub(r, user(r));
            int enterType = r.needInt("enterType");
            Room room;
            try {
                room = enterType == 0 ? room("tid", r.need("tid")) : room("gameId", r.need("gameId"));
            } catch (StandInServer.Fail f) {
                return m("code", 1, "message", f.getMessage(), "data", m("title", "进入群聊失败", "content", f.getMessage(), "url", ""), "dataList", List.of());
            }
            // A sub-account already in the room may re-enter even when the room is full. For
            // example, with a limit of 2 and two members, a third is refused but either member
            // gets back in.
            if (!room.members.contains(s) && room.members.size() >= room.conf.get("teamMemberLimit").getAsInt()) {
                return m("code", 2, "message", "群聊人数已满", "data", m("title", "进入群聊失败", "content", "群聊人数已满", "url", ""), "dataList", List.of());
            }
            boolean first = room.members.add(s);
            int times = room.enters.merge(s, 1, Integer::sum);
            List<JsonObject> ns = notices(room);
            return m("code", 0, "message", "成功", "data", m("title", "", "content", "", "url", ""), "dataList", List.of(m(
                    "accid", s.accid(), "giftCode", room.s("giftCode"), "notice", ns.isEmpty() ? null : notice(room, ns.get(0), true),
                    "roomName", room.s("name"), "realRoomName", room.s("name"), "method", "", "tid", room.s("tid"),
                    "roomId", room.s("roomId"), "token", s.imToken, "giftId", room.s("giftId"), "alreadyShow", false,
                    "userLevel", s.role == null ? 0 : StandInServer.parseOr(s.role.level), "times", times, "firstEnterGameRoom", first)));
        });
        routes.put(im + "checkImRoomVisitor", r -> {
            StandInServer.Sub s = sub(r, user(r));
            Room room = room("gameId", r.need("gameId"));
            boolean member = entered(room, s);
            return ok(m("accid", s.accid(), "status", member ? 1 : 0, "token", s.imToken, "tid", room.s("tid"),
                    "roomId", room.s("roomId"), "visitor", member ? 0 : 1, "newVersionVisitor", 1));
        });
        routes.put(im + "getShortcutBarList", r -> {
            user(r);
            return ok(room("tid", r.p("tid")).conf.get("quickBar"));
        });
        routes.put(im + "getRoomNoticeList", r -> {
            user(r);
            Room room = room("tid", r.p("tid"));
            int pageNo = r.needInt("pageNo"), pageSize = r.needInt("pageSize");
            if (pageNo < 1 || pageSize < 1) throw new StandInServer.Fail(1, "分页参数错误");
            List<JsonObject> ns = notices(room);
            List<Object> page = new ArrayList<>();
            // Pages are 1-based. For example, 5 notices with pageSize 2 on page 3 give only index
            // 4, and totalPages is (5+1)/2 = 3.
            for (int i = (pageNo - 1) * pageSize; i < Math.min(ns.size(), pageNo * pageSize); i++) page.add(notice(room, ns.get(i), false));
            return ok(m("firstResult", String.valueOf((pageNo - 1) * pageSize), "pageNo", pageNo, "pageSize", pageSize, "result", page,
                    "totalCount", ns.size(), "totalPages", (ns.size() + pageSize - 1) / pageSize));
        });
        routes.put(im + "getImRoomOnlineUsers", r -> {
            user(r);
            Room room = room("tid", r.p("tid"));
            r.needInt("type");
            List<Object> list = new ArrayList<>();
            // A member counts as online only if some authenticated call in the last ten minutes
            // refreshed their lastSeen through user().
            long since = System.currentTimeMillis() - 10 * 60 * 1000;
            for (StandInServer.Sub s : room.members) {
                if (s.user.lastSeen < since) continue;
                StandInServer.Role role = inGame(s, room) ? s.role : null;
                list.add(m("headImg", "", "nickname", role == null ? s.nickName : role.roleName, "status", role == null ? 2 : 1,
                        "accid", s.accid(), "serverId", role == null ? "" : role.serverId, "serverName", role == null ? "" : role.serverName, "type", 0));
            }
            return ok(m("onlineTotal", list.size(), "dataList", list));
        });
        routes.put(im + "roomMessageCount", r -> {
            user(r);
            room("tid", r.need("tid")).messages++;
            return done("成功");
        });
        routes.put(im + "getQuestionAnswerCount", r -> {
            user(r);
            JsonElement ids = r.body.get("messageIds");
            if (ids == null || !ids.isJsonArray()) throw new StandInServer.Fail(1, "messageIds不能为空");
            List<Object> list = new ArrayList<>();
            // the messages are kept by the chat SDK stand-in, the same vendor side
            for (JsonElement id : ids.getAsJsonArray()) list.add(m("answerCount", StandIn.answers(id.getAsString()), "messageId", id.getAsString()));
            return m("code", 0, "message", "成功", "dataList", list);
        });
        routes.put(im + "getImUserRoomInfo", r -> {
            StandInServer.Sub s = sub(r, user(r));
            Room room = room("tid", r.p("tid"));
            // The time left is in whole seconds, rounded down. An expired entry stays in the map
            // but gives 0.
            long left = Math.max(0, (room.muteUntil.getOrDefault(s.accid(), 0L) - System.currentTimeMillis()) / 1000);
            return ok(m("mute", left > 0 ? 1 : 0, "muteTime", left));
        });
        routes.put(im + "userMuteManagement", r -> {
            user(r);
            Room room = room("tid", r.need("tid"));
            String accid = r.need("accid");
            if (room.members.stream().noneMatch(x -> x.accid().equals(accid))) throw new StandInServer.Fail(1, "不是群成员");
            if (r.needInt("mute") == 0) {
                room.muteUntil.remove(accid);
            } else {
                // If muteTime is absent, the mute lasts 600 seconds.
                room.muteUntil.put(accid, System.currentTimeMillis() + 1000L * (r.p("muteTime") == null ? 600 : r.needInt("muteTime")));
            }
            return done("成功");
        });
        routes.put(im + "getATAllCount", r -> {
            StandInServer.Sub s = sub(r, user(r));
            return ok(Math.max(0, atAllLeft(room("tid", r.p("tid")), s)));
        });
        routes.put(im + "ATAllReport", r -> {
            StandInServer.Sub s = sub(r, user(r));
            Room room = room("tid", r.need("tid"));
            if (atAllLeft(room, s) <= 0) throw new StandInServer.Fail(1, "今日@全体成员次数已用完");
            room.atAllUsed.merge(s.accid() + "/" + LocalDate.now(), 1, Integer::sum);
            int left = atAllLeft(room, s);
            return ok(m("times", left, "status", left > 0 ? 1 : 0));
        });
        routes.put("/sdkapi/gift/getGiftUserAccounts", r -> {
            StandInServer.User u = user(r);
            String gameId = r.need("gameId");
            room("tid", r.need("tid"));
            List<Object> list = new ArrayList<>();
            for (StandInServer.Sub s : u.subs) {
                if (s.role == null || !gameId.equals(s.role.gameId)) continue;
                list.add(m("gameUserId", String.valueOf(s.id), "gameUserNickname", s.nickName, "roleId", s.role.roleId,
                        "roleName", s.role.roleName, "serverName", s.role.serverName, "serviceId", s.role.serverId));
            }
            return m("code", 0, "message", "成功", "accountType", 1, "dataList", list);
        });

        String wiki = "/sdkapi/gameWiki/";
        routes.put(wiki + "getGameWikiPopUp", r -> {
            StandInServer.Sub s = sub(r, user(r));
            Room room = room("gameId", r.p("gameId"));
            JsonElement pop = room.conf.get("wikiPopup");
            // The popup is shown when status is 1, or when this sub-account has not yet reported a
            // look or a click for this room.
            boolean show = pop != null && (r.needInt("status") == 1 || !room.wikiSeen.contains(s));
            return show ? ok(pop) : done("成功");
        });
        StandInServer.Handler wikiReport = r -> {
            StandInServer.Sub s = sub(r, user(r));
            Room room = room("roomId", r.need("roomId"));
            JsonObject pop = room.conf.getAsJsonObject("wikiPopup");
            if (pop == null || pop.get("id").getAsInt() != r.needInt("popupId")) throw new StandInServer.Fail(1, "弹窗不存在");
            int contentId = r.needInt("contentId");
            boolean known = contentId == 0;
            // A contentId of 0 is accepted without matching any item.
            for (JsonElement e : pop.getAsJsonArray("dataList")) known |= e.getAsJsonObject().get("id").getAsInt() == contentId;
            if (!known) throw new StandInServer.Fail(1, "内容不存在");
            room.wikiSeen.add(s);
            return done("成功");
        };
        routes.put(wiki + "lookPopUp", wikiReport);
        routes.put(wiki + "clickPopUp", wikiReport);
        routes.put(wiki + "identifyUrl", r -> {
            URI uri;
            try {
                uri = URI.create(r.need("url").trim());
            } catch (IllegalArgumentException e) {
                throw new StandInServer.Fail(1, "无法识别的链接");
            }
            if (uri.getHost() == null || !("http".equals(uri.getScheme()) || "https".equals(uri.getScheme()))) throw new StandInServer.Fail(1, "无法识别的链接");
            String path = uri.getPath() == null ? "" : uri.getPath().replaceAll("/+$", "");
            String title = path.isEmpty() ? uri.getHost() : path.substring(path.lastIndexOf('/') + 1);
            for (JsonElement e : StandInServer.data.getAsJsonArray("rooms")) {
                JsonObject pop = e.getAsJsonObject().getAsJsonObject("wikiPopup");
                if (pop == null) continue;
                for (JsonElement item : pop.getAsJsonArray("dataList")) {
                    // If several items share the URL, the last match's content becomes the title.
                    if (item.getAsJsonObject().get("url").getAsString().equals(uri.toString())) title = item.getAsJsonObject().get("content").getAsString();
                }
            }
            return ok(m("desc", "", "img", "", "site", uri.getHost(), "title", title, "url", uri.toString(), "haveVideo", "0"));
        });
    }

    private Chat() { }
}
