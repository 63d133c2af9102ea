// Stand-in for the NetEase NIM SDK (in-memory replacement, only the members this project uses).
package com.netease.nimlib.sdk;

import android.os.Handler;
import android.os.Looper;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.AuthServiceObserver;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.auth.constant.LoginSyncStatus;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachmentParser;
import com.netease.nimlib.sdk.msg.attachment.NotificationAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.NotificationType;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.QueryDirectionEnum;
import com.netease.nimlib.sdk.team.TeamService;
import com.netease.nimlib.sdk.team.TeamServiceObserver;
import com.netease.nimlib.sdk.team.constant.TeamAllMuteModeEnum;
import com.netease.nimlib.sdk.team.constant.TeamFieldEnum;
import com.netease.nimlib.sdk.team.constant.TeamMemberType;
import com.netease.nimlib.sdk.team.model.MemberChangeAttachment;
import com.netease.nimlib.sdk.team.model.MuteMemberAttachment;
import com.netease.nimlib.sdk.team.model.Team;
import com.netease.nimlib.sdk.team.model.TeamMember;
import com.netease.nimlib.sdk.team.model.UpdateTeamAttachment;
import com.netease.nimlib.sdk.uinfo.UserService;
import com.netease.nimlib.sdk.uinfo.constant.UserInfoFieldEnum;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The store and the server side behind every NIMClient.getService(..) service: one process, one logged-in account.
 * Results reach RequestCallbacks at setCallback (synchronously); observers run on the main looper. Messages handed out
 * (to observers, from queries) are copies: what the client changes in them stays on the client.
 */
public final class StandIn implements AuthService, AuthServiceObserver, MsgService, MsgServiceObserve,
        TeamService, TeamServiceObserver, UserService {
    static final StandIn INSTANCE = new StandIn();
    // Server answers: wrong account/token, bad parameter, no right (an owner quitting), no such team, not a member,
    // already a member, muted.
    private static final int BAD_LOGIN = 302, BAD_PARAM = 414, NO_RIGHT = 802, NO_TEAM = 803, NOT_MEMBER = 804, IN_TEAM = 809,
            MUTED = 812;

    volatile String account;
    volatile StatusCode status = StatusCode.UNLOGIN;
    private long lastTime;
    private MsgAttachmentParser parser;
    private final Map<String, List<Msg>> sessions = new HashMap<>();
    private final Map<String, TeamImpl> teams = new HashMap<>();
    private final Map<String, User> users = new LinkedHashMap<>();
    private final List<Observer<List<IMMessage>>> receiveObservers = new ArrayList<>();
    private final List<Observer<StatusCode>> statusObservers = new ArrayList<>();
    private final List<Observer<LoginSyncStatus>> syncObservers = new ArrayList<>();
    private final List<Observer<List<TeamMember>>> memberUpdateObservers = new ArrayList<>();
    private final List<Observer<List<TeamMember>>> memberRemoveObservers = new ArrayList<>();

    private StandIn() {}

    /**
     * Delivers a message that another account sent to team tid: a text message, or a custom one when attachment is set
     * (a team notice when it is a NotificationAttachment). The sender becomes a known user (named fromNick) and a team
     * member if it was not one.
     */
    public static IMMessage receive(String tid, String fromAccount, String fromNick, String text, MsgAttachment attachment) {
        return receive(tid, fromAccount, fromNick, text, attachment, null);
    }

    /** The same, with the sender's remote extension (a question or an answer, say). */
    public static IMMessage receive(String tid, String fromAccount, String fromNick, String text, MsgAttachment attachment,
                                    Map<String, Object> extension) {
        synchronized (INSTANCE) {
            User user = INSTANCE.user(fromAccount);
            if (fromNick != null) user.name = fromNick;
            TeamImpl team = INSTANCE.team(tid);
            if (!team.members.containsKey(fromAccount)) {
                team.members.put(fromAccount, new Member(tid, fromAccount));
                emit(INSTANCE.memberUpdateObservers, members(team.members.get(fromAccount)));
            }
            Msg m = new Msg(UUID.randomUUID().toString(), tid, SessionTypeEnum.Team,
                    attachment == null ? MsgTypeEnum.text : attachment instanceof NotificationAttachment
                            ? MsgTypeEnum.notification : MsgTypeEnum.custom, text, attachment, 0);
            m.fromAccount = fromAccount;
            m.fromNick = user.name;
            m.remoteExtension = extension;
            return INSTANCE.deliver(m);
        }
    }

    /** Gives a team member a role (test side: the server that makes owners and managers is not stood in). */
    public static void setMemberType(String tid, String account, TeamMemberType type) {
        synchronized (INSTANCE) {
            INSTANCE.team(tid).members.get(account).type = type;
        }
    }

    /** Server side: whether account is a member of team tid. */
    public static boolean inTeam(String tid, String account) {
        synchronized (INSTANCE) {
            TeamImpl team = INSTANCE.teams.get(tid);
            return team != null && team.members.containsKey(account);
        }
    }

    /** Server side: how many stored messages answer the question with this uuid. */
    public static int answers(String questionUuid) {
        synchronized (INSTANCE) {
            int n = 0;
            for (List<Msg> session : INSTANCE.sessions.values()) {
                for (Msg m : session) {
                    if (m.remoteExtension != null && questionUuid.equals(m.remoteExtension.get("question_message_ID"))) n++;
                }
            }
            return n;
        }
    }

    /** Used by MessageBuilder. */
    public static IMMessage newMessage(String sessionId, SessionTypeEnum sessionType, MsgTypeEnum msgType, String content,
                                       MsgAttachment attachment, long time) {
        Msg m = new Msg(UUID.randomUUID().toString(), sessionId, sessionType, msgType, content, attachment, time);
        m.fromAccount = INSTANCE.account;
        return m;
    }

    // ---- auth

    @Override
    public InvocationFuture<LoginInfo> login(LoginInfo info) {
        // Any non-empty account and token log in here with no check that they belong together,
        // while the real NIM server refuses a wrong token.
        if (info == null || empty(info.getAccount()) || empty(info.getToken())) return done(BAD_LOGIN, null);
        synchronized (this) {
            account = info.getAccount();
            user(account);
        }
        status = StatusCode.LOGINED;
        emit(statusObservers, StatusCode.LOGINED);
        emit(syncObservers, LoginSyncStatus.BEGIN_SYNC);
        emit(syncObservers, LoginSyncStatus.SYNC_COMPLETED);
        return done(ResponseCode.RES_SUCCESS, info);
    }

    @Override
    public void logout() {
        account = null;
        status = StatusCode.UNLOGIN;
        emit(statusObservers, StatusCode.UNLOGIN);
    }

    @Override
    public void observeOnlineStatus(Observer<StatusCode> observer, boolean register) {
        observe(statusObservers, observer, register);
    }

    @Override
    public void observeLoginSyncDataStatus(Observer<LoginSyncStatus> observer, boolean register) {
        observe(syncObservers, observer, register);
    }

    // ---- messages

    @Override
    public synchronized InvocationFuture<Void> sendMessage(IMMessage message, boolean resend) {
        Msg m = (Msg) message;
        int code = check(m.sessionId, account);
        if (code == ResponseCode.RES_SUCCESS) {
            Member me = teams.get(m.sessionId).members.get(account);
            if (me.mute || teams.get(m.sessionId).allMute && me.getType() == TeamMemberType.Normal) code = MUTED;
        }
        if (code != ResponseCode.RES_SUCCESS) {
            m.status = MsgStatusEnum.fail;
            return done(code, null);
        }
        m.fromAccount = account;
        m.fromNick = user(account).name;
        store(m); // the sender's own client gets no receive event for it
        return done(ResponseCode.RES_SUCCESS, null);
    }

    @Override
    public synchronized InvocationFuture<List<IMMessage>> queryMessageListEx(IMMessage anchor, QueryDirectionEnum direction,
                                                                            int limit, boolean asc) {
        return select(null, anchor, 0, limit, asc);
    }

    @Override
    public synchronized InvocationFuture<List<IMMessage>> pullMessageHistoryEx(IMMessage anchor, long toTime, int limit,
                                                                              QueryDirectionEnum direction, boolean persist) {
        // direction and persist are ignored here and the list is always ascending, while the real
        // SDK follows the direction it is given.
        return select(null, anchor, toTime, limit, true);
    }

    @Override
    public synchronized InvocationFuture<List<IMMessage>> queryMessageListByTypes(List<MsgTypeEnum> types, IMMessage anchor,
                                                                                 long toTime, QueryDirectionEnum direction,
                                                                                 int limit, boolean asc) {
        // direction is ignored here too, unlike the real SDK.
        return select(types, anchor, toTime, limit, asc);
    }

    @Override
    public synchronized List<IMMessage> queryMessageListByUuidBlock(List<String> uuids) {
        List<IMMessage> out = new ArrayList<>();
        for (List<Msg> session : sessions.values()) {
            for (Msg m : session) if (uuids.contains(m.uuid)) out.add(m.copy());
        }
        return out;
    }

    @Override
    public synchronized void clearServerHistory(String sessionId, SessionTypeEnum sessionType) {
        sessions.remove(sessionType + ":" + sessionId);
    }

    @Override
    public synchronized void registerCustomAttachmentParser(MsgAttachmentParser parser) {
        this.parser = parser;
    }

    @Override
    public void observeReceiveMessage(Observer<List<IMMessage>> observer, boolean register) {
        observe(receiveObservers, observer, register);
    }

    /** QUERY_OLD: the newest `limit` messages older than the anchor (anchor time 0: no bound) and newer than toTime. */
    private InvocationFuture<List<IMMessage>> select(List<MsgTypeEnum> types, IMMessage anchor, long toTime, int limit, boolean asc) {
        if (anchor == null) return done(BAD_PARAM, null);
        List<IMMessage> out = new ArrayList<>();
        List<Msg> all = sessions.get(anchor.getSessionType() + ":" + anchor.getSessionId());
        for (int i = all == null ? -1 : all.size() - 1; i >= 0 && out.size() < limit; i--) {
            Msg m = all.get(i);
            if ((anchor.getTime() == 0 || m.time < anchor.getTime()) && m.time > toTime
                    && (types == null || types.contains(m.msgType))) out.add(m.copy());
        }
        if (asc) Collections.reverse(out);
        return done(ResponseCode.RES_SUCCESS, out);
    }

    /** Stamps and stores what the server keeps (a copy). */
    private Msg store(Msg m) {
        m.time = lastTime = Math.max(System.currentTimeMillis(), lastTime + 1);
        m.status = MsgStatusEnum.success;
        Msg stored = m.copy();
        String key = m.sessionType + ":" + m.sessionId;
        if (!sessions.containsKey(key)) sessions.put(key, new ArrayList<>());
        sessions.get(key).add(stored);
        return stored;
    }

    /** Stores a message of another account, or a team notice, and hands a copy to the receive observers. */
    private Msg deliver(Msg m) {
        Msg stored = store(m);
        List<IMMessage> event = new ArrayList<>();
        event.add(stored.copy());
        emit(receiveObservers, event);
        return stored;
    }

    private void notification(String tid, NotificationAttachment attachment) {
        Msg m = new Msg(UUID.randomUUID().toString(), tid, SessionTypeEnum.Team, MsgTypeEnum.notification, null, attachment, 0);
        m.fromAccount = account;
        m.fromNick = user(account).name;
        deliver(m);
    }

    // ---- teams (joining is done by the logged-in account; a team unknown so far is opened by the first join)

    @Override
    public synchronized InvocationFuture<Team> applyJoinTeam(String tid, String postscript) {
        if (account == null) return done(ResponseCode.RES_EXCEPTION, null);
        // The account joins at once whatever the team's join mode, while the real SDK only sends
        // an application, which may wait for approval.
        TeamImpl team = team(tid);
        if (team.members.containsKey(account)) return done(IN_TEAM, null);
        Member m = new Member(tid, account);
        team.members.put(account, m);
        notification(tid, new MemberChangeAttachment(NotificationType.PassTeamApply, list(account)));
        emit(memberUpdateObservers, members(m));
        return done(ResponseCode.RES_SUCCESS, team);
    }

    @Override
    public synchronized InvocationFuture<Void> quitTeam(String tid) {
        int code = check(tid, account);
        if (code == ResponseCode.RES_SUCCESS && teams.get(tid).members.get(account).type == TeamMemberType.Owner) code = NO_RIGHT;
        if (code != ResponseCode.RES_SUCCESS) return done(code, null);
        Member m = teams.get(tid).members.remove(account);
        notification(tid, new MemberChangeAttachment(NotificationType.LeaveTeam, list(account)));
        emit(memberRemoveObservers, members(m));
        return done(ResponseCode.RES_SUCCESS, null);
    }

    @Override
    public synchronized InvocationFuture<List<TeamMember>> queryMemberList(String tid) {
        TeamImpl team = teams.get(tid);
        return team == null ? done(NO_TEAM, null) : done(ResponseCode.RES_SUCCESS, new ArrayList<>(team.members.values()));
    }

    @Override
    public synchronized InvocationFuture<Void> updateMemberNick(String tid, String account, String nick) {
        // Only membership is checked: any logged-in account may change any member's nick, while
        // the real server lets only the owner or a manager change another member's nick.
        int code = check(tid, account);
        if (code != ResponseCode.RES_SUCCESS) return done(code, null);
        Member m = teams.get(tid).members.get(account);
        m.teamNick = nick;
        emit(memberUpdateObservers, members(m));
        return done(ResponseCode.RES_SUCCESS, null);
    }

    @Override
    public synchronized InvocationFuture<Void> muteTeamMember(String tid, String account, boolean mute) {
        // There is no role check here, while on the real server only the owner or a manager may
        // mute a member.
        int code = check(tid, account);
        if (code != ResponseCode.RES_SUCCESS) return done(code, null);
        Member m = teams.get(tid).members.get(account);
        m.mute = mute;
        notification(tid, new MuteMemberAttachment(list(account), mute));
        emit(memberUpdateObservers, members(m));
        return done(ResponseCode.RES_SUCCESS, null);
    }

    @Override
    public synchronized InvocationFuture<Void> muteAllTeamMember(String tid, boolean mute) {
        if (account == null) return done(ResponseCode.RES_EXCEPTION, null);
        // Neither membership nor role is checked, while on the real server only the owner or a
        // manager may mute the whole team.
        TeamImpl team = teams.get(tid);
        if (team == null) return done(NO_TEAM, null);
        team.allMute = mute;
        notification(tid, new UpdateTeamAttachment(Collections.<TeamFieldEnum, Object>singletonMap(TeamFieldEnum.AllMute,
                mute ? TeamAllMuteModeEnum.MuteNormal : TeamAllMuteModeEnum.Cancel)));
        return done(ResponseCode.RES_SUCCESS, null);
    }

    @Override
    public synchronized TeamMember queryTeamMemberBlock(String tid, String account) {
        TeamImpl team = teams.get(tid);
        return team == null ? null : team.members.get(account);
    }

    @Override
    public synchronized List<TeamMember> queryMutedTeamMembers(String tid) {
        List<TeamMember> out = new ArrayList<>();
        TeamImpl team = teams.get(tid);
        if (team != null) for (Member m : team.members.values()) if (m.mute) out.add(m);
        return out;
    }

    @Override
    public synchronized Team queryTeamBlock(String tid) {
        return teams.get(tid);
    }

    @Override
    public void observeMemberUpdate(Observer<List<TeamMember>> observer, boolean register) {
        observe(memberUpdateObservers, observer, register);
    }

    @Override
    public void observeMemberRemove(Observer<List<TeamMember>> observer, boolean register) {
        observe(memberRemoveObservers, observer, register);
    }

    /** Logged in, the team exists and `member` is in it. */
    private int check(String tid, String member) {
        if (account == null) return ResponseCode.RES_EXCEPTION;
        TeamImpl team = teams.get(tid);
        if (team == null) return NO_TEAM;
        return team.members.containsKey(member) ? ResponseCode.RES_SUCCESS : NOT_MEMBER;
    }

    private TeamImpl team(String tid) {
        if (!teams.containsKey(tid)) teams.put(tid, new TeamImpl(tid));
        return teams.get(tid);
    }

    // ---- users

    @Override
    public synchronized NimUserInfo getUserInfo(String account) {
        return users.get(account);
    }

    @Override
    public synchronized List<NimUserInfo> getAllUserInfo() {
        return new ArrayList<>(users.values());
    }

    @Override
    public synchronized InvocationFuture<List<NimUserInfo>> fetchUserInfo(List<String> accounts) {
        List<NimUserInfo> out = new ArrayList<>();
        for (String a : accounts) if (users.containsKey(a)) out.add(users.get(a));
        return done(ResponseCode.RES_SUCCESS, out);
    }

    @Override
    public synchronized InvocationFuture<Void> updateUserInfo(Map<UserInfoFieldEnum, Object> fields) {
        if (account == null) return done(ResponseCode.RES_EXCEPTION, null);
        User u = user(account);
        for (Map.Entry<UserInfoFieldEnum, Object> e : fields.entrySet()) {
            String v = e.getValue() == null ? null : e.getValue().toString();
            // Every field other than Name and AVATAR is parsed as the extension's JSON, so a value
            // that is not JSON gives BAD_PARAM, while the real SDK stores each field, such as
            // signature or gender, as it is.
            if (e.getKey() == UserInfoFieldEnum.Name) u.name = v;
            else if (e.getKey() == UserInfoFieldEnum.AVATAR) u.avatar = v;
            else {
                try {
                    JSONObject json = new JSONObject(v);
                    Map<String, Object> map = new HashMap<>();
                    for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                        String k = keys.next();
                        map.put(k, json.get(k));
                    }
                    u.extension = map;
                } catch (JSONException | NullPointerException ex) {
                    return done(BAD_PARAM, null);
                }
            }
        }
        return done(ResponseCode.RES_SUCCESS, null);
    }

    private User user(String account) {
        if (!users.containsKey(account)) users.put(account, new User(account));
        return users.get(account);
    }

    // ---- plumbing

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    private static ArrayList<String> list(String account) {
        ArrayList<String> out = new ArrayList<>();
        out.add(account);
        return out;
    }

    private static List<TeamMember> members(Member m) {
        List<TeamMember> out = new ArrayList<>();
        out.add(m);
        return out;
    }

    private static <T> void observe(List<Observer<T>> list, Observer<T> observer, boolean register) {
        synchronized (list) {
            list.remove(observer);
            if (register) list.add(observer);
        }
    }

    private static <T> void emit(List<Observer<T>> list, final T event) {
        final List<Observer<T>> copy;
        synchronized (list) {
            copy = new ArrayList<>(list);
        }
        Runnable run = () -> {
            for (Observer<T> o : copy) o.onEvent(event);
        };
        if (Looper.myLooper() == Looper.getMainLooper()) run.run();
        else new Handler(Looper.getMainLooper()).post(run);
    }

    private static <T> InvocationFuture<T> done(final int code, final T result) {
        return callback -> {
            if (callback == null) return;
            if (code == ResponseCode.RES_SUCCESS) callback.onSuccess(result);
            else callback.onFailed(code);
        };
    }

    static final class Msg implements IMMessage {
        final String uuid;
        final String sessionId;
        final SessionTypeEnum sessionType;
        final MsgTypeEnum msgType;
        final String content;
        MsgAttachment attachment;
        String fromAccount;
        String fromNick;
        long time;
        MsgStatusEnum status = MsgStatusEnum.sending;
        Map<String, Object> remoteExtension;

        Msg(String uuid, String sessionId, SessionTypeEnum sessionType, MsgTypeEnum msgType, String content,
            MsgAttachment attachment, long time) {
            this.uuid = uuid;
            this.sessionId = sessionId;
            this.sessionType = sessionType;
            this.msgType = msgType;
            this.content = content;
            this.attachment = attachment;
            this.time = time;
        }

        /** What the other side gets: a custom attachment travels as toJson(false) and comes back through the parser. */
        Msg copy() {
            MsgAttachment a = attachment;
            if (msgType == MsgTypeEnum.custom && a != null) {
                MsgAttachmentParser p = INSTANCE.parser;
                a = p == null ? null : p.parse(a.toJson(false));
            }
            Msg c = new Msg(uuid, sessionId, sessionType, msgType, content, a, time);
            c.fromAccount = fromAccount;
            c.fromNick = fromNick;
            c.status = status;
            c.remoteExtension = remoteExtension == null ? null : new HashMap<>(remoteExtension);
            return c;
        }

        @Override public String getUuid() { return uuid; }
        @Override public String getSessionId() { return sessionId; }
        @Override public SessionTypeEnum getSessionType() { return sessionType; }
        @Override public String getFromAccount() { return fromAccount; }
        @Override public String getFromNick() { return fromNick; }
        @Override public MsgTypeEnum getMsgType() { return msgType; }
        @Override public MsgStatusEnum getStatus() { return status; }
        @Override public long getTime() { return time; }
        @Override public String getContent() { return content; }
        @Override public MsgAttachment getAttachment() { return attachment; }
        @Override public Map<String, Object> getRemoteExtension() { return remoteExtension; }
        @Override public void setRemoteExtension(Map<String, Object> remoteExtension) { this.remoteExtension = remoteExtension; }

        @Override
        public MsgDirectionEnum getDirect() {
            return fromAccount != null && fromAccount.equals(INSTANCE.account) ? MsgDirectionEnum.Out : MsgDirectionEnum.In;
        }
    }

    static final class TeamImpl implements Team {
        final String id;
        boolean allMute;
        final Map<String, Member> members = new LinkedHashMap<>();

        TeamImpl(String id) {
            this.id = id;
        }

        @Override public String getId() { return id; }
        @Override public boolean isAllMute() { return allMute; }
    }

    static final class Member implements TeamMember {
        final String tid;
        final String account;
        String teamNick;
        boolean mute;
        TeamMemberType type = TeamMemberType.Normal;

        Member(String tid, String account) {
            this.tid = tid;
            this.account = account;
        }

        @Override public String getTid() { return tid; }
        @Override public String getAccount() { return account; }
        @Override public TeamMemberType getType() { return type; }
        @Override public String getTeamNick() { return teamNick; }
        @Override public Map<String, Object> getExtension() { return null; }
        @Override public boolean isMute() { return mute; }
    }

    static final class User implements NimUserInfo {
        final String account;
        String name;
        String avatar;
        Map<String, Object> extension;

        User(String account) {
            this.account = account;
        }

        @Override public String getAccount() { return account; }
        @Override public String getName() { return name; }
        @Override public String getAvatar() { return avatar; }
        @Override public Map<String, Object> getExtensionMap() { return extension; }
    }
}
