// Stand-in for the maker's IM server, which the IM SDK (com.im.outlet) talks to. It lives in
// memory and signs in the accounts registered with the session server stand-in
// (com.bratevik.outlet.StandInServer); buddies, add requests, 1v1 messages, groups and group
// messages are what the app sent before. Answers reach the handlers added to ImOutlet as
// messages whose what is the event id (see ImOutlet.notify); an add request, a group invitation,
// a request to join a sociaty and the admin's answer to it reach their receiver when the receiver
// signs in.
package com.im.outlet;

import android.util.Pair;

import com.bratevik.outlet.StandInServer;
import com.im.data.group.GroupData;
import com.im.data.model.ImUserData;
import com.im.protocol.base.ImProtoTypes;
import com.im.protocol.data.GroupChatData;
import com.im.protocol.data.ImGroupProtocol;
import com.im.protocol.model.ImBuddy;
import com.im.protocol.types.ImBuddyProtocol;
import com.im.protocol.types.ImProtocol;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class ImServer {

    /** Result codes. */
    static final int OK = 200;
    /** An add request filed for the peer to handle. */
    static final int ACCEPTED = 202;
    /** A join request filed for the group's admins to answer. */
    static final int WAITING = 10105;
    static final int NOT_FOUND = 404;
    static final int FORBIDDEN = 403;

    /** Add-buddy tactics: 1 verify by the peer, 2 refuse all, 3 score limit, 4 question. */
    static final int TACTIC_VERIFY = 1;
    static final int TACTIC_REFUSE = 2;
    static final int TACTIC_SCORE = 3;
    static final int TACTIC_QUESTION = 4;

    /** Group roles, as GroupRoles.roleMap carries them and the sociaty core reads them (SociatyMemberRole). */
    static final byte ROLE_OWNER = 0;
    static final byte ROLE_ADMIN = 1;
    static final byte ROLE_MEMBER = 99;

    /** The one buddy folder the server keeps; it has no name of its own. */
    static final int DEFAULT_FOLDER = 0;

    private static final Charset UTF8 = Charset.forName("UTF-8");
    private static final ImServer INSTANCE = new ImServer();

    public static ImServer get() {
        return INSTANCE;
    }

    private static class Tactic {
        int tactic = TACTIC_VERIFY;
        String question = "";
        String answer = "";
        int score;
        boolean reVerify;
    }

    private static class StoredMsg {
        long peer;
        boolean isSend;
        long seqId;
        String text;
        int sendTime;
        long globSeq;
    }

    private static class User {
        Map<Long, Integer> buddies = new LinkedHashMap<Long, Integer>();
        List<Long> blackList = new ArrayList<Long>();
        Map<Long, String> remarks = new HashMap<Long, String>();
        Tactic tactic = new Tactic();
        /** Uids that asked to become this user's buddy, with their message. */
        Map<Long, String> addMeRequests = new LinkedHashMap<Long, String>();
        ImUserData.BuddyChannelInfo channel;
        List<StoredMsg> mailbox = new ArrayList<StoredMsg>();
        long lastGlobSeq;
        /** Events kept for this user until the user signs in: the id, then its arguments. */
        List<Object[]> notices = new ArrayList<Object[]>();
        /** Peer uid to the (seq, seqEx) up to which this user has read. */
        Map<Long, Pair<Long, Long>> readUpTo = new HashMap<Long, Pair<Long, Long>>();
        /** Folder id to this user's group read position. */
        Map<Integer, GroupChatData.ReadInfo> groupRead = new HashMap<Integer, GroupChatData.ReadInfo>();
        int groupToken;
    }

    private static class Group {
        int groupId;
        int aliasId;
        int owner;
        String name;
        String desc;
        String bulletin;
        int authMode;
        int createTime;
        Map<Long, Byte> roles = new LinkedHashMap<Long, Byte>();
        Map<Long, Integer> rcvModes = new HashMap<Long, Integer>();
        Map<Long, String> joinRequests = new LinkedHashMap<Long, String>();
        /** The requesters of joinRequests who asked to join as a sociaty's member. */
        List<Long> sociatyJoinRequests = new ArrayList<Long>();
        Map<Long, Long> invitations = new HashMap<Long, Long>();
        List<GroupChatData.ChatMsg> messages = new ArrayList<GroupChatData.ChatMsg>();
    }

    private final Map<Long, User> users = new HashMap<Long, User>();
    private final Map<Integer, Group> groups = new LinkedHashMap<Integer, Group>();
    private int lastGroupId;
    private long lastStamp;
    private long me;
    private byte onlineState;

    private ImServer() {
    }

    private User user(long uid) {
        User u = users.get(uid);
        if (u == null) {
            u = new User();
            users.put(uid, u);
        }
        return u;
    }

    private static boolean hasAccount(long uid) {
        return StandInServer.get().userProps(uid) != null;
    }

    private static String prop(long uid, String name) {
        Map<String, byte[]> props = StandInServer.get().userProps(uid);
        byte[] v = props == null ? null : props.get(name);
        return v == null ? "" : new String(v, UTF8);
    }

    private static int intProp(long uid, String name) {
        String v = prop(uid, name);
        try {
            return v.isEmpty() ? 0 : Integer.parseInt(v);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static int now() {
        return (int) (System.currentTimeMillis() / 1000);
    }

    // ---- login ----

    public synchronized void login(long uid, String passport, byte invisible) {
        if (StandInServer.get().isAccount(uid, passport)) {
            me = uid;
            onlineState = invisible;
            ImOutlet.notify(30001, 200);
            ImOutlet.notify(30003, System.currentTimeMillis() / 1000);
            // A mailbox with messages gets the new-message notice, so the app pulls them as online.
            if (user(uid).lastGlobSeq > 0) {
                ImOutlet.notify(41008, user(uid).lastGlobSeq, 0L);
            }
            // add requests and invitations that came while the user was away
            for (Object[] notice : user(uid).notices) {
                ImOutlet.notify((Integer) notice[0], Arrays.copyOfRange(notice, 1, notice.length));
            }
            user(uid).notices.clear();
        } else {
            me = 0;
            // 2: the account was refused
            ImOutlet.notify(30001, 2);
        }
    }

    public synchronized void logout() {
        me = 0;
    }

    public synchronized void setOnlineState(byte state) {
        if (me != 0) {
            onlineState = state;
            ImOutlet.notify(30002, state);
        }
    }

    private int onlineStatusOf(long uid) {
        // 0 online, 1 hidden, 2 offline
        return uid == me && me != 0 ? (onlineState == 1 ? 1 : 0) : 2;
    }

    // ---- users and buddies ----

    private ImUserData.UserDetailInfo detail(long uid) {
        ImUserData.UserDetailInfo i = new ImUserData.UserDetailInfo();
        i.uid = uid;
        i.nickName = prop(uid, "nick");
        i.sex = prop(uid, "gender").isEmpty() ? -1 : intProp(uid, "gender");
        i.sign = prop(uid, "sign");
        i.onlineStatus = onlineStatusOf(uid);
        i.area = intProp(uid, "area");
        i.birthDay = intProp(uid, "birthday");
        i.city = intProp(uid, "city");
        i.province = intProp(uid, "province");
        i.intro = prop(uid, "intro");
        i.jiFen = intProp(uid, "jifen");
        return i;
    }

    public synchronized void getMyImId() {
        // The server hands out no IM number besides the uid, so there is none to report.
        ImOutlet.notify(42045, 0L);
    }

    public synchronized void getBuddyList() {
        if (me == 0) {
            return;
        }
        User u = user(me);
        Map<Integer, ImBuddyProtocol.BuddyGroup> folders = new HashMap<Integer, ImBuddyProtocol.BuddyGroup>();
        for (Map.Entry<Long, Integer> b : u.buddies.entrySet()) {
            ImBuddyProtocol.BuddyGroup g = folders.get(b.getValue());
            if (g == null) {
                g = new ImBuddyProtocol.BuddyGroup();
                folders.put(b.getValue(), g);
            }
            g.uids.add(b.getKey());
        }
        Map<Integer, String> names = new HashMap<Integer, String>();
        for (Integer f : folders.keySet()) {
            names.put(f, "");
        }
        ImOutlet.notify(42006, new ArrayList<Long>(), new ArrayList<Long>(u.blackList), folders, names);
    }

    public synchronized void batchGetUserBaseInfo(List<Long> uids, Map<Long, String> context) {
        Map<Integer, ImUserData.UserBaseInfo> infos = new HashMap<Integer, ImUserData.UserBaseInfo>();
        for (long uid : uids) {
            if (hasAccount(uid)) {
                infos.put((int) uid, detail(uid));
            }
        }
        ImOutlet.notify(42003, infos, context);
    }

    public synchronized void getUserDetailInfo(long uid) {
        ImOutlet.notify(42001, hasAccount(uid) ? OK : NOT_FOUND, hasAccount(uid) ? detail(uid) : null);
    }

    public synchronized void getBuddyOnlineStatus(List<Long> uids) {
        Map<Long, ImUserData.OnlineStatusInfo> status = new HashMap<Long, ImUserData.OnlineStatusInfo>();
        for (long uid : uids) {
            ImUserData.OnlineStatusInfo s = new ImUserData.OnlineStatusInfo();
            s.status = onlineStatusOf(uid);
            status.put(uid, s);
        }
        ImOutlet.notify(42026, status);
    }

    /** Simple and photo info of the given registered users, as one answer each. */
    public synchronized void requestBuddyInfo(List<Long> uids, Map<Long, String> context) {
        Map<Long, ImBuddy.SimpleInfo> simple = new HashMap<Long, ImBuddy.SimpleInfo>();
        Map<Long, ImBuddy.PhotoInfo> photo = new HashMap<Long, ImBuddy.PhotoInfo>();
        for (long uid : uids) {
            if (!hasAccount(uid)) {
                continue;
            }
            ImBuddy.SimpleInfo s = new ImBuddy.SimpleInfo();
            s.uid = uid;
            s.nickName = prop(uid, "nick");
            s.sex = prop(uid, "gender").isEmpty() ? -1 : intProp(uid, "gender");
            s.sign = prop(uid, "sign");
            s.jiFen = intProp(uid, "jifen");
            simple.put(uid, s);
        }
        // The server keeps no head photos, so the photo answer is empty.
        ImOutlet.notify(42033, simple, context);
        ImOutlet.notify(42034, photo, context);
    }

    public synchronized void searchBuddyByImId(int imId) {
        // Users are found by their uid, the only number the server has for them.
        long uid = imId;
        if (hasAccount(uid)) {
            ImOutlet.notify(42016, OK, imId, 0, "", prop(uid, "nick"), 0);
        } else {
            ImOutlet.notify(42016, NOT_FOUND, 0, 0, "", "", 0);
        }
    }

    public synchronized void getBuddyTacticsVerify(int uid) {
        Tactic t = user(uid).tactic;
        ImOutlet.notify(42011, uid, hasAccount(uid) ? t.tactic : TACTIC_REFUSE, 0,
                t.tactic == TACTIC_QUESTION ? t.question : "", "", "");
    }

    public synchronized void setMyTactic(int tactic, String question, String answer, int score, boolean reVerify) {
        if (me == 0) {
            return;
        }
        Tactic t = user(me).tactic;
        t.tactic = tactic;
        t.question = question == null ? "" : question;
        t.answer = answer == null ? "" : answer;
        t.score = score;
        t.reVerify = reVerify;
        ImOutlet.notify(42043, OK, t.tactic, t.question, t.answer, t.score, t.reVerify);
    }

    public synchronized void getMyAddBuddyTactic() {
        if (me == 0) {
            return;
        }
        Tactic t = user(me).tactic;
        ImOutlet.notify(42044, OK, t.tactic, t.question, t.answer, t.score, t.reVerify);
    }

    private void makeBuddies(long a, long b, int folderOfA) {
        user(a).buddies.put(b, folderOfA);
        user(a).blackList.remove(b);
        user(b).buddies.put(a, DEFAULT_FOLDER);
        user(b).blackList.remove(a);
    }

    /** Asks peerUid to become a buddy; tactic 1 files the request for the peer to handle. */
    public synchronized void addBuddyVerify(int peerUid, int folderId, String msg) {
        if (me == 0) {
            return;
        }
        int rc;
        if (!hasAccount(peerUid)) {
            rc = NOT_FOUND;
        } else if (user(peerUid).tactic.tactic == TACTIC_VERIFY) {
            user(peerUid).addMeRequests.put(me, msg == null ? "" : msg);
            user(peerUid).notices.add(new Object[]{42007, (int) me, prop(me, "nick"), msg == null ? "" : msg, ""});
            rc = ACCEPTED;
        } else {
            rc = FORBIDDEN;
        }
        ImOutlet.notify(42027, rc, peerUid, folderId, "", "", "", 0);
    }

    public synchronized void addBuddyByQuestion(int peerUid, String answer) {
        if (me == 0) {
            return;
        }
        Tactic t = user(peerUid).tactic;
        boolean ok = hasAccount(peerUid) && t.tactic == TACTIC_QUESTION && t.answer.equals(answer);
        if (ok && !t.reVerify) {
            makeBuddies(me, peerUid, DEFAULT_FOLDER);
            ImOutlet.notify(42018, detail(peerUid), DEFAULT_FOLDER, 0, 0, "");
        } else if (ok) {
            user(peerUid).addMeRequests.put(me, "");
            user(peerUid).notices.add(new Object[]{42007, (int) me, prop(me, "nick"), "", ""});
        }
        ImOutlet.notify(42017, peerUid, ok);
    }

    /** The peer's score limit against the user's own jifen. */
    public synchronized void addBuddyByScore(int peerUid) {
        if (me == 0) {
            return;
        }
        Tactic t = user(peerUid).tactic;
        int myScore = intProp(me, "jifen");
        boolean ok = hasAccount(peerUid) && t.tactic == TACTIC_SCORE && myScore >= t.score;
        if (ok) {
            makeBuddies(me, peerUid, DEFAULT_FOLDER);
            ImOutlet.notify(42018, detail(peerUid), DEFAULT_FOLDER, 0, 0, "");
        }
        ImOutlet.notify(42015, ok ? OK : FORBIDDEN, ok, myScore);
    }

    /** op 0 accepts the request of uid (the app's AddMeReqOperator.Accept), anything else refuses it. */
    public synchronized void handleAddMeReq(int uid, byte op) {
        if (me == 0 || user(me).addMeRequests.remove((long) uid) == null) {
            return;
        }
        if (op == 0) {
            makeBuddies(me, uid, DEFAULT_FOLDER);
            ImOutlet.notify(42018, detail(uid), DEFAULT_FOLDER, 0, 0, "");
        }
    }

    /** Uids whose add request waits for the user. */
    public synchronized void getBuddiesAddMeResultList() {
        if (me == 0) {
            return;
        }
        List<Integer> uids = new ArrayList<Integer>();
        for (long uid : user(me).addMeRequests.keySet()) {
            uids.add((int) uid);
        }
        ImOutlet.notify(42019, uids);
    }

    public synchronized void deleteBuddy(int uid) {
        if (me == 0) {
            return;
        }
        Integer folder = user(me).buddies.remove((long) uid);
        user(uid).buddies.remove(me);
        ImOutlet.notify(42024, folder == null ? NOT_FOUND : OK, uid, folder == null ? 0 : folder);
    }

    public synchronized void getBuddyRemarkList() {
        if (me != 0) {
            ImOutlet.notify(42040, new HashMap<Long, String>(user(me).remarks));
        }
    }

    public synchronized void getBuddyRemarkListByUids(List<Long> uids) {
        if (me == 0) {
            return;
        }
        Map<Integer, String> remarks = new HashMap<Integer, String>();
        for (long uid : uids) {
            String r = user(me).remarks.get(uid);
            if (r != null) {
                remarks.put((int) uid, r);
            }
        }
        ImOutlet.notify(42042, remarks);
    }

    public synchronized void updateBuddyRemark(int uid, String remark) {
        if (me == 0) {
            return;
        }
        user(me).remarks.put((long) uid, remark);
        ImOutlet.notify(42041, OK, uid, 0, remark);
    }

    public synchronized void getBuddyChannelList(List<Long> uids) {
        ArrayList<ImUserData.BuddyChannelInfo> list = new ArrayList<ImUserData.BuddyChannelInfo>();
        for (long uid : uids) {
            User u = users.get(uid);
            if (u != null && u.channel != null) {
                list.add(u.channel);
            }
        }
        ImOutlet.notify(42038, OK, list);
    }

    public synchronized void updateMyPresenceForChannel(int channelId, String status, String sign, String isPub) {
        if (me == 0) {
            return;
        }
        ImUserData.BuddyChannelInfo c = new ImUserData.BuddyChannelInfo();
        c.uid = me;
        c.channelValueId = channelId;
        c.channelSign = sign;
        user(me).channel = c;
        ImOutlet.notify(42037, (long) channelId, status, sign, isPub);
    }

    // ---- 1v1 chat ----

    /** The message type the sender gives (0 to a buddy, 10 to a stranger) only routes it; it arrives as a plain message (type 0). */
    public synchronized void sendChatMsg(long peer, long seqId, String text) {
        if (me == 0) {
            return;
        }
        if (!hasAccount(peer) || user(peer).blackList.contains(me)) {
            ImOutlet.notify(41018, (int) peer, seqId, 0L);
            return;
        }
        int time = now();
        StoredMsg in = store(peer, me, false, seqId, text, time);
        StoredMsg out = store(me, peer, true, seqId, text, time);
        ImOutlet.notify(41007, peer, seqId, (byte) 0, 0, "", out.globSeq, 0L);
        if (peer == me) {
            ImOutlet.notify(41008, in.globSeq, 0L);
        }
    }

    private StoredMsg store(long owner, long peer, boolean isSend, long seqId, String text, int time) {
        User u = user(owner);
        StoredMsg m = new StoredMsg();
        m.peer = peer;
        m.isSend = isSend;
        m.seqId = seqId;
        m.text = text;
        m.sendTime = time;
        m.globSeq = ++u.lastGlobSeq;
        u.mailbox.add(m);
        return m;
    }

    private Map<Long, ImProtocol.ChatMsg> mailboxAfter(long seq) {
        Map<Long, ImProtocol.ChatMsg> byPeer = new HashMap<Long, ImProtocol.ChatMsg>();
        for (StoredMsg m : user(me).mailbox) {
            if (m.globSeq <= seq) {
                continue;
            }
            ImProtocol.ChatMsg pkg = byPeer.get(m.peer);
            if (pkg == null) {
                pkg = new ImProtocol.ChatMsg();
                byPeer.put(m.peer, pkg);
            }
            ImProtoTypes.Im1v1Msg msg = new ImProtoTypes.Im1v1Msg(m.globSeq, 0);
            msg.isSend = m.isSend;
            // A sent message keeps the number its sender gave it; a received one is numbered in
            // the receiver's mailbox, so it never takes the number of a message the receiver sent.
            msg.seqId = m.isSend ? m.seqId : m.globSeq;
            msg.clientGuid = m.seqId;
            msg.msgText = m.text;
            msg.sendTime = m.sendTime;
            pkg.msgList.add(msg);
        }
        return byPeer;
    }

    /** The messages after seq with the read positions the user synced. */
    public synchronized void loginPullImMsg(long seq) {
        if (me == 0) {
            return;
        }
        ImOutlet.notify(41010, user(me).lastGlobSeq, 0L, mailboxAfter(seq),
                new HashMap<Long, Pair<Long, Long>>(user(me).readUpTo));
    }

    public synchronized void pullImChatMsg(long seq) {
        if (me == 0) {
            return;
        }
        ImOutlet.notify(41009, user(me).lastGlobSeq, 0L, mailboxAfter(seq));
    }

    public synchronized void syncReadInfo(Map<Long, Pair<Long, Long>> read) {
        if (me != 0) {
            user(me).readUpTo.putAll(read);
        }
    }

    // ---- groups ----

    private Group group(int gid) {
        return groups.get(gid);
    }

    private boolean isAdmin(Group g, long uid) {
        Byte r = g.roles.get(uid);
        return r != null && (r == ROLE_OWNER || r == ROLE_ADMIN);
    }

    private ImGroupProtocol.GroupProperty property(Group g) {
        ImGroupProtocol.GroupProperty p = new ImGroupProtocol.GroupProperty();
        p.groupId = g.groupId;
        p.aliasId = g.aliasId;
        p.groupName = g.name;
        p.groupDesc = g.desc;
        p.groupBulletin = g.bulletin;
        p.authMode = g.authMode;
        p.createTime = g.createTime;
        p.logoUrl = "";
        p.mirror();
        return p;
    }

    public synchronized void createGroup(String name, String desc, String bulletin, int authMode) {
        if (me == 0) {
            return;
        }
        Group g = new Group();
        g.groupId = ++lastGroupId;
        g.aliasId = g.groupId;
        g.owner = (int) me;
        g.name = name;
        g.desc = desc;
        g.bulletin = bulletin;
        g.authMode = authMode;
        g.createTime = now();
        g.roles.put(me, ROLE_OWNER);
        g.rcvModes.put(me, 0);
        groups.put(g.groupId, g);
        ImOutlet.notify(43058, OK, g.groupId, g.aliasId, g.owner);
        ImOutlet.notify(43021, property(g));
    }

    /** The groups the user is in, as both list forms the app reads. */
    public synchronized void requestGroupList(boolean listItems) {
        if (me == 0) {
            return;
        }
        Map<Integer, com.im.protocol.data.GroupData.GroupRcvModes> modes = new HashMap<Integer, com.im.protocol.data.GroupData.GroupRcvModes>();
        Map<Integer, ImGroupProtocol.GroupListItem> items = new HashMap<Integer, ImGroupProtocol.GroupListItem>();
        for (Group g : groups.values()) {
            Integer mode = g.rcvModes.get(me);
            if (g.roles.containsKey(me)) {
                com.im.protocol.data.GroupData.GroupRcvModes m = new com.im.protocol.data.GroupData.GroupRcvModes();
                m.folderRcvModes.put(g.groupId, mode == null ? 0 : mode);
                modes.put(g.groupId, m);
                ImGroupProtocol.GroupListItem i = new ImGroupProtocol.GroupListItem();
                i.folderRecvModes.put(g.groupId, mode == null ? 0 : mode);
                items.put(g.groupId, i);
            }
        }
        if (listItems) {
            ImOutlet.notify(43074, items);
        } else {
            ImOutlet.notify(43004, modes);
        }
    }

    public synchronized void requestGroupProperty(Collection<Integer> gids, boolean simple) {
        Map<Integer, GroupData.GroupSimpleProperty> simples = new HashMap<Integer, GroupData.GroupSimpleProperty>();
        Map<Integer, ImGroupProtocol.GroupProperty> props = new HashMap<Integer, ImGroupProtocol.GroupProperty>();
        for (int gid : gids) {
            Group g = group(gid);
            if (g != null) {
                simples.put(gid, property(g));
                props.put(gid, property(g));
            }
        }
        if (simple) {
            ImOutlet.notify(43006, simples);
        } else {
            ImOutlet.notify(43001, props);
        }
    }

    public synchronized void requestGroupByAliasId(int aliasId) {
        for (Group g : groups.values()) {
            if (g.aliasId == aliasId) {
                ImOutlet.notify(43008, OK, g.groupId, g.aliasId, g.owner, g.authMode, g.name);
                return;
            }
        }
        ImOutlet.notify(43008, NOT_FOUND, 0, aliasId, 0, 0, "");
    }

    /** A group has one folder, itself (folder id = group id). */
    public synchronized void requestFolderProperty(int gid, int[] fids, boolean simple) {
        Group g = group(gid);
        Map<Integer, GroupData.FolderProperty> props = new HashMap<Integer, GroupData.FolderProperty>();
        if (g != null) {
            for (int fid : fids) {
                if (fid == gid) {
                    GroupData.FolderProperty p = new GroupData.FolderProperty();
                    p.folderId = fid;
                    p.folderName = g.name;
                    p.authMode = g.authMode;
                    p.createTime = g.createTime;
                    p.folderDesc = g.desc;
                    p.folderBulletin = g.bulletin;
                    props.put(fid, p);
                }
            }
        }
        ImOutlet.notify(simple ? 43007 : 43005, gid, props);
    }

    public synchronized void setGroupMsgRcvMode(int gid, int fid, int mode) {
        Group g = group(gid);
        if (me == 0 || g == null || !g.roles.containsKey(me)) {
            ImOutlet.notify(43003, NOT_FOUND, gid, fid, mode);
            return;
        }
        g.rcvModes.put(me, mode);
        ImOutlet.notify(43003, OK, gid, fid, mode);
    }

    /**
     * Joins at once when the group asks no verification (auth mode 0); files a request otherwise. A
     * sociaty's request reaches its owner and admins when they sign in, and its requester hears it
     * waits for them (10105).
     */
    public synchronized void joinGroup(int gid, String msg, boolean sociaty) {
        Group g = group(gid);
        if (me == 0) {
            return;
        }
        int res;
        if (g == null) {
            res = NOT_FOUND;
        } else if (g.authMode == 0) {
            g.roles.put(me, ROLE_MEMBER);
            g.rcvModes.put(me, 0);
            res = OK;
        } else {
            g.joinRequests.put(me, msg == null ? "" : msg);
            if (!sociaty) {
                return;
            }
            g.sociatyJoinRequests.add(me);
            for (Map.Entry<Long, Byte> role : g.roles.entrySet()) {
                if (isAdmin(g, role.getKey())) {
                    user(role.getKey()).notices.add(new Object[]{43059, gid, (int) me, msg == null ? "" : msg});
                }
            }
            res = WAITING;
        }
        if (sociaty) {
            ImOutlet.notify(43060, res, (int) me, gid, gid, 0, (byte) 0);
        } else {
            ImOutlet.notify(43002, res, 0, gid, gid, (int) me, (byte) 0);
        }
    }

    /** The admin's answer reaches a sociaty's requester when he signs in, as his join result. */
    public synchronized void approveJoin(int gid, long uid) {
        Group g = group(gid);
        if (g == null || !isAdmin(g, me) || g.joinRequests.remove(uid) == null) {
            return;
        }
        g.roles.put(uid, ROLE_MEMBER);
        g.rcvModes.put(uid, 0);
        ImOutlet.notify(43061, OK, false, gid, gid, (int) uid, (int) me, (byte) 0);
        if (g.sociatyJoinRequests.remove(uid)) {
            user(uid).notices.add(new Object[]{43060, OK, (int) uid, gid, gid, 0, (byte) 0});
        }
    }

    public synchronized void rejectJoin(int gid, int uid, String reason) {
        Group g = group(gid);
        if (g == null || !isAdmin(g, me) || g.joinRequests.remove((long) uid) == null) {
            return;
        }
        ImOutlet.notify(43063, gid, gid, uid, (int) me, reason, (byte) 0);
        if (g.sociatyJoinRequests.remove((long) uid)) {
            user(uid).notices.add(new Object[]{43063, gid, gid, uid, (int) me, reason, (byte) 0});
        }
    }

    public synchronized void quitGroup(int gid, boolean sociaty) {
        Group g = group(gid);
        int res = g != null && g.roles.remove(me) != null ? OK : NOT_FOUND;
        if (sociaty) {
            ImOutlet.notify(43071, res, gid, gid, (int) me, false);
        } else {
            ImOutlet.notify(43013, res, gid, gid, (int) me, false);
        }
    }

    public synchronized void dismissGroup(int gid, String reason) {
        Group g = group(gid);
        if (g == null || g.owner != me) {
            ImOutlet.notify(43077, FORBIDDEN, gid, gid, (int) me, g == null ? "" : g.name);
            return;
        }
        groups.remove(gid);
        ImOutlet.notify(43077, OK, gid, gid, (int) me, g.name);
        ImOutlet.notify(43010, OK, gid, (int) me, g.name, reason);
    }

    public synchronized void kickOffMembers(int gid, Collection<Long> uids) {
        Group g = group(gid);
        ArrayList<Integer> kicked = new ArrayList<Integer>();
        Map<Integer, Integer> results = new HashMap<Integer, Integer>();
        boolean admin = g != null && isAdmin(g, me);
        for (long uid : uids) {
            boolean ok = admin && uid != g.owner && g.roles.remove(uid) != null;
            if (ok) {
                kicked.add((int) uid);
            }
            results.put((int) uid, ok ? OK : FORBIDDEN);
        }
        ImOutlet.notify(43066, admin ? OK : FORBIDDEN, gid, gid, (int) me, "", false, kicked, new ArrayList<Integer>(), results);
    }

    /** Makes (admin true) or unmakes the uids admins; only the owner may. */
    public synchronized void setAdmins(int gid, Collection<Long> uids, boolean admin, boolean batch) {
        Group g = group(gid);
        boolean owner = g != null && g.owner == me;
        List<Integer> done = new ArrayList<Integer>();
        for (long uid : uids) {
            if (owner && g.roles.containsKey(uid) && uid != g.owner) {
                g.roles.put(uid, admin ? ROLE_ADMIN : ROLE_MEMBER);
                done.add((int) uid);
            }
        }
        int res = owner && done.size() == uids.size() ? OK : FORBIDDEN;
        if (batch) {
            ImOutlet.notify(admin ? 43089 : 43090, res, gid, gid, (int) me, done);
        } else {
            int uid = uids.isEmpty() ? 0 : (int) (long) uids.iterator().next();
            ImOutlet.notify(admin ? 43078 : 43080, res, gid, gid, (int) me, uid);
        }
    }

    public synchronized void reqRoleList(int gid) {
        Group g = group(gid);
        Map<Integer, ImGroupProtocol.GroupRoles> roles = new HashMap<Integer, ImGroupProtocol.GroupRoles>();
        Map<Integer, ImGroupProtocol.RoleListItem> items = new HashMap<Integer, ImGroupProtocol.RoleListItem>();
        if (g != null) {
            ImGroupProtocol.GroupRoles r = new ImGroupProtocol.GroupRoles();
            r.roleMap.putAll(g.roles);
            roles.put(gid, r);
            for (Map.Entry<Long, Byte> e : g.roles.entrySet()) {
                ImGroupProtocol.RoleListItem i = items.get((int) e.getValue());
                if (i == null) {
                    i = new ImGroupProtocol.RoleListItem();
                    i.role = e.getValue();
                    items.put((int) e.getValue(), i);
                }
                i.uids.add(e.getKey());
            }
        }
        ImOutlet.notify(43047, gid, roles, items);
    }

    public synchronized void updateGroupProperties(int gid, String name, Short authMode) {
        Group g = group(gid);
        Map<String, String> changed = new HashMap<String, String>();
        if (g == null || !isAdmin(g, me)) {
            ImOutlet.notify(43035, FORBIDDEN, gid, changed);
            return;
        }
        if (name != null) {
            g.name = name;
            changed.put(ImGroupProtocol.PropertyKeys.GROUP_NAME, name);
        }
        if (authMode != null) {
            g.authMode = authMode;
            changed.put(ImGroupProtocol.PropertyKeys.AUTH_MODE, String.valueOf(authMode));
        }
        ImOutlet.notify(43035, OK, gid, changed);
    }

    /** Files an invitation for each registered uid; they join when they accept it. */
    public synchronized void inviteMembers(int gid, Collection<Long> uids) {
        Group g = group(gid);
        Map<Integer, Integer> results = new HashMap<Integer, Integer>();
        for (long uid : uids) {
            boolean ok = g != null && g.roles.containsKey(me) && hasAccount(uid);
            if (ok) {
                g.invitations.put(uid, me);
                // the invitee comes before the inviter, as the app reads the invitation
                user(uid).notices.add(new Object[]{43026, gid, gid, (int) uid, (int) me, 0, "", "", 0});
            }
            results.put((int) uid, ok ? OK : NOT_FOUND);
        }
        ImOutlet.notify(43091, gid, gid, (int) me, 0, results);
    }

    public synchronized void answerInvitation(int gid, boolean accept) {
        Group g = group(gid);
        Long inviter = g == null ? null : g.invitations.remove(me);
        if (inviter == null || !accept) {
            return;
        }
        g.roles.put(me, ROLE_MEMBER);
        g.rcvModes.put(me, 0);
        // the invitee before the inviter, as the app reads the notice
        ImOutlet.notify(43027, OK, gid, gid, (int) me, (int) (long) inviter, 0, true);
    }

    /** Channel invitations come from other clients; this server has none, so an accept finds nothing. */
    public synchronized void answerChannelInvitation(int gid, int channelId, boolean accept) {
        if (accept) {
            ImOutlet.notify(43033, NOT_FOUND, gid, channelId, 0);
        }
    }

    /** A group's only folder is itself, so a folder list change leaves nothing to store. */
    public synchronized void answerFolderListUpdate(int gid) {
        Group g = group(gid);
        ImOutlet.notify(43018, g != null && g.roles.containsKey(me) ? OK : NOT_FOUND);
    }

    // ---- group chat ----

    public synchronized void sendGroupMsg(int gid, int fid, long seq, String text, String nick, String params) {
        Group g = group(gid);
        if (me == 0 || g == null || !g.roles.containsKey(me)) {
            // authRes 1: not a member
            ImOutlet.notify(41016, 1, gid, fid, (int) seq);
            return;
        }
        GroupChatData.ChatMsg m = new GroupChatData.ChatMsg();
        m.sendUid = me;
        m.sendTime = now();
        // in microseconds, one a message: the app keys a group message by its sender and stamp
        m.timeStamp = lastStamp = Math.max(System.currentTimeMillis() * 1000L, lastStamp + 1);
        m.content = new GroupChatData.ClientMsg();
        m.content.msgText = text;
        m.content.nickname = nick;
        m.content.params = params;
        g.messages.add(m);
        ImOutlet.notify(41004, gid, fid, seq, m.sendTime, m.timeStamp);
    }

    public synchronized void reportToken(int token) {
        if (me != 0) {
            user(me).groupToken = token;
        }
    }

    /** 1 when the token matches the one reported last, 0 otherwise. */
    public synchronized void checkToken(int token) {
        ImOutlet.notify(41014, me != 0 && user(me).groupToken == token ? 1 : 0);
    }

    public synchronized void getAllGroupMsgReadCnt() {
        Map<Integer, GroupChatData.ReadCount> counts = new HashMap<Integer, GroupChatData.ReadCount>();
        for (Group g : groups.values()) {
            if (!g.roles.containsKey(me)) {
                continue;
            }
            GroupChatData.ReadCount c = new GroupChatData.ReadCount();
            GroupChatData.ReadInfo read = user(me).groupRead.get(g.groupId);
            c.sumMsgNum = read == null ? 0 : read.sumMsgNum;
            c.updateTime = read == null ? 0 : read.updateTime;
            counts.put(g.groupId, c);
        }
        ImOutlet.notify(41015, counts);
    }

    /**
     * Up to pageSize messages after the first readCount ones; then, when it gave some, the position
     * they reach (41013: the count taken so far and the last one's send time).
     */
    public synchronized void getUnreadMsg(int gid, int fid, int pageSize, int readCount) {
        Group g = group(gid);
        ArrayList<GroupChatData.ChatMsg> page = new ArrayList<GroupChatData.ChatMsg>();
        int total = 0;
        if (g != null && g.roles.containsKey(me)) {
            total = g.messages.size();
            for (int i = Math.max(readCount, 0); i < total && page.size() < pageSize; i++) {
                page.add(g.messages.get(i));
            }
        }
        ImOutlet.notify(41012, gid, fid, total, page);
        if (!page.isEmpty()) {
            ImOutlet.notify(41013, gid, fid, Math.max(readCount, 0) + page.size(), page.get(page.size() - 1).sendTime);
        }
    }

    public synchronized void getUnreadMsgCnt(int gid, int fid, int readCount, int readTime) {
        Group g = group(gid);
        int total = g == null || !g.roles.containsKey(me) ? 0 : g.messages.size();
        int last = total == 0 ? 0 : g.messages.get(total - 1).sendTime;
        ImOutlet.notify(41011, gid, fid, Math.max(total - readCount, 0), readTime, last);
    }

    public synchronized void storeGroupRead(List<GroupChatData.ReadInfo> infos) {
        if (me == 0) {
            return;
        }
        for (GroupChatData.ReadInfo i : infos) {
            user(me).groupRead.put(i.folderId, i);
        }
    }
}
