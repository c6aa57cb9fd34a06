// Stand-in for the maker's session server, which the session SDK (com.bratevik.outlet) talks to:
// its login, session and svc modules. It lives in memory: runs and tests give it input through its
// own API (registerAccount, setVerifyPhone, addChannel, addSubChannel, setRole) and that of the
// services behind it (peiwan().addCategory/addSkill/..., rooms().setRoomType,
// GameVoiceService.addGame/addTeam); everything else it answers comes from what the app sent before
// (a user's portrait URLs from the picture the portrait host, com.garvato.core.user.HdLogoWebApi,
// keeps). It issues a new ticket at each sign-in (newSessionTicket); an account with a secure phone
// is asked at sign-in for a code it texts there (kept here, textedCode), an unknown account is not
// found. Over svc, PeiwanService answers the peiwan JSON requests (and gives the notices an answer
// brings about, sent after it),
// GameVoiceService the gamevoice ones and RoomService the room servers' binary messages.
// One client: the app in this process, signed in as at most one account.
package com.bratevik.outlet;

import android.util.SparseArray;

import com.garvato.core.user.HdLogoWebApi;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class StandInServer {

    /** Channel property ids the app reads: name, sid, has-password flag, parent channel, logo and template. */
    static final int CH_NAME = 256;
    static final int CH_SID = 257;
    static final int CH_HAS_PASSWORD = 274;
    static final int CH_PID = 262;
    static final int CH_LOGO = 292;
    static final int CH_TEMPLATE = 8196;
    /** The template of the mobile (game) channels this server holds (ChannelInfoUtils.gameTemplateId). */
    private static final String GAME_TEMPLATE = "67108867";

    /** Session result codes. */
    static final int RES_OK = 200;
    static final int RES_REFUSED = 401;
    static final int RES_FORBIDDEN = 403;
    static final int RES_NOT_FOUND = 404;
    /** Login: the password is right and the account must pass a verification step (the answer names it). */
    static final int RES_NEXT_VERIFY = 202;
    /** Login: the code given for the verification step is not the one issued. */
    static final int RES_WRONG_CODE = 2106;
    /** The verification step of an account with a secure phone: a code texted to it (DynamicTokenBean.STRATEGY_SMS_DOWN). */
    static final int STRATEGY_SMS_DOWN = 3;

    /** ModIMUInfoReq property ids and the names GetIMUInfoReq asks them back by. */
    private static final SparseArray<String> UINFO_NAMES = new SparseArray<String>();

    static {
        UINFO_NAMES.put(2, "nick");
        UINFO_NAMES.put(3, "birthday");
        UINFO_NAMES.put(5, "gender");
        UINFO_NAMES.put(8, "area");
        UINFO_NAMES.put(9, "province");
        UINFO_NAMES.put(10, "city");
        UINFO_NAMES.put(54, "sign");
        UINFO_NAMES.put(56, "intro");
    }

    /** The portrait names GetIMUInfoReq asks for, with the size of HdLogoWebApi's picture each is. */
    private static final Map<String, String> LOGO_SIZES = new HashMap<String, String>();

    static {
        LOGO_SIZES.put("custom_logo", "60*60");
        LOGO_SIZES.put("hd_logo_100", "100*100");
        LOGO_SIZES.put("hd_logo_144", "144*144");
        LOGO_SIZES.put("hd_logo_640", "640*640");
    }

    private static final Charset UTF8 = Charset.forName("UTF-8");

    private static final StandInServer INSTANCE = new StandInServer();

    public static StandInServer get() {
        return INSTANCE;
    }

    private static class Account {
        long uid;
        String password;
        /** Properties by name, as the app changed them. */
        Map<String, byte[]> props = new HashMap<String, byte[]>();
        Set<Long> favourites = new HashSet<Long>();
        /** The secure phone (setVerifyPhone): each sign-in must give the code texted to it. */
        String verifyPhone;
    }

    static class Channel {
        long topSid;
        long asid;
        /** Properties of the top channel and each sub channel, by sid. */
        Map<Long, SparseArray<byte[]>> props = new LinkedHashMap<Long, SparseArray<byte[]>>();
        Map<Long, String> passwords = new HashMap<Long, String>();
        /** Member uid to the sub channel (or topSid) the member is in. */
        Map<Long, Long> members = new LinkedHashMap<Long, Long>();
        Map<Long, Integer> roles = new HashMap<Long, Integer>();
        Set<Long> voiceDisabled = new HashSet<Long>();
        Set<Long> textDisabled = new HashSet<Long>();
        List<Long> micQueue = new ArrayList<Long>();
    }


    private final Map<String, Account> accountsByPassport = new HashMap<String, Account>();
    private final Map<Long, Account> accountsByUid = new HashMap<Long, Account>();
    final Map<Long, Channel> channels = new HashMap<Long, Channel>();
    private final Set<Integer> subscribedSvcTypes = new HashSet<Integer>();
    /** The peiwan service (categories, companions, balances, orders), beside the accounts and channels. */
    private final PeiwanService peiwan = new PeiwanService(this);

    /** The code last texted to each secure phone, by phone. */
    private final Map<String, String> textedCodes = new HashMap<String, String>();
    private final java.security.SecureRandom random = new java.security.SecureRandom();

    private long signedInUid;
    private long curTopSid;

    /** The gamevoice JSON service and the gamevoice web API's rules, over these channels. */
    final GameVoiceService gameVoice = new GameVoiceService(this);

    private StandInServer() {
    }

    /** The peiwan service's own API (categories, skills, balances, speed-order games). */
    public PeiwanService peiwan() {
        return peiwan;
    }

    // ---- the server's own API: what runs and tests give it ----

    public synchronized void registerAccount(long uid, String passport, String password) {
        Account a = new Account();
        a.uid = uid;
        a.password = password;
        accountsByPassport.put(passport, a);
        accountsByUid.put(uid, a);
    }

    /** Gives the account a secure phone: from then on a sign-in is asked for the code texted to it. */
    public synchronized void setVerifyPhone(String passport, String phone) {
        accountsByPassport.get(passport).verifyPhone = phone;
    }

    /** The code last texted to the phone at a sign-in, null when none (no SMS gateway: it is kept here). */
    public synchronized String textedCode(String phone) {
        return textedCodes.get(phone);
    }

    public synchronized void addChannel(long topSid, long asid, String name) {
        Channel c = new Channel();
        c.topSid = topSid;
        c.asid = asid;
        c.props.put(topSid, channelProps(name, topSid));
        channels.put(topSid, c);
    }

    public synchronized void addSubChannel(long topSid, long subSid, String name) {
        Channel c = channels.get(topSid);
        if (c == null) {
            throw new IllegalArgumentException("no channel " + topSid);
        }
        c.props.put(subSid, channelProps(name, topSid));
    }

    /** Gives uid the role in the channel (ChannelRoleUtil: 255 chair, 200/230 admin, 100/150/175 member). */
    public synchronized void setRole(long topSid, long uid, int role) {
        channels.get(topSid).roles.put(uid, role);
    }

    /** For the maker's IM server stand-in: whether uid is registered under passport. */
    public synchronized boolean isAccount(long uid, String passport) {
        Account a = accountsByUid.get(uid);
        return a != null && a == accountsByPassport.get(passport);
    }

    /** The properties the user set (nick, sign, gender, ...); null when uid has no account. */
    public synchronized Map<String, byte[]> userProps(long uid) {
        Account a = accountsByUid.get(uid);
        return a == null ? null : new HashMap<String, byte[]>(a.props);
    }

    private static SparseArray<byte[]> channelProps(String name, long pid) {
        SparseArray<byte[]> p = new SparseArray<byte[]>();
        p.put(CH_NAME, name.getBytes(UTF8));
        p.put(CH_PID, String.valueOf(pid).getBytes(UTF8));
        p.put(CH_HAS_PASSWORD, "0".getBytes(UTF8));
        p.put(CH_TEMPLATE, GAME_TEMPLATE.getBytes(UTF8));
        return p;
    }

    // ---- login module ----

    /**
     * verifyStrategy and verifyCode: a retry's answer to the verification step, 0 and null for a
     * first attempt. An account with a secure phone is asked for the step, a new code texted to the
     * phone, until a retry gives that code.
     */
    public synchronized LoginEvent.LoginResNGEvent login(String passport, String password, int verifyStrategy, String verifyCode) {
        LoginEvent.LoginResNGEvent res = new LoginEvent.LoginResNGEvent();
        Account a = passport == null ? null : accountsByPassport.get(passport);
        if (a == null) {
            res.uSrvResCode = RES_NOT_FOUND;
        } else if (!a.password.equals(password)) {
            res.uSrvResCode = RES_REFUSED;
        } else if (a.verifyPhone != null && verifyStrategy != STRATEGY_SMS_DOWN) {
            textedCodes.put(a.verifyPhone, String.format("%06d", random.nextInt(1000000)));
            res.uSrvResCode = RES_NEXT_VERIFY;
            res.verifyStrategy = STRATEGY_SMS_DOWN;
            res.verifyData = a.verifyPhone.substring(0, 3) + "****" + a.verifyPhone.substring(a.verifyPhone.length() - 4);
        } else if (a.verifyPhone != null && (verifyCode == null || !verifyCode.equals(textedCodes.get(a.verifyPhone)))) {
            res.uSrvResCode = RES_WRONG_CODE;
        } else {
            textedCodes.remove(a.verifyPhone);
            signedInUid = a.uid;
            res.uSrvResCode = RES_OK;
            res.uid = a.uid;
        }
        return res;
    }

    public synchronized void logout() {
        leave();
        signedInUid = 0;
    }

    /** Returns the events answering req, or null when the server does not answer it. */
    public synchronized List<ProtoEvent> handleLogin(ProtoReq req) {
        List<ProtoEvent> out = new ArrayList<ProtoEvent>();
        Account me = accountsByUid.get(signedInUid);
        if (req instanceof LoginRequest.GetIMUInfoReq) {
            LoginRequest.GetIMUInfoReq r = (LoginRequest.GetIMUInfoReq) req;
            List<LoginEvent.IMUInfo> infos = new ArrayList<LoginEvent.IMUInfo>();
            for (long uid : r.mUids) {
                Account a = accountsByUid.get(uid);
                if (a == null) {
                    continue;
                }
                LoginEvent.IMUInfo info = new LoginEvent.IMUInfo();
                for (byte[] nameBytes : r.mProps) {
                    String name = new String(nameBytes, UTF8);
                    // the app asks for the uid by an empty name (UserCoreImpl reads "" as the user id)
                    byte[] v = "uid".equals(name) || name.isEmpty() ? String.valueOf(a.uid).getBytes(UTF8) : a.props.get(name);
                    // the portrait's URLs, of the picture the portrait host keeps for the user
                    String portrait = LOGO_SIZES.containsKey(name) ? HdLogoWebApi.get().portraitUrl(a.uid, LOGO_SIZES.get(name)) : null;
                    v = portrait != null ? portrait.getBytes(UTF8) : v;
                    if (v != null) {
                        info.val.put(name, v);
                    }
                }
                infos.add(info);
            }
            LoginEvent.ETIMUInfoKeyVal e = new LoginEvent.ETIMUInfoKeyVal();
            e.uinfos = infos.toArray(new LoginEvent.IMUInfo[infos.size()]);
            out.add(e);
        } else if (req instanceof LoginRequest.ModIMUInfoReq) {
            LoginRequest.ModIMUInfoReq r = (LoginRequest.ModIMUInfoReq) req;
            LoginEvent.ETUInfoModRes e = new LoginEvent.ETUInfoModRes();
            if (me == null) {
                e.resCode = RES_REFUSED;
            } else {
                for (int i = 0; i < r.mProps.size(); i++) {
                    String name = UINFO_NAMES.get(r.mProps.keyAt(i));
                    if (name != null) {
                        me.props.put(name, r.mProps.valueAt(i));
                    }
                    e.props.put(r.mProps.keyAt(i), r.mProps.valueAt(i));
                }
            }
            out.add(e);
        } else if (req instanceof LoginRequest.ModSListReq) {
            LoginRequest.ModSListReq r = (LoginRequest.ModSListReq) req;
            if (me == null || !channels.containsKey(r.sid)) {
                return null;
            }
            if (r.add) {
                me.favourites.add(r.sid);
                LoginEvent.ETAddSListRes e = new LoginEvent.ETAddSListRes();
                e.sid = r.sid;
                out.add(e);
            } else {
                me.favourites.remove(r.sid);
                LoginEvent.ETRemoveSListRes e = new LoginEvent.ETRemoveSListRes();
                e.sid = r.sid;
                out.add(e);
            }
        } else {
            return null;
        }
        return out;
    }

    // ---- session module ----

    /** The join answer, then the user's roles in the channel when it has any. */
    public synchronized List<ProtoEvent> join(long topSid, long subSid) {
        List<ProtoEvent> out = new ArrayList<ProtoEvent>();
        SessEvent.ETSessJoinRes res = new SessEvent.ETSessJoinRes();
        out.add(res);
        Channel c = channels.get(topSid);
        long sid = subSid == 0 ? topSid : subSid;
        if (c == null || !c.props.containsKey(sid)) {
            res.mErrId = RES_NOT_FOUND;
            return out;
        }
        leave();
        curTopSid = topSid;
        res.mSuccess = true;
        res.mErrId = RES_OK;
        res.mRootSid = topSid;
        res.mSubSid = sid;
        res.mAsid = c.asid;
        if (signedInUid != 0) {
            c.members.put(signedInUid, sid);
            Integer role = c.roles.get(signedInUid);
            if (role != null) {
                SessEvent.ETSessChannelRolers r = new SessEvent.ETSessChannelRolers();
                r.mTopSid = topSid;
                r.mUid = signedInUid;
                r.mRolers = new ArrayList<SessEvent.SubChannelRoler>();
                SessEvent.SubChannelRoler roler = new SessEvent.SubChannelRoler();
                roler.mSubSid = topSid;
                roler.mRoler = role;
                r.mRolers.add(roler);
                out.add(r);
            }
        }
        return out;
    }

    public synchronized void leave() {
        Channel c = channels.get(curTopSid);
        if (c != null) {
            c.members.remove(signedInUid);
            c.micQueue.remove(signedInUid);
        }
        curTopSid = 0;
    }

    /** Returns the events answering req, or null when the server does not answer it. */
    public synchronized List<ProtoEvent> handleSession(ProtoReq req) {
        if (req instanceof LoginRequest.GetIMUInfoReq || req instanceof LoginRequest.ModIMUInfoReq
                || req instanceof LoginRequest.ModSListReq) {
            return handleLogin(req);
        }
        List<ProtoEvent> out = new ArrayList<ProtoEvent>();
        Channel cur = channels.get(curTopSid);
        if (req instanceof SessRequest.SessChangeSubChanReq) {
            SessRequest.SessChangeSubChanReq r = (SessRequest.SessChangeSubChanReq) req;
            Channel c = channels.get(r.topSid);
            SessEvent.ETChangeFolderRes e = new SessEvent.ETChangeFolderRes();
            if (c == null || c != cur || !c.props.containsKey(r.subSid)) {
                e.mRes = RES_NOT_FOUND;
            } else if (c.passwords.containsKey(r.subSid) // the chair and admins (roles 200 and up) need none
                    && !(c.roles.containsKey(signedInUid) && c.roles.get(signedInUid) >= 200)
                    && !c.passwords.get(r.subSid).equals(r.password == null ? "" : new String(r.password, UTF8))) {
                e.mRes = RES_FORBIDDEN;
            } else {
                if (signedInUid != 0) {
                    c.members.put(signedInUid, r.subSid);
                }
                e.mRes = RES_OK;
                e.mSid = r.subSid;
                e.mTopSid = c.topSid;
                e.mASid = c.asid;
            }
            out.add(e);
        } else if (req instanceof SessRequest.SessCreateSubChannelReq) {
            SessRequest.SessCreateSubChannelReq r = (SessRequest.SessCreateSubChannelReq) req;
            Channel c = channels.get(r.topSid);
            if (c == null || signedInUid == 0) {
                return null;
            }
            long subSid = c.topSid;
            for (long sid : c.props.keySet()) {
                subSid = Math.max(subSid, sid);
            }
            subSid++;
            c.props.put(subSid, channelProps(new String(r.name, UTF8), r.parentSid));
            if (r.password != null && r.password.length > 0) {
                c.passwords.put(subSid, new String(r.password, UTF8));
                c.props.get(subSid).put(CH_HAS_PASSWORD, "1".getBytes(UTF8));
            }
            SessEvent.ETAddSubChannel e = new SessEvent.ETAddSubChannel();
            e.mTopSid = c.topSid;
            e.mSubSid = subSid;
            e.mCreator = signedInUid;
            out.add(e);
        } else if (req instanceof SessRequest.SessDismissSubChannelReq) {
            SessRequest.SessDismissSubChannelReq r = (SessRequest.SessDismissSubChannelReq) req;
            Channel c = channels.get(r.topSid);
            if (c == null || r.subSid == c.topSid || c.props.remove(r.subSid) == null) {
                return null;
            }
            c.passwords.remove(r.subSid);
            for (Map.Entry<Long, Long> m : c.members.entrySet()) {
                if (m.getValue() == r.subSid) {
                    m.setValue(c.topSid);
                }
            }
            SessEvent.ETRemoveSubChannel e = new SessEvent.ETRemoveSubChannel();
            e.mTopSid = c.topSid;
            e.mSubSid = r.subSid;
            e.mPid = c.topSid;
            e.mUid = signedInUid;
            out.add(e);
        } else if (req instanceof SessRequest.SessOnlineReq) {
            SessRequest.SessOnlineReq r = (SessRequest.SessOnlineReq) req;
            Channel c = channels.get(r.topSid);
            SessEvent.ETSessOnlineCount e = new SessEvent.ETSessOnlineCount();
            if (c != null) {
                e.mSuccess = true;
                for (long sid : c.props.keySet()) {
                    e.mSidAndOnLineCntArray.put(sid, 0);
                }
                for (long sid : c.members.values()) {
                    Integer n = e.mSidAndOnLineCntArray.get(sid);
                    e.mSidAndOnLineCntArray.put(sid, n == null ? 1 : n + 1);
                }
            }
            out.add(e);
        } else if (req instanceof SessRequest.SessGetChInfoReq) {
            Channel c = channels.get(((SessRequest.SessGetChInfoReq) req).topSid);
            if (c == null) {
                return null;
            }
            // the top channel and every sub channel, as the channel tree is built from them
            List<SessEvent.ChInfoKeyVal> infos = new ArrayList<SessEvent.ChInfoKeyVal>();
            for (long sid : c.props.keySet()) {
                infos.add(chInfo(c, sid));
            }
            SessEvent.ETGetChInfoKeyVal e = new SessEvent.ETGetChInfoKeyVal();
            e.chInfos = infos.toArray(new SessEvent.ChInfoKeyVal[infos.size()]);
            out.add(e);
        } else if (req instanceof SessRequest.SessGetSubChInfoReq) {
            SessRequest.SessGetSubChInfoReq r = (SessRequest.SessGetSubChInfoReq) req;
            Channel c = channels.get(r.topSid);
            if (c == null) {
                return null;
            }
            List<SessEvent.ChInfoKeyVal> infos = new ArrayList<SessEvent.ChInfoKeyVal>();
            for (long sid : r.sids) {
                if (c.props.containsKey(sid)) {
                    infos.add(chInfo(c, sid));
                }
            }
            SessEvent.ETGetSubChInfoKeyVal e = new SessEvent.ETGetSubChInfoKeyVal();
            e.chInfos = infos.toArray(new SessEvent.ChInfoKeyVal[infos.size()]);
            out.add(e);
        } else if (req instanceof SessRequest.SessUpdateChInfoReq) {
            SessRequest.SessUpdateChInfoReq r = (SessRequest.SessUpdateChInfoReq) req;
            Channel c = channels.get(r.topSid);
            long sid = r.subSid == 0 ? r.topSid : r.subSid;
            if (c == null || !c.props.containsKey(sid) || signedInUid == 0) {
                return null;
            }
            SparseArray<byte[]> p = c.props.get(sid);
            for (int i = 0; i < r.props.size(); i++) {
                p.put(r.props.keyAt(i), r.props.valueAt(i));
            }
            SessEvent.ETGetSubChInfoKeyVal e = new SessEvent.ETGetSubChInfoKeyVal();
            e.chInfos = new SessEvent.ChInfoKeyVal[]{chInfo(c, sid)};
            out.add(e);
        } else if (req instanceof SessRequest.SessUinfoPageReq) {
            SessRequest.SessUinfoPageReq r = (SessRequest.SessUinfoPageReq) req;
            Channel c = channels.get(r.sid != 0 ? r.sid : curTopSid);
            if (c == null) {
                return null;
            }
            List<SessEvent.SessUInfoKeyVal> page = new ArrayList<SessEvent.SessUInfoKeyVal>();
            int i = 0;
            for (Map.Entry<Long, Long> m : c.members.entrySet()) {
                if (m.getValue() == r.subSid || r.subSid == c.topSid) {
                    if (i >= r.pos && page.size() < r.num) {
                        page.add(userInfo(m.getKey()));
                    }
                    i++;
                }
            }
            SessEvent.ETSessUInfoPage e = new SessEvent.ETSessUInfoPage();
            e.subSid = r.subSid;
            e.pos = r.pos;
            e.uinfos = page.toArray(new SessEvent.SessUInfoKeyVal[page.size()]);
            out.add(e);
        } else if (req instanceof SessRequest.SessUpdateChannelRolerReq) {
            SessRequest.SessUpdateChannelRolerReq r = (SessRequest.SessUpdateChannelRolerReq) req;
            Channel c = channels.get(r.topSid);
            if (c == null || signedInUid == 0) {
                return null;
            }
            c.roles.put(r.uid, r.toRole);
            SessEvent.ETSessUpdateChanelMember e = new SessEvent.ETSessUpdateChanelMember();
            e.mUid = r.uid;
            e.mTopSid = c.topSid;
            e.mRoler = r.toRole;
            out.add(e);
        } else if (req instanceof SessRequest.SessDirectKickOffReq) {
            SessRequest.SessDirectKickOffReq r = (SessRequest.SessDirectKickOffReq) req;
            Channel c = channels.get(r.topSid);
            if (c == null || c.members.remove(r.uid) == null) {
                return null;
            }
            c.micQueue.remove(r.uid);
            if (r.uid == signedInUid) {
                SessEvent.ETSessKickoff e = new SessEvent.ETSessKickoff();
                e.uid = r.uid;
                e.sid = c.topSid;
                e.admin = signedInUid;
                e.secs = r.secs;
                e.reason = r.reason == null ? new byte[0] : r.reason;
                out.add(e);
                curTopSid = 0;
            } else {
                // the one who kicked is told that it went through
                out.add(new SessEvent.EKickOffChannel());
            }
        } else if (req instanceof SessRequest.SessDisableVoiceReq || req instanceof SessRequest.SessDisableUserTextReq) {
            boolean voice = req instanceof SessRequest.SessDisableVoiceReq;
            long topSid = voice ? ((SessRequest.SessDisableVoiceReq) req).topSid : ((SessRequest.SessDisableUserTextReq) req).topSid;
            long uid = voice ? ((SessRequest.SessDisableVoiceReq) req).uid : ((SessRequest.SessDisableUserTextReq) req).uid;
            boolean disable = voice ? ((SessRequest.SessDisableVoiceReq) req).disable : ((SessRequest.SessDisableUserTextReq) req).disable;
            Channel c = channels.get(topSid);
            if (c == null || signedInUid == 0) {
                return null;
            }
            Set<Long> set = voice ? c.voiceDisabled : c.textDisabled;
            if (disable) {
                set.add(uid);
            } else {
                set.remove(uid);
            }
            SessEvent.ETSessDisableVoiceText e = new SessEvent.ETSessDisableVoiceText();
            e.mUid = uid;
            e.mAdmin = signedInUid;
            e.mDisable = disable;
            out.add(e);
        } else if (req instanceof SessRequest.SessGetSubChannelDisableInfo) {
            SessRequest.SessGetSubChannelDisableInfo r = (SessRequest.SessGetSubChannelDisableInfo) req;
            Channel c = channels.get(r.topSid);
            if (c == null) {
                return null;
            }
            SessEvent.ETGetSubChannelDisableInfoRes e = new SessEvent.ETGetSubChannelDisableInfoRes();
            e.mSubSid = r.subSid;
            e.mDisableVoiceUsers = toArray(c.voiceDisabled);
            e.mDisableTextUsers = toArray(c.textDisabled);
            out.add(e);
        } else if (req instanceof SessRequest.SessGetMicListReq || req instanceof SessRequest.SessMicLeaveReq) {
            long topSid = req instanceof SessRequest.SessGetMicListReq ? ((SessRequest.SessGetMicListReq) req).topSid
                    : ((SessRequest.SessMicLeaveReq) req).topSid;
            Channel c = channels.get(topSid);
            if (c == null) {
                return null;
            }
            if (req instanceof SessRequest.SessMicLeaveReq) {
                c.micQueue.remove(signedInUid);
            }
            SessMicEvent.ETSessMic e = new SessMicEvent.ETSessMic();
            e.channel_id = c.topSid;
            e.micList.addAll(c.micQueue);
            out.add(e);
        } else if (req instanceof SessRequest.SessOneChatReq) {
            SessRequest.SessOneChatReq r = (SessRequest.SessOneChatReq) req;
            Channel c = channels.get(r.sid != 0 ? r.sid : curTopSid);
            SessEvent.ETOneChatAuth e = new SessEvent.ETOneChatAuth();
            e.to = r.toUid;
            // 1: the receiver is not in the channel.
            e.reason = c != null && c.members.containsKey(r.toUid) && signedInUid != 0 ? 0 : 1;
            out.add(e);
            if (e.reason == 0 && r.toUid == signedInUid) {
                SessEvent.ETOneChatText t = new SessEvent.ETOneChatText();
                t.from = signedInUid;
                t.nick = nick(signedInUid);
                t.text = r.text;
                out.add(t);
            }
        } else if (req instanceof SessRequest.SessSubBroadcastReq) {
            // Online pushes come from other clients joining; this server has no other clients.
            return channels.containsKey(((SessRequest.SessSubBroadcastReq) req).topSid) ? out : null;
        } else {
            return null;
        }
        return out;
    }

    /** The channel the signed-in user is in (0 when none). */
    synchronized long currentTopSid() {
        return curTopSid;
    }

    /** The mic queue of a channel, for com.bratevik.jni.YYSdk.queryInfo. */
    public synchronized List<Long> micQueue(long topSid) {
        Channel c = channels.get(topSid);
        return c == null ? new ArrayList<Long>() : new ArrayList<Long>(c.micQueue);
    }

    private SessEvent.ChInfoKeyVal chInfo(Channel c, long sid) {
        SessEvent.ChInfoKeyVal info = new SessEvent.ChInfoKeyVal();
        SparseArray<byte[]> p = c.props.get(sid);
        for (int i = 0; i < p.size(); i++) {
            info.strVal.put(p.keyAt(i), p.valueAt(i));
        }
        info.strVal.put(CH_SID, String.valueOf(sid).getBytes(UTF8));
        return info;
    }

    private SessEvent.SessUInfoKeyVal userInfo(long uid) {
        SessEvent.SessUInfoKeyVal info = new SessEvent.SessUInfoKeyVal();
        info.intVal.put(1, (int) uid);
        Account a = accountsByUid.get(uid);
        if (a != null) {
            byte[] gender = a.props.get("gender");
            if (gender != null) {
                info.intVal.put(3, Integer.parseInt(new String(gender, UTF8)));
            }
            if (a.props.get("nick") != null) {
                info.strVal.put(100, a.props.get("nick"));
            }
            if (a.props.get("sign") != null) {
                info.strVal.put(101, a.props.get("sign"));
            }
        }
        return info;
    }

    /** A property the user set by its name (nick, sign, gender, birthday, ...); null when unset. */
    public synchronized String userProp(long uid, String name) {
        Account a = accountsByUid.get(uid);
        byte[] v = a == null ? null : a.props.get(name);
        return v == null ? null : new String(v, UTF8);
    }

    /** The nick the user set, "" when none. */
    public synchronized String nick(long uid) {
        String n = userProp(uid, "nick");
        return n == null ? "" : n;
    }

    private static long[] toArray(Set<Long> set) {
        long[] a = new long[set.size()];
        int i = 0;
        for (long v : set) {
            a[i++] = v;
        }
        return a;
    }

    // ---- svc module ----

    /** Returns the events answering req, or null when the server does not answer it. */
    public synchronized List<ProtoEvent> handleSvc(ProtoReq req) {
        List<ProtoEvent> out = new ArrayList<ProtoEvent>();
        if (req instanceof SvcRequest.SvcSubscribeReq) {
            int[] types = ((SvcRequest.SvcSubscribeReq) req).svcTypes;
            for (int t : types) {
                subscribedSvcTypes.add(t);
            }
            SvcEvent.ETSvcSubscribeRes e = new SvcEvent.ETSvcSubscribeRes();
            e.mSuccessTypes = types.clone();
            out.add(e);
            SvcEvent.ETSvcChannelState s = new SvcEvent.ETSvcChannelState();
            // SvcConnectState.STATE_READY
            s.state = 2;
            out.add(s);
        } else if (req instanceof SvcRequest.SvcCancelSubscribeReq) {
            for (int t : ((SvcRequest.SvcCancelSubscribeReq) req).svcTypes) {
                subscribedSvcTypes.remove(t);
            }
        } else if (req instanceof SvcRequest.SvcDataReq && RoomService.isRoomMessage(((SvcRequest.SvcDataReq) req).data)) {
            // binary svc data: the room servers' messages
            return rooms.answer((SvcRequest.SvcDataReq) req, signedInUid);
        } else if (req instanceof SvcRequest.SvcDataReq) {
            SvcRequest.SvcDataReq r = (SvcRequest.SvcDataReq) req;
            byte[] answer = subscribedSvcTypes.contains(r.svcType) ? answerJson(r.data) : null;
            if (answer == null) {
                return null;
            }
            SvcEvent.ETSvcData e = new SvcEvent.ETSvcData();
            e.mSvcType = r.svcType;
            e.mData = answer;
            out.add(e);
            // the notices the answer brought about (a speed order's state), after it
            for (byte[] notice : peiwan.takeNotices()) {
                SvcEvent.ETSvcData n = new SvcEvent.ETSvcData();
                n.mSvcType = r.svcType;
                n.mData = notice;
                out.add(n);
            }
        } else if (req instanceof SvcRequest.SvcJoinGroupReq || req instanceof SvcRequest.SvcLeaveGroupReq) {
            // Group broadcasts come from other clients; this server has none, so nothing to keep.
            return out;
        } else if (req instanceof SvcRequest.SvcTextChatReq) {
            SvcRequest.SvcTextChatReq r = (SvcRequest.SvcTextChatReq) req;
            Channel c = channels.get(r.topSid);
            Long in = c == null ? null : c.members.get(signedInUid);
            if (in == null || c.textDisabled.contains(signedInUid)) {
                SessEvent.ETTextChatSvcResultRes e = new SessEvent.ETTextChatSvcResultRes();
                e.uid = signedInUid;
                e.topSid = r.topSid;
                e.sid = r.subSid;
                // 1: not in the channel or not allowed to write there.
                e.reason = 1;
                out.add(e);
            } else {
                SessEvent.ETSessOnText e = new SessEvent.ETSessOnText();
                e.uid = signedInUid;
                e.sid = in;
                e.nickname = nick(signedInUid);
                e.text = r.text;
                out.add(e);
            }
        } else {
            return null;
        }
        return out;
    }

    /**
     * The JSON protocol services (peiwan: uri/seq/params, answered under the response uri with
     * result/reason/data;
     * gamevoice: uri/context/data, answered by GameVoiceService under the paired answer uri with
     * rescode/msg/data). PeiwanService answers the peiwan requests by its rules and refuses the
     * others. Returns null for bytes that are no JSON request.
     */
    private byte[] answerJson(byte[] data) {
        try {
            JSONObject req = new JSONObject(new String(data, UTF8));
            JSONObject res = new JSONObject();
            String uri = req.getString("uri");
            if (req.has("seq")) {
                // peiwan answers carry the request's uri plus 0x0100 (UriConstants: 0x6d03 -> 0x6e03)
                res.put("uri", req.getLong("uri") + 0x0100);
                res.put("seq", req.get("seq"));
                // params and the answer's data are JSON text inside the JSON
                Object p = req.opt("params");
                JSONObject params = p instanceof JSONObject ? (JSONObject) p
                        : p instanceof String && ((String) p).trim().startsWith("{") ? new JSONObject((String) p) : new JSONObject();
                Object[] answer = peiwan.answer(req.getLong("uri"), params, req.optLong("ts"));
                res.put("result", answer[0]);
                res.put("reason", answer.length > 2 ? answer[2] : "");
                if (answer[1] != null) {
                    res.put("data", answer[1]);
                }
                return res.toString().getBytes(UTF8);
            } else {
                if (req.has("context")) {
                    res.put("context", req.get("context"));
                }
                return gameVoice.answer(uri, req.optJSONObject("data"), res).toString().getBytes(UTF8);
            }
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * The channels whose sid or asid is the condition, or whose name holds it; all without one. Each
     * as the peiwan answers list it: sid, asid, name and the count of members in it.
     */
    synchronized JSONArray channels(String condition) throws JSONException {
        JSONArray list = new JSONArray();
        for (Channel c : channels.values()) {
            String name = new String(c.props.get(c.topSid).get(CH_NAME), UTF8);
            if (condition.isEmpty() || condition.equals(String.valueOf(c.topSid))
                    || condition.equals(String.valueOf(c.asid)) || name.contains(condition)) {
                JSONObject ch = new JSONObject();
                ch.put("sid", c.topSid);
                ch.put("asid", c.asid);
                ch.put("name", name);
                ch.put("online", c.members.size());
                list.put(ch);
            }
        }
        return list;
    }

    // ---- the room servers (RoomService) ----

    private final RoomService rooms = new RoomService(this);

    /** The room servers, whose API makes a channel a room. */
    public RoomService rooms() {
        return rooms;
    }

    /** The uids in the channel, or null when the server holds no such channel. */
    synchronized List<Long> channelMembers(long topSid) {
        Channel c = channels.get(topSid);
        return c == null ? null : new ArrayList<Long>(c.members.keySet());
    }

    /**
     * For the session SDK's login module: the ticket of the session just signed in, which web
     * pages take as its proof (a new random one each sign-in); null when nobody is signed in.
     */
    public synchronized String newSessionTicket() {
        return signedInUid == 0 ? null : java.util.UUID.randomUUID().toString().replace("-", "");
    }

    /** For the services the session reaches: the signed-in account, 0 when none. */
    synchronized long signedInUid() {
        return signedInUid;
    }
}
