// Stand-in for the maker's room servers, which line B's room cores (com.yy.core.room: RoomV2Core
// for the room of template 0, BossRoomCore for the boss room of template 1) reach as binary svc
// data through the session. A message is a little-endian uint32 max type (101), a uint32 min type
// and the body, a uint32 length and UTF-8 JSON (com.yy.common.yyp.Pack, SmartReqBase and
// SmartRspBase); an answer's min type is its request's plus one. A channel of the StandInServer
// is a room only when a run or test makes it one (setRoomType); seats, waiting lists and whom they
// hold come from what the app sent before, and a boss room's one-key order goes out when companions
// other than its sender have a skill in its category at the peiwan service (PeiwanService.addSkill)
// and is kept until its sender cancels it. Answers carry the protocol's result and msg (0 is
// success); a request with no rule is refused that way, and a message type the two protocols don't
// have is left unanswered.
package com.bratevik.outlet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class RoomService {

    /** Room types, as ChannelTypeRsp gives them (NavigationUtils.ChannelVersionType). */
    public static final int TYPE_NEW = 2;
    public static final int TYPE_BOSS = 3;

    private static final Charset UTF8 = Charset.forName("UTF-8");
    private static final long MAX_TYPE = 101;

    /** Requests of the room of template 0 (RoomProtocol.MessageType) and its seat broadcast. */
    private static final int HEART_BEAT = 300;
    private static final int UP_DOWN = 302;
    private static final int USER_LIST = 304;
    private static final int DETAIL = 308;
    private static final int UP_DOWN_BROADCAST = 310;
    private static final int MY_CHANNEL_INFO = 312;
    private static final int PEI_UP_DOWN = 322;
    private static final int CHANNEL_TYPE = 330;
    private static final int PUSH_PEIWAN = 841;
    /** Requests of the boss room (BossRoomProtocol.MessageTypes) and its seat broadcast. */
    private static final int BOSS_DETAIL = 131;
    private static final int BOSS_UP_DOWN = 133;
    private static final int BOSS_USER_LIST = 135;
    private static final int BOSS_CALL_SERVER = 137;
    private static final int BOSS_SET_ROOM = 139;
    private static final int BOSS_ENTER = 143;
    private static final int BOSS_UP_DOWN_BROADCAST = 150;
    private static final int BOSS_HEART_BEAT = 151;
    private static final int BOSS_LET_UP_DOWN = 153;
    private static final int BOSS_MY_ROOM = 160;
    private static final int BOSS_MY_CHANNEL_INFO = 342;
    private static final int BOSS_PUSH_PEIWAN = 847;
    private static final int BOSS_CANCEL_PUSH = 849;

    /** User types of both protocols: the receiver (the boss room's service), the boss, a companion. */
    private static final int USER_RECEIVER = 1;
    private static final int USER_BOSS = 2;
    private static final int USER_PEIPEI = 3;
    /** Operations (1 up, 2 down) and areas (1 seat, 2 waiting list). */
    private static final int UP = 1;
    private static final int DOWN = 2;
    private static final int SEAT = 1;
    private static final int WAIT = 2;
    /** RoomUserListReq types: the waiting users (bosses) and the waiting companions. */
    private static final int LIST_BOSSES = 1;
    private static final int LIST_PEIPEIS = 2;
    /** RoomUserRole values. */
    private static final int ROLE_NO = 0;
    private static final int ROLE_RECEIVER = 1;
    private static final int ROLE_BOSS_SEAT = 2;
    private static final int ROLE_PEIPEI_SEAT = 3;
    private static final int ROLE_BOSS_WAIT = 4;
    private static final int ROLE_PEIPEI_WAIT = 5;
    /** RoomPushPeiwanRsp results the app tells apart: no companion of the skill, no boss. */
    private static final int PUSH_NO_PEIPEI = 4;
    private static final int PUSH_NO_BOSS = 5;

    /** A room; each is open (flag 1), as closing one (BOSS_SET_ROOM) has no rule here. */
    private static class Room {
        int type;
        long owner;
        /** The receiver of the room of template 0, the service of the boss room. */
        long receiver;
        long boss;
        List<Long> seats = new ArrayList<Long>();
        List<Long> waitingBosses = new ArrayList<Long>();
        List<Long> waitingPeipeis = new ArrayList<Long>();

        int seatCount() {
            // RoomV2Core.isPpListFull and BossRoomCore.isPpListFull
            return type == TYPE_BOSS ? 5 : 8;
        }
    }

    private final StandInServer server;
    private final Map<Long, Room> rooms = new HashMap<Long, Room>();
    /** The one-key orders sent from boss rooms, each to its sender, kept until the sender cancels it. */
    private final Map<Long, Long> pushes = new HashMap<Long, Long>();
    private long lastPushId;

    RoomService(StandInServer server) {
        this.server = server;
    }

    /**
     * Makes the channel a room of that type (TYPE_NEW or TYPE_BOSS) whose receiver (new
     * room) or boss (boss room) is ownerUid, 0 for none.
     */
    public void setRoomType(long topSid, int type, long ownerUid) {
        synchronized (server) {
            if (server.channelMembers(topSid) == null) {
                throw new IllegalArgumentException("no channel " + topSid);
            }
            Room r = new Room();
            r.type = type;
            r.owner = ownerUid;
            rooms.put(topSid, r);
        }
    }

    /** Whether svc data is a room message rather than a JSON request. */
    static boolean isRoomMessage(byte[] data) {
        return data != null && !new String(data, UTF8).trim().startsWith("{");
    }

    /** The answers to a room message from user me (0 when signed out), or null when none. */
    List<ProtoEvent> answer(SvcRequest.SvcDataReq req, long me) {
        try {
            ByteBuffer in = ByteBuffer.wrap(req.data).order(ByteOrder.LITTLE_ENDIAN);
            long max = in.getInt() & 0xffffffffL;
            int min = in.getInt();
            byte[] body = new byte[in.getInt()];
            in.get(body);
            if (max != MAX_TYPE) {
                return null;
            }
            List<ProtoEvent> out = new ArrayList<ProtoEvent>();
            JSONObject res = answer(min, new JSONObject(new String(body, UTF8)), me, out);
            if (res == null) {
                return null;
            }
            out.add(0, message(min + 1, res));
            for (ProtoEvent e : out) {
                ((SvcEvent.ETSvcData) e).mSvcType = req.svcType;
            }
            return out;
        } catch (RuntimeException | JSONException e) {
            return null;
        }
    }

    /** The answer body of request min; broadcasts it causes go to out. Null for no request type. */
    private JSONObject answer(int min, JSONObject q, long me, List<ProtoEvent> out) throws JSONException {
        JSONObject res = new JSONObject();
        res.put("result", 0);
        res.put("msg", "");
        switch (min) {
            case CHANNEL_TYPE: {
                long sid = q.optLong("channelId");
                Room r = rooms.get(sid);
                if (r == null) {
                    return refuse(res, server.channelMembers(sid) == null ? "频道不存在" : "该频道不是房间");
                }
                res.put("channelId", sid);
                res.put("flag", r.type);
                return res;
            }
            case MY_CHANNEL_INFO: {
                long uid = q.optLong("uid");
                if (server.userProps(uid) == null) {
                    return refuse(res, "用户不存在");
                }
                res.put("uid", uid);
                res.put("userType", 0);
                res.put("channelId", ownRoom(uid, TYPE_NEW));
                return res;
            }
            case BOSS_ENTER: {
                long sid = q.optLong("channelId");
                if (me == 0) {
                    return refuse(res, "请先登录");
                }
                if (sid == 0 && (sid = ownRoom(me, TYPE_BOSS)) == 0) {
                    return refuse(res, "你还没有小窝");
                }
                Room r = rooms.get(sid);
                if (r == null || r.type != TYPE_BOSS) {
                    return refuse(res, "该频道不是小窝");
                }
                if (r.owner == me) {
                    // the boss in his own room sits on the boss seat
                    r.boss = me;
                }
                res.put("uid", me);
                res.put("channelId", sid);
                res.put("flag", 1);
                return res;
            }
            case DETAIL:
            case BOSS_DETAIL: {
                long sid = q.optLong("channelId");
                Room r = rooms.get(sid);
                if (r == null) {
                    return refuse(res, "该频道不是房间");
                }
                return detail(res, sid, r, q.optLong("uid"));
            }
            case USER_LIST: {
                long sid = q.optLong("channelId");
                Room r = rooms.get(sid);
                int type = q.optInt("type");
                if (r == null || (type != LIST_BOSSES && type != LIST_PEIPEIS)) {
                    return refuse(res, r == null ? "该频道不是房间" : "没有该列表");
                }
                JSONArray list = new JSONArray();
                for (long uid : type == LIST_BOSSES ? r.waitingBosses : r.waitingPeipeis) {
                    list.put(user(uid, 0));
                }
                res.put("channelId", sid);
                res.put("userList", list);
                return res;
            }
            case HEART_BEAT:
            case BOSS_HEART_BEAT: {
                Room r = rooms.get(q.optLong("channelId"));
                long uid = q.optLong("uid");
                return uid != me || r == null || role(r, uid) == ROLE_NO ? refuse(res, "不在麦上") : res;
            }
            case UP_DOWN:
            case BOSS_UP_DOWN: {
                long sid = q.optLong("channelId");
                long uid = q.optLong("uid");
                int userType = q.optInt("userType");
                int opeType = q.optInt("opeType");
                int areaType = q.optInt("areaType");
                Room r = rooms.get(sid);
                String refusal = me == 0 || uid != me ? "只能操作自己" : inRoom(sid, r, me);
                // the receiver's seat is the owner's; the boss room's services are none this server knows
                if (refusal == null && opeType == UP && userType == USER_RECEIVER && (r.type == TYPE_BOSS || r.owner != me)) {
                    refusal = r.type == TYPE_BOSS ? "你不是客服" : "只有接待可以开启房间";
                }
                if (refusal == null && opeType == UP && userType == USER_BOSS && areaType == SEAT && r.type == TYPE_BOSS && r.owner != me) {
                    refusal = "这不是你的小窝";
                }
                if (refusal == null) {
                    refusal = move(r, uid, userType, opeType, areaType);
                }
                res.put("uid", uid);
                res.put("channelId", sid);
                res.put("userType", userType);
                res.put("opeType", opeType);
                res.put("areaType", areaType);
                return changed(res, refusal, sid, r, me, out);
            }
            case PEI_UP_DOWN: {
                long sid = q.optLong("channelId");
                long host = q.optLong("receiveUid");
                long uid = q.optLong("userUid");
                int userType = q.optInt("userType");
                int opeType = q.optInt("opeType");
                int areaType = q.optInt("areaType");
                Room r = rooms.get(sid);
                String refusal = me == 0 || host != me ? "只能由自己操作" : inRoom(sid, r, me);
                if (refusal == null && me != r.receiver && (r.type != TYPE_BOSS || me != r.boss)) {
                    refusal = "只有接待可以邀请上座";
                }
                if (refusal == null && opeType == UP
                        && !(userType == USER_BOSS ? r.waitingBosses : r.waitingPeipeis).contains(uid)) {
                    refusal = "该用户不在等候中";
                }
                if (refusal == null) {
                    refusal = move(r, uid, userType, opeType, areaType);
                }
                res.put("receiveUid", host);
                res.put("userUid", uid);
                res.put("channelId", sid);
                res.put("userType", userType);
                res.put("opeType", opeType);
                res.put("areaType", areaType);
                return changed(res, refusal, sid, r, me, out);
            }
            case BOSS_LET_UP_DOWN: {
                long sid = q.optLong("channelId");
                long operator = q.optLong("operationUid");
                int operationType = q.optInt("operationType");
                long uid = q.optLong("beOperatedUid");
                int beOperatedType = q.optInt("beOperatedType");
                int opeType = q.optInt("opeType");
                int areaType = q.optInt("areaType");
                Room r = rooms.get(sid);
                String refusal = me == 0 || operator != me ? "只能由自己操作" : inRoom(sid, r, me);
                // operation type 1 is the boss, 2 the service; who they seat must be in the channel
                if (refusal == null && (operationType == 1 ? r.boss : operationType == 2 ? r.receiver : 0) != me) {
                    refusal = "没有权限";
                }
                if (refusal == null && opeType == UP && !server.channelMembers(sid).contains(uid)) {
                    refusal = "该用户不在频道中";
                }
                if (refusal == null) {
                    refusal = move(r, uid, beOperatedType, opeType, areaType);
                }
                res.put("operationUid", operator);
                res.put("operationType", operationType);
                res.put("channelId", sid);
                res.put("beOperatedUid", uid);
                res.put("beOperatedType", beOperatedType);
                res.put("opeType", opeType);
                res.put("areaType", areaType);
                return changed(res, refusal, sid, r, me, out);
            }
            case BOSS_CALL_SERVER: {
                Room r = rooms.get(q.optLong("channel"));
                if (me == 0 || r == null || r.type != TYPE_BOSS || r.boss != me) {
                    return refuse(res, "只有老板可以召唤");
                }
                // the services reached: the one on the room's service seat
                res.put("count", r.receiver != 0 ? 1 : 0);
                return res;
            }
            case BOSS_PUSH_PEIWAN: {
                long boss = q.optLong("boss_uid");
                Room r = null;
                for (Room each : rooms.values()) {
                    if (each.type == TYPE_BOSS && boss != 0 && each.boss == boss) {
                        r = each;
                    }
                }
                // the companions with a skill in the category, other than the boss and the sender
                List<Long> to = server.peiwan().companionsOf(q.optLong("category_id"));
                to.remove(boss);
                to.remove(me);
                if (r == null) {
                    res.put("result", PUSH_NO_BOSS);
                } else if (me == 0 || (me != r.boss && me != r.receiver)) {
                    res.put("result", 1);
                } else if (to.isEmpty()) {
                    res.put("result", PUSH_NO_PEIPEI);
                } else {
                    // kept for its cancel; the room protocol has no message to the companions it reaches
                    pushes.put(++lastPushId, me);
                    res.put("push_id", lastPushId);
                }
                return res;
            }
            case BOSS_CANCEL_PUSH: {
                long id = q.optLong("push_id");
                Long sender = pushes.get(id);
                if (sender == null) {
                    return refuse(res, "没有该派单");
                }
                if (me == 0 || sender != me) {
                    return refuse(res, "只能撤销自己的派单");
                }
                pushes.remove(id);
                return res;
            }
            case PUSH_PEIWAN:
            case BOSS_USER_LIST:
            case BOSS_SET_ROOM:
            case BOSS_MY_ROOM:
            case BOSS_MY_CHANNEL_INFO:
                // requests of the two protocols this server has no rule for
                return refuse(res, "暂不支持该请求");
            default:
                return null;
        }
    }

    private static JSONObject refuse(JSONObject res, String msg) throws JSONException {
        res.put("result", 1);
        res.put("msg", msg);
        return res;
    }

    /** Why me can't act in the room of channel sid, or null when he can. */
    private String inRoom(long sid, Room r, long me) {
        if (r == null) {
            return "该频道不是房间";
        }
        List<Long> members = server.channelMembers(sid);
        return members.contains(me) ? null : "你不在该频道中";
    }

    /** The room of that type uid owns, 0 for none. */
    private long ownRoom(long uid, int type) {
        for (Map.Entry<Long, Room> e : rooms.entrySet()) {
            if (uid != 0 && e.getValue().owner == uid && e.getValue().type == type) {
                return e.getKey();
            }
        }
        return 0;
    }

    /**
     * Moves uid, as a user of that type, up to or down from the seats or the waiting list; returns
     * why it can't, or null when done.
     */
    private static String move(Room r, long uid, int userType, int opeType, int areaType) {
        if (opeType == UP) {
            if (userType == USER_RECEIVER) {
                if (r.receiver != 0 && r.receiver != uid) {
                    return r.type == TYPE_BOSS ? "客服位已有人" : "接待位已有人";
                }
                r.receiver = uid;
            } else if (userType == USER_BOSS && areaType == SEAT) {
                if (r.boss != 0 && r.boss != uid) {
                    return "老板位已有人";
                }
                r.waitingBosses.remove(uid);
                r.boss = uid;
            } else if (userType == USER_BOSS && areaType == WAIT && r.type != TYPE_BOSS) {
                if (r.boss == uid || r.waitingBosses.contains(uid)) {
                    return "已在麦上或等候中";
                }
                r.waitingBosses.add(uid);
            } else if (userType == USER_PEIPEI && areaType == SEAT) {
                if (r.seats.contains(uid) || r.seats.size() >= r.seatCount()) {
                    return r.seats.contains(uid) ? "已在麦上" : "麦上已满";
                }
                r.waitingPeipeis.remove(uid);
                r.seats.add(uid);
            } else if (userType == USER_PEIPEI && areaType == WAIT) {
                if (r.seats.contains(uid) || r.waitingPeipeis.contains(uid)) {
                    return "已在麦上或等候中";
                }
                r.waitingPeipeis.add(uid);
            } else {
                return "参数有误";
            }
            return null;
        }
        if (opeType == DOWN) {
            boolean was;
            if (userType == USER_RECEIVER) {
                was = r.receiver == uid;
                r.receiver = was ? 0 : r.receiver;
            } else if (userType == USER_BOSS && areaType == SEAT) {
                was = r.boss == uid;
                r.boss = was ? 0 : r.boss;
            } else if (userType == USER_BOSS && areaType == WAIT) {
                was = r.waitingBosses.remove(uid);
            } else if (userType == USER_PEIPEI && areaType == SEAT) {
                was = r.seats.remove(uid);
            } else if (userType == USER_PEIPEI && areaType == WAIT) {
                was = r.waitingPeipeis.remove(uid);
            } else {
                return "参数有误";
            }
            return was ? null : "不在麦上或等候中";
        }
        return "参数有误";
    }

    /**
     * A seat answer: refused, or done with the waiting count, and the room's seats broadcast to the
     * channel when me is in it.
     */
    private JSONObject changed(JSONObject res, String refusal, long sid, Room r, long me, List<ProtoEvent> out)
            throws JSONException {
        if (refusal != null) {
            return refuse(res, refusal);
        }
        res.put("waitNum", waitNum(r));
        List<Long> members = server.channelMembers(sid);
        if (members != null && members.contains(me)) {
            JSONObject bc = new JSONObject();
            bc.put("result", 0);
            bc.put("msg", "");
            out.add(message(r.type == TYPE_BOSS ? BOSS_UP_DOWN_BROADCAST : UP_DOWN_BROADCAST, detail(bc, sid, r, me)));
        }
        return res;
    }

    private static int waitNum(Room r) {
        return r.type == TYPE_BOSS ? r.waitingPeipeis.size() : r.waitingBosses.size();
    }

    /** RoomDetailRspInfo of the room as uid sees it. */
    private JSONObject detail(JSONObject res, long sid, Room r, long uid) throws JSONException {
        JSONObject ch = new JSONObject();
        ch.put(r.type == TYPE_BOSS ? "serviceDetail" : "receiveDetail", user(r.receiver, 0));
        ch.put("bossDetail", user(r.boss, 0));
        JSONArray seats = new JSONArray();
        for (int i = 0; i < r.seats.size(); i++) {
            seats.put(user(r.seats.get(i), i + 1));
        }
        ch.put("ppList", seats);
        ch.put("roleFlag", role(r, uid));
        ch.put("flag", 1);
        ch.put("channleDetail", new JSONObject().put("channelId", sid));
        ch.put("showNum", waitNum(r));
        // both rooms seat companions
        res.put("ispp", 1);
        res.put("channel", ch);
        return res;
    }

    private static int role(Room r, long uid) {
        if (uid == 0) {
            return ROLE_NO;
        }
        return uid == r.receiver ? ROLE_RECEIVER : uid == r.boss ? ROLE_BOSS_SEAT : r.seats.contains(uid) ? ROLE_PEIPEI_SEAT
                : r.waitingBosses.contains(uid) ? ROLE_BOSS_WAIT : r.waitingPeipeis.contains(uid) ? ROLE_PEIPEI_WAIT : ROLE_NO;
    }

    /** RoomUserEntity of uid from what the user set, null for no one. */
    private JSONObject user(long uid, int seat) throws JSONException {
        if (uid == 0) {
            return null;
        }
        JSONObject u = new JSONObject();
        u.put("uid", uid);
        u.put("microphoneFlag", seat);
        // a property the user did not set stays out (put leaves out a null)
        u.put("nick", server.userProp(uid, "nick"));
        u.put("sign", server.userProp(uid, "sign"));
        String gender = server.userProp(uid, "gender");
        if (gender != null) {
            u.put("sex", Integer.parseInt(gender));
        }
        return u;
    }

    /** A message of the room servers; answer() gives it the svc type of the request. */
    private static SvcEvent.ETSvcData message(int min, JSONObject body) {
        byte[] json = body.toString().getBytes(UTF8);
        ByteBuffer b = ByteBuffer.allocate(12 + json.length).order(ByteOrder.LITTLE_ENDIAN);
        b.putInt((int) MAX_TYPE).putInt(min).putInt(json.length).put(json);
        SvcEvent.ETSvcData e = new SvcEvent.ETSvcData();
        e.mData = b.array();
        return e;
    }
}
