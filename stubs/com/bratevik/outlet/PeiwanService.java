// Stand-in for the maker's peiwan service, the JSON protocol the app sends over the session's svc
// channel (uri/seq/params, answered under uri + 0x0100 with result/reason/data; result 1 is
// success). It lives in memory beside StandInServer, whose accounts and channels it reads, and
// keeps the categories, the companions with their skills and prices, the balances, the companion
// orders and speed orders, the push settings and the upload tokens it issued. Runs and tests give
// it what no app request creates through its own API (addCategory, addSkill, setBalance,
// addSpeedOrderGame, takeSpeedOrders); the rest comes from what the app sent before. A request
// without a rule is refused: result 0 and no data. No money comes in from outside (recharges stay
// unpaid): a balance changes only by the orders paid from it, and a cancelled speed order's money
// going back. The service version answers the release the update server's stand-in (UpdateWebApi)
// holds for the client's package when it is newer than the client's build. A speed order takes the
// coupons and keeps the evaluations of the web stand-in (com.yy.core.consts.PeiwanWebApi). Placing
// one sends its boss a notice of its state after the answer (takeNotices); one nobody took within
// 30 s of the host's clock (android.os.SystemClock, which a test moves by idling the looper) is
// cancelled and its money goes back, at the next request. A speed-order request it refuses is
// answered with the reason the screens show.
package com.bratevik.outlet;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.SystemClock;

import com.bratevik.protomgr.ProtoMgrImpl;
import com.garvato.core.update.UpdateWebApi;
import com.garvato.core.user.HdLogoWebApi;
import com.yy.core.consts.PeiwanWebApi;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.math.BigDecimal;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public final class PeiwanService {

    /** Request uris with a rule (UriConstants of both lines: service 0x03, answer = uri + 0x0100). */
    private static final long HEARTBEAT = 0x0103;
    private static final long QUERY_ORDER = 0x6d03;
    private static final long PAY_ORDER = 0x6f03;
    private static final long CONFIRM_ORDER = 0x7103;
    private static final long CREATE_ORDER = 0x7503;
    private static final long QUERY_CATEGORY_LIST = 0x7d03;
    private static final long QUERY_PEIPEI_BY_CATEGORY = 0x7f03;
    private static final long QUERY_MAIN_PAGE = 0x8103;
    private static final long QUERY_PEIPEI_BY_KEYWORD = 0x8503;
    private static final long GET_PEIPEI_INFO = 0x8703;
    private static final long QUERY_TRANSACTIONS = 0x8b03;
    private static final long SET_PEIPEI_CATEGORY_INFO = 0x8d03;
    private static final long QUERY_USER_INFO = 0xd303;
    private static final long QUERY_CHANNEL = 0xdb03;
    private static final long GET_MIC_LIST_USER_INFO = 0xf503;
    private static final long GET_SERVICE_VERSION = 0x9303;
    private static final long GET_BS2_TOKEN = 0x12d03;
    private static final long SO_GAME_LIST = 0x13803;
    private static final long SO_ROB_AMOUNT = 0x13a03;
    private static final long SO_SUBMIT_ORDER = 0x13c03;
    private static final long SO_WAITING_ORDER = 0x13e03;
    private static final long SO_ORDER_STATUS = 0x14003;
    private static final long SO_CANCEL_ORDER = 0x14203;
    private static final long SO_START_SERVICE = 0x14403;
    private static final long SO_END_SERVICE = 0x14603;
    private static final long SO_SURE_SERVICE = 0x14803;
    private static final long SO_AVAILABLE_ORDERS = 0x14c03;
    private static final long SO_ROB_ORDER = 0x14e03;
    private static final long SO_ORDER_LIST = 0x15003;
    private static final long SO_APPRAISE = 0x15403;
    private static final long MC_QUERY_CHAT_PUSH = 0x15e03;
    private static final long MC_SET_CHAT_PUSH = 0x16003;
    private static final long PF_HEADER_INFO = 0x16203;
    private static final long PF_SAVE_HEADER_INFO = 0x16403;
    private static final long PF_SKILL_PAGE = 0x16a03;

    private static final int OK = 1;
    private static final int REFUSED = 0;

    /** OrderStatus: 0 asks for any, 1 waits for payment, 2 paid (waits for the boss), 3 done. */
    private static final int ORDER_ANY = 0;
    private static final int ORDER_WAIT_PAY = 1;
    private static final int ORDER_PAID = 2;
    private static final int ORDER_DONE = 3;
    /**
     * Speed order states as the order screens read them: placed (waiting to be taken), taken, served,
     * served to the end, confirmed by the boss, cancelled; 100 is its kind.
     */
    private static final int SO_PLACED = 102;
    private static final int SO_TAKEN = 200;
    private static final int SO_STARTED = 203;
    private static final int SO_ENDED = 204;
    private static final int SO_CONFIRMED = 301;
    private static final int SO_CANCELLED = 305;
    /** A placed order as the companions it reaches read it: waiting for their answer (102 is a taken one to them). */
    private static final int SO_OFFERED = 101;
    private static final int SO_KIND = 100;
    /** A companion's state while orders are dispatched to him (SoConstants.BSTATUS1501). */
    private static final int SO_DISPATCHING = 1501;
    /** How long a placed order waits for a companion, as the boss's waiting screen does. */
    private static final long SO_WAIT = 30 * 1000;
    /** SoConstants: 0 the boss's side, 1 the companion's. */
    private static final int BOSS = 0;
    private static final int COMPANION = 1;

    private static final long WEEK = 7L * 24 * 3600 * 1000;

    private static class Category {
        long groupId;
        String groupName;
        long id;
        String name;
    }

    /** A category a companion takes orders for, at a price per unit. */
    private static class Skill {
        long categoryId;
        BigDecimal price;
        String unit;
        String introduction;
        String pic;
    }

    /** A companion order as CreateOrderReq gave it, priced by the companion's skill. */
    private static class Order {
        String orderId;
        long bossUid;
        long peipeiUid;
        long sid;
        long categoryId;
        int amount;
        BigDecimal price;
        String unit;
        int status;
        long created;

        BigDecimal money() {
            return price.multiply(BigDecimal.valueOf(amount));
        }
    }

    private static class Game {
        int id;
        String name;
        BigDecimal price;
    }

    /** A speed order a boss placed and paid for; taken by one of the companions of its game. */
    private static class SpeedOrder {
        long id;
        long bossUid;
        long peipeiUid;
        int gameId;
        int round;
        BigDecimal money;
        JSONArray options;
        int status;
        long updated;
        boolean appraised;
        /** The companions of its game when it was placed: those it is passed on to. */
        Set<Long> reached;
        /** When it was placed, on the host's clock. */
        long placedAt;
    }

    private final StandInServer server;
    private final List<Category> categories = new ArrayList<Category>();
    /** Companions by uid, each with its skills by category id. */
    private final Map<Long, Map<Long, Skill>> companions = new LinkedHashMap<Long, Map<Long, Skill>>();
    /** The speed-order games and, by game id, the companions who take it. */
    private final Map<Integer, Game> games = new LinkedHashMap<Integer, Game>();
    private final Map<Integer, Set<Long>> gameCompanions = new HashMap<Integer, Set<Long>>();
    private final Map<Long, BigDecimal> balances = new HashMap<Long, BigDecimal>();
    /** The header (nick, avatar) each user saved, as {attrNick, attrAvatar}. */
    private final Map<Long, String[]> headers = new HashMap<Long, String[]>();
    /** The chat-push state each user set (0 on, 1 off). */
    private final Map<Long, Integer> pushStates = new HashMap<Long, Integer>();
    /** Upload tokens issued, to the file name each was issued for. */
    private final Map<String, String> uploadTokens = new HashMap<String, String>();
    private final List<Order> orders = new ArrayList<Order>();
    private final List<SpeedOrder> speedOrders = new ArrayList<SpeedOrder>();
    /** Notices to the signed-in client that the last answer brought about (protocol JSON). */
    private final List<byte[]> notices = new ArrayList<byte[]>();
    private long lastOrderId;

    PeiwanService(StandInServer server) {
        this.server = server;
    }

    // ---- the service's own API: what runs and tests give it ----

    /** A category in a group; the first group's categories are the home tabs. */
    public void addCategory(long groupId, String groupName, long categoryId, String name) {
        synchronized (server) {
            Category c = new Category();
            c.groupId = groupId;
            c.groupName = groupName;
            c.id = categoryId;
            c.name = name;
            categories.add(c);
        }
    }

    /** The account uid takes orders for the category at price (yuan) per unit: a companion. */
    public void addSkill(long uid, long categoryId, String price, String unit) {
        synchronized (server) {
            Skill s = new Skill();
            s.categoryId = categoryId;
            s.price = new BigDecimal(price);
            s.unit = unit;
            Map<Long, Skill> skills = companions.get(uid);
            if (skills == null) {
                skills = new LinkedHashMap<Long, Skill>();
                companions.put(uid, skills);
            }
            skills.put(categoryId, s);
        }
    }

    /** The wallet balance (yuan) of the account uid. */
    public void setBalance(long uid, String amount) {
        synchronized (server) {
            balances.put(uid, new BigDecimal(amount));
        }
    }

    /** A game speed orders can be placed for, at price (yuan) per round. */
    public void addSpeedOrderGame(int gameId, String name, String price) {
        synchronized (server) {
            Game g = new Game();
            g.id = gameId;
            g.name = name;
            g.price = new BigDecimal(price);
            games.put(gameId, g);
            gameCompanions.put(gameId, new LinkedHashSet<Long>());
        }
    }

    /** The companion uid takes the speed orders of the game: the orders placed for it reach him. */
    public void takeSpeedOrders(long uid, int gameId) {
        synchronized (server) {
            gameCompanions.get(gameId).add(uid);
        }
    }

    /** For the web host's home tabs: the category groups, as the category list answers them. */
    public JSONArray categoryGroupList() throws JSONException {
        synchronized (server) {
            return categoryGroups();
        }
    }

    /** For the upload stand-in: whether token is one this service issued for the file name. */
    public boolean isUploadToken(String token, String fileName) {
        synchronized (server) {
            return token != null && fileName != null && fileName.equals(uploadTokens.get(token));
        }
    }

    /** For the session server: the notices the last answer brought about, sent after it. */
    List<byte[]> takeNotices() {
        List<byte[]> taken = new ArrayList<byte[]>(notices);
        notices.clear();
        return taken;
    }

    // ---- the rules ----

    /** The answer to a peiwan request: {result, data text or null}. ts is the request's own time. */
    Object[] answer(long uri, JSONObject params, long ts) throws JSONException {
        long me = server.signedInUid();
        expireSpeedOrders();
        if (uri == HEARTBEAT) {
            // how long the request took to reach the server
            return ok(new JSONObject().put("cost", Math.max(0, System.currentTimeMillis() - ts)));
        }
        if (uri == QUERY_CHANNEL) {
            return ok(new JSONObject().put("channels", server.channels(params.optString("condition", "").trim()))
                    .put("has_more", 0));
        }
        if (uri == QUERY_CATEGORY_LIST) {
            return ok(new JSONObject().put("groups", categoryGroups()));
        }
        if (uri == QUERY_MAIN_PAGE) {
            return mainPage();
        }
        if (uri == QUERY_PEIPEI_BY_CATEGORY) {
            long categoryId = params.optLong("category_id");
            List<Long> uids = companionsOf(categoryId);
            int offset = params.optInt("offset");
            int end = Math.min(uids.size(), offset + params.optInt("count"));
            JSONArray list = new JSONArray();
            for (int i = offset; i < end; i++) {
                list.put(peiItem(uids.get(i), companions.get(uids.get(i)).get(categoryId)));
            }
            // "offset" is where the next page starts: the companion list continues from it.
            return ok(new JSONObject().put("category_id", categoryId).put("offset", end)
                    .put("count", list.length()).put("more", end < uids.size() ? 1 : 0).put("peipei_list", list));
        }
        if (uri == QUERY_PEIPEI_BY_KEYWORD) {
            return companionsByKeyword(params.optString("keyword", "").trim(), params.optInt("offset"), params.optInt("count"));
        }
        if (uri == GET_PEIPEI_INFO) {
            return peipeiInfo(params.optLong("uid"));
        }
        if (uri == SET_PEIPEI_CATEGORY_INFO) {
            Map<Long, Skill> skills = companions.get(me);
            Skill s = skills == null ? null : skills.get(params.optLong("categoryID"));
            if (s == null) {
                return refused();
            }
            s.pic = params.optString("categoryPic", null);
            s.introduction = params.optString("categoryDesc", null);
            return ok(new JSONObject());
        }
        if (uri == QUERY_USER_INFO) {
            return userInfo(me, params.optJSONArray("uids"));
        }
        if (uri == CREATE_ORDER) {
            return createOrder(me, params);
        }
        if (uri == PAY_ORDER) {
            // paid from the boss's wallet when it holds the order's money
            Order o = order(params.optString("order_id"));
            if (o == null || o.bossUid != me || params.optLong("uid") != me || o.status != ORDER_WAIT_PAY
                    || balance(me).compareTo(o.money()) < 0) {
                return refused();
            }
            balances.put(me, balance(me).subtract(o.money()));
            o.status = ORDER_PAID;
            return ok(new JSONObject().put("order_id", o.orderId));
        }
        if (uri == CONFIRM_ORDER) {
            // the boss confirms that a paid order was served
            Order o = order(params.optString("order_id"));
            if (o == null || o.bossUid != me || params.optLong("uid") != me || o.status != ORDER_PAID) {
                return refused();
            }
            o.status = ORDER_DONE;
            return ok(new JSONObject().put("order_id", o.orderId));
        }
        if (uri == QUERY_ORDER) {
            return me == 0 || params.optLong("uid") != me ? refused() : queryOrders(params);
        }
        if (uri == QUERY_TRANSACTIONS) {
            return transactions(me, params.optInt("offset"), params.optInt("count"));
        }
        if (uri == GET_MIC_LIST_USER_INFO) {
            return micList(params.optJSONArray("uids"));
        }
        if (uri == GET_BS2_TOKEN) {
            String fileName = params.optString("file_name", "");
            if (me == 0 || fileName.isEmpty()) {
                return refused();
            }
            String token = UUID.randomUUID().toString().replace("-", "");
            uploadTokens.put(token, fileName);
            return ok(new JSONObject().put("bs2_token", token).put("file_name", fileName));
        }
        if (uri == MC_QUERY_CHAT_PUSH || uri == MC_SET_CHAT_PUSH) {
            if (me == 0 || params.optLong("uid") != me) {
                return refused();
            }
            if (uri == MC_SET_CHAT_PUSH) {
                pushStates.put(me, params.optInt("state"));
            }
            Integer state = pushStates.get(me);
            // pushes are on (0) until the user turns them off
            return ok(new JSONObject().put("state", state == null ? 0 : state));
        }
        if (uri == PF_HEADER_INFO) {
            long uid = params.optLong("uid");
            if (!isAccount(uid)) {
                return refused();
            }
            return ok(new JSONObject().put("uid", uid).put("attrNick", attrNick(uid)).put("attrAvatar", avatar(uid)));
        }
        if (uri == PF_SAVE_HEADER_INFO) {
            if (me == 0 || params.optLong("uid") != me) {
                return refused();
            }
            headers.put(me, new String[]{params.optString("attrNick", null), params.optString("attrAvatar", null)});
            return ok(new JSONObject());
        }
        if (uri == PF_SKILL_PAGE) {
            return skillPage(me, params.optLong("uid"));
        }
        if (uri == SO_GAME_LIST) {
            int side = params.optInt("type");
            JSONArray list = new JSONArray();
            for (Game g : games.values()) {
                list.put(new JSONObject().put("id", g.id).put("name", g.name).put("price", g.price.doubleValue())
                        .put("count", waiting(g.id, side)));
            }
            return ok(new JSONObject().put("type", side).put("content", list));
        }
        if (uri == SO_ROB_AMOUNT) {
            return ok(new JSONObject().put("amount", waiting(params.optInt("gameId"), params.optInt("type"))));
        }
        if (uri == SO_SUBMIT_ORDER) {
            return params.optInt("type") == COMPANION ? acceptSpeedOrders(me, params) : submitSpeedOrder(me, params);
        }
        if (uri == SO_WAITING_ORDER || uri == SO_AVAILABLE_ORDERS) {
            if (me == 0 || params.optLong("uid") != me) {
                return refused("未登录或用户不符");
            }
            int side = uri == SO_AVAILABLE_ORDERS ? COMPANION : params.optInt("type");
            JSONArray list = new JSONArray();
            for (int i = speedOrders.size() - 1; i >= 0; i--) {
                SpeedOrder o = speedOrders.get(i);
                boolean mine = side == BOSS ? o.bossUid == me && (o.status == SO_PLACED || o.status == SO_TAKEN
                        || o.status == SO_STARTED || o.status == SO_ENDED)
                        : o.status == SO_PLACED && reaches(o, me) || (o.status == SO_TAKEN || o.status == SO_STARTED) && o.peipeiUid == me;
                if (mine && (uri == SO_WAITING_ORDER || o.status == SO_PLACED && o.gameId == params.optInt("gameId"))) {
                    list.put(orderContent(o, side));
                }
            }
            return ok(new JSONObject().put("type", side).put("content", list));
        }
        if (uri == SO_ROB_ORDER) {
            SpeedOrder o = speedOrder(params.optLong("orderId"));
            if (o == null || me == 0 || params.optLong("uid") != me || o.status != SO_PLACED || !reaches(o, me)) {
                return refused("订单不可抢");
            }
            o.status = SO_TAKEN;
            o.peipeiUid = me;
            o.updated = System.currentTimeMillis();
            return ok(new JSONObject().put("orderId", o.id));
        }
        if (uri == SO_ORDER_STATUS) {
            SpeedOrder o = speedOrder(params.optLong("orderId"));
            if (o == null || me == 0 || params.optLong("uid") != me || o.bossUid != me && o.peipeiUid != me) {
                return refused("订单不存在");
            }
            return ok(new JSONObject().put("content", new JSONArray().put(orderStatus(o))));
        }
        if (uri == SO_CANCEL_ORDER) {
            // the boss before the service starts, or the companion who took it; the money goes back
            SpeedOrder o = speedOrder(params.optLong("orderId"));
            if (o == null || me == 0 || params.optLong("uid") != me
                    || !(o.bossUid == me && (o.status == SO_PLACED || o.status == SO_TAKEN) || o.peipeiUid == me && o.status == SO_TAKEN)) {
                return refused("订单已不能取消");
            }
            o.status = SO_CANCELLED;
            o.updated = System.currentTimeMillis();
            balances.put(o.bossUid, balance(o.bossUid).add(o.money));
            return ok(new JSONObject().put("order_id", o.id).put("content", new JSONArray().put(orderStatus(o))));
        }
        if (uri == SO_START_SERVICE || uri == SO_END_SERVICE) {
            // the companion who took the order starts the service, and later ends it
            SpeedOrder o = speedOrder(params.optLong("orderId"));
            int from = uri == SO_START_SERVICE ? SO_TAKEN : SO_STARTED;
            if (o == null || me == 0 || params.optLong("uid") != me || o.peipeiUid != me || o.status != from) {
                return refused(uri == SO_START_SERVICE ? "订单不能开始服务" : "服务不在进行中");
            }
            o.status = uri == SO_START_SERVICE ? SO_STARTED : SO_ENDED;
            o.updated = System.currentTimeMillis();
            return ok(new JSONObject().put("orderId", o.id).put("content", new JSONArray().put(orderStatus(o))));
        }
        if (uri == SO_SURE_SERVICE) {
            // the boss confirms the service the companion ended: the order is done
            SpeedOrder o = speedOrder(params.optLong("orderId"));
            if (o == null || me == 0 || params.optLong("uid") != me || o.bossUid != me || o.status != SO_ENDED) {
                return refused("服务尚未结束");
            }
            o.status = SO_CONFIRMED;
            o.updated = System.currentTimeMillis();
            return ok(new JSONObject().put("order_id", o.id));
        }
        if (uri == SO_APPRAISE) {
            return appraise(me, params);
        }
        if (uri == SO_ORDER_LIST) {
            return orderList(me, params);
        }
        if (uri == GET_SERVICE_VERSION) {
            return serviceVersion();
        }
        return refused();
    }

    /**
     * The release the update server's stand-in holds for the client's package, when it is newer than
     * the client's build: version, name, package url, note and whether it is forced; else version 0
     * (no new version).
     */
    private Object[] serviceVersion() throws JSONException {
        Context app = ProtoMgrImpl.getInstance().getAppContext();
        JSONObject release;
        int own;
        try {
            release = UpdateWebApi.get().current(app.getPackageName());
            own = app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionCode;
        } catch (IOException | PackageManager.NameNotFoundException e) {
            return refused();
        }
        if (release == null || release.getInt("versionCode") <= own) {
            return ok(new JSONObject().put("version", 0));
        }
        return ok(new JSONObject().put("version", release.getInt("versionCode"))
                .put("versionName", release.getString("versionName")).put("apk_url", release.getString("url"))
                .put("tip", release.getString("note")).put("forceupdate", release.getBoolean("force") ? 1 : 0));
    }

    private static Object[] ok(JSONObject data) {
        return new Object[]{OK, data.toString()};
    }

    private static Object[] refused() {
        return new Object[]{REFUSED, null};
    }

    /** A refusal with the reason the screens show (the speed orders'). */
    private static Object[] refused(String reason) {
        return new Object[]{REFUSED, null, reason};
    }

    // ---- accounts, as the session server holds them ----

    private boolean isAccount(long uid) {
        return uid != 0 && server.userProps(uid) != null;
    }

    private int gender(long uid) {
        String g = server.userProp(uid, "gender");
        return g == null ? 0 : Integer.parseInt(g.trim());
    }

    /** Full years since the birthday the user set (yyyymmdd); 0 without one. */
    private int age(long uid) {
        String b = server.userProp(uid, "birthday");
        if (b == null || b.trim().length() != 8) {
            return 0;
        }
        int birthday = Integer.parseInt(b.trim());
        Calendar now = Calendar.getInstance();
        int today = now.get(Calendar.YEAR) * 10000 + (now.get(Calendar.MONTH) + 1) * 100 + now.get(Calendar.DAY_OF_MONTH);
        return Math.max(0, (today - birthday) / 10000);
    }

    /** The nick the user saved for the header, else the account's nick. */
    private String attrNick(long uid) {
        String[] h = headers.get(uid);
        return h != null && h[0] != null ? h[0] : server.nick(uid);
    }

    /** The avatar the user saved for the header, else the portrait the user uploaded. */
    private String avatar(long uid) {
        String[] h = headers.get(uid);
        return h != null && h[1] != null ? h[1] : HdLogoWebApi.get().portraitUrl(uid, "100*100");
    }

    private BigDecimal balance(long uid) {
        BigDecimal b = balances.get(uid);
        return b == null ? BigDecimal.ZERO : b;
    }

    private static String plain(BigDecimal v) {
        return v.signum() == 0 ? "0" : v.stripTrailingZeros().toPlainString();
    }

    private static String date(long time) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(time));
    }

    // ---- categories and companions ----

    private JSONArray categoryGroups() throws JSONException {
        Map<Long, JSONObject> groups = new LinkedHashMap<Long, JSONObject>();
        for (Category c : categories) {
            JSONObject g = groups.get(c.groupId);
            if (g == null) {
                g = new JSONObject().put("group_id", c.groupId).put("group_name", c.groupName).put("categorys", new JSONArray());
                groups.put(c.groupId, g);
            }
            g.getJSONArray("categorys").put(new JSONObject().put("category_id", c.id).put("category_name", c.name));
        }
        return new JSONArray(groups.values());
    }

    private Category category(long id) {
        for (Category c : categories) {
            if (c.id == id) {
                return c;
            }
        }
        return null;
    }

    /** The companions with a skill in the category (the room stand-in pushes one-key orders to them). */
    List<Long> companionsOf(long categoryId) {
        List<Long> uids = new ArrayList<Long>();
        for (Map.Entry<Long, Map<Long, Skill>> e : companions.entrySet()) {
            if (e.getValue().containsKey(categoryId)) {
                uids.add(e.getKey());
            }
        }
        return uids;
    }

    /** Orders of the companion that were paid: in one category (0 for all), since a time. */
    private List<Order> paidOrders(long peipeiUid, long categoryId, long since) {
        List<Order> list = new ArrayList<Order>();
        for (Order o : orders) {
            if (o.peipeiUid == peipeiUid && o.status >= ORDER_PAID && (categoryId == 0 || o.categoryId == categoryId)
                    && o.created >= since) {
                list.add(o);
            }
        }
        return list;
    }

    private String categoryName(long id) {
        Category c = category(id);
        return c == null ? null : c.name;
    }

    /** A companion in a category list (QueryPeipeiInfoByCategoryidResp.PeiItem). */
    private JSONObject peiItem(long uid, Skill s) throws JSONException {
        return new JSONObject().put("uid", uid).put("nickname", server.nick(uid)).put("attrNick", attrNick(uid))
                .put("attr_avatar", avatar(uid)).put("icon", avatar(uid)).put("gender", gender(uid)).put("age", age(uid))
                .put("introduction", s.introduction).put("price", plain(s.price)).put("unit", s.unit)
                .put("ch_category_id", s.categoryId).put("orderCount", paidOrders(uid, s.categoryId, 0).size());
    }

    /** A skill as GetPeipeiInfoByUidResp.Category and the keyword answer list it. */
    private JSONObject skill(long uid, Skill s) throws JSONException {
        return new JSONObject().put("uid", uid).put("category_id", s.categoryId).put("category_name", categoryName(s.categoryId))
                .put("price", plain(s.price)).put("unit", s.unit).put("introduction", s.introduction)
                .put("category_pic", s.pic).put("orderCount", paidOrders(uid, s.categoryId, 0).size());
    }

    private Object[] mainPage() throws JSONException {
        JSONArray channels = server.channels("");
        JSONArray categorys = new JSONArray();
        for (Category c : categories) {
            JSONArray peis = new JSONArray();
            for (long uid : companionsOf(c.id)) {
                peis.put(peiItem(uid, companions.get(uid).get(c.id)));
            }
            if (peis.length() > 0) {
                categorys.put(new JSONObject().put("category_id", c.id).put("category_name", c.name).put("peipei_list", peis));
            }
        }
        return ok(new JSONObject().put("channelList", channels).put("categorys", categorys).put("bannerList", new JSONArray()));
    }

    /** Companions whose nick holds the keyword, or whose uid it is. */
    private Object[] companionsByKeyword(String keyword, int offset, int count) throws JSONException {
        List<Long> found = new ArrayList<Long>();
        for (long uid : companions.keySet()) {
            String nick = attrNick(uid);
            if (!keyword.isEmpty() && (keyword.equals(String.valueOf(uid)) || nick != null && nick.contains(keyword))) {
                found.add(uid);
            }
        }
        int end = Math.min(found.size(), offset + count);
        JSONArray list = new JSONArray();
        for (int i = offset; i < end; i++) {
            long uid = found.get(i);
            JSONArray skills = new JSONArray();
            for (Skill s : companions.get(uid).values()) {
                skills.put(skill(uid, s));
            }
            list.put(person(uid).put("orderCount", paidOrders(uid, 0, 0).size()).put("categorys", skills));
        }
        return ok(new JSONObject().put("offset", offset).put("count", list.length()).put("more", end < found.size() ? 1 : 0)
                .put("peipeiList", list));
    }

    /** A user as the companion pages show one: names, avatar, gender, age and introduction. */
    private JSONObject person(long uid) throws JSONException {
        return new JSONObject().put("uid", uid).put("nickname", server.nick(uid)).put("attrNick", attrNick(uid))
                .put("attrAvatar", avatar(uid)).put("icon", avatar(uid)).put("gender", gender(uid)).put("age", age(uid))
                .put("introduction", server.userProp(uid, "intro"));
    }

    /** The user's page: a companion's skills, with the income and orders of what was paid. */
    private Object[] peipeiInfo(long uid) throws JSONException {
        if (!isAccount(uid)) {
            return refused();
        }
        Map<Long, Skill> skills = companions.get(uid);
        JSONObject data = person(uid).put("isPeipei", skills != null);
        if (skills != null) {
            BigDecimal income = BigDecimal.ZERO;
            List<Order> paid = paidOrders(uid, 0, 0);
            for (Order o : paid) {
                income = income.add(o.money());
            }
            JSONArray list = new JSONArray();
            for (Skill s : skills.values()) {
                list.put(skill(uid, s));
            }
            data.put("income", plain(income)).put("orderCount", paid.size())
                    .put("weekOrderCount", paidOrders(uid, 0, System.currentTimeMillis() - WEEK).size()).put("categorys", list);
        }
        return ok(data);
    }

    /** Line B's skill page: the same companion with the prices in thousandths. */
    private Object[] skillPage(long me, long uid) throws JSONException {
        Map<Long, Skill> skills = companions.get(uid);
        if (!isAccount(uid) || skills == null) {
            return refused();
        }
        JSONArray list = new JSONArray();
        for (Skill s : skills.values()) {
            list.put(new JSONObject().put("uid", uid).put("categoryId", s.categoryId).put("categoryName", categoryName(s.categoryId))
                    .put("price", s.price.movePointRight(3).intValue()).put("unit", s.unit).put("introduction", s.introduction)
                    .put("categoryPic", s.pic).put("orderCount", paidOrders(uid, s.categoryId, 0).size()));
        }
        JSONObject data = new JSONObject().put("uid", uid).put("attrNick", attrNick(uid)).put("attrAvatar", avatar(uid))
                .put("sex", server.userProp(uid, "gender")).put("online", uid == me ? 1 : 0).put("categorys", list);
        String b = server.userProp(uid, "birthday");
        if (b != null && b.trim().length() == 8) {
            data.put("birthday", b.substring(0, 4) + "-" + b.substring(4, 6) + "-" + b.substring(6, 8));
        }
        return ok(data);
    }

    /** The users asked for (the signed-in one without uids); the wallet only for oneself. */
    private Object[] userInfo(long me, JSONArray uids) throws JSONException {
        List<Long> asked = new ArrayList<Long>();
        for (int i = 0; uids != null && i < uids.length(); i++) {
            asked.add(uids.getLong(i));
        }
        if (asked.isEmpty()) {
            if (me == 0) {
                return refused();
            }
            asked.add(me);
        }
        JSONArray users = new JSONArray();
        for (long uid : asked) {
            if (isAccount(uid)) {
                JSONObject u = new JSONObject().put("uid", uid).put("nickname", server.nick(uid)).put("avatar", avatar(uid));
                if (uid == me) {
                    u.put("official_balance", plain(balance(uid)));
                }
                users.put(u);
            }
        }
        return ok(new JSONObject().put("users", users));
    }

    private Object[] micList(JSONArray uids) throws JSONException {
        List<Long> list = new ArrayList<Long>();
        for (int i = 0; uids != null && i < uids.length(); i++) {
            list.add(uids.getLong(i));
        }
        if (uids == null) {
            list = server.micQueue(server.currentTopSid());
        }
        JSONArray users = new JSONArray();
        for (long uid : list) {
            if (isAccount(uid)) {
                users.put(new JSONObject().put("uid", uid).put("nickname", server.nick(uid)).put("avatar", avatar(uid)));
            }
        }
        return ok(new JSONObject().put("total", users.length()).put("users", users));
    }

    // ---- companion orders ----

    private Order order(String orderId) {
        for (Order o : orders) {
            if (o.orderId.equals(orderId)) {
                return o;
            }
        }
        return null;
    }

    private Object[] createOrder(long me, JSONObject params) throws JSONException {
        long peipei = params.optLong("peipei_uid");
        Map<Long, Skill> skills = companions.get(peipei);
        Skill s = skills == null ? null : skills.get(params.optLong("category_id"));
        if (me == 0 || params.optLong("boss_uid") != me || peipei == me || s == null || params.optInt("amount") <= 0) {
            return refused();
        }
        Order o = new Order();
        o.orderId = String.valueOf(++lastOrderId);
        o.bossUid = me;
        o.peipeiUid = peipei;
        o.sid = params.optLong("sid");
        o.categoryId = s.categoryId;
        o.amount = params.optInt("amount");
        o.price = s.price;
        o.unit = s.unit;
        o.status = ORDER_WAIT_PAY;
        o.created = System.currentTimeMillis();
        orders.add(o);
        return ok(new JSONObject().put("order_id", o.orderId));
    }

    /** The fields an order shows on either side. */
    private JSONObject orderItem(Order o) throws JSONException {
        return new JSONObject().put("order_id", o.orderId).put("sid", o.sid).put("amount", String.valueOf(o.amount))
                .put("status", o.status).put("category_name", categoryName(o.categoryId)).put("price", plain(o.price))
                .put("unit", o.unit).put("money", plain(o.money())).put("date", date(o.created));
    }

    /** The boss's orders, of one status or any, in one channel or any; newest first, paged. */
    private Object[] queryOrders(JSONObject params) throws JSONException {
        long uid = params.optLong("uid");
        int status = params.optInt("status");
        long sid = params.optLong("sid");
        int offset = params.optInt("offset");
        int count = params.optInt("count");
        List<Order> mine = new ArrayList<Order>();
        for (int i = orders.size() - 1; i >= 0; i--) {
            Order o = orders.get(i);
            if (o.bossUid == uid && (status == ORDER_ANY || o.status == status) && (sid == 0 || o.sid == sid)) {
                mine.add(o);
            }
        }
        JSONArray list = new JSONArray();
        for (int i = offset; i < mine.size() && i < offset + count; i++) {
            Order o = mine.get(i);
            list.put(orderItem(o).put("peipei_name", server.nick(o.peipeiUid)).put("peipei_logo", avatar(o.peipeiUid)));
        }
        return ok(new JSONObject().put("uid", uid).put("has_more", offset + count < mine.size() ? 1 : 0).put("orders", list));
    }

    /** The orders placed with the signed-in companion, newest first, paged. */
    private Object[] transactions(long me, int offset, int count) throws JSONException {
        if (me == 0) {
            return refused();
        }
        List<Order> mine = new ArrayList<Order>();
        for (int i = orders.size() - 1; i >= 0; i--) {
            if (orders.get(i).peipeiUid == me) {
                mine.add(orders.get(i));
            }
        }
        JSONArray list = new JSONArray();
        for (int i = offset; i < mine.size() && i < offset + count; i++) {
            Order o = mine.get(i);
            list.put(orderItem(o).put("bossUid", o.bossUid).put("boss_name", server.nick(o.bossUid)).put("boss_logo", avatar(o.bossUid)));
        }
        return ok(new JSONObject().put("uid", me).put("offset", offset).put("count", list.length())
                .put("more", offset + count < mine.size() ? 1 : 0).put("orders", list));
    }

    /** The message centre's order list: the user's orders as a boss, newest first, after lastOrderId. */
    private Object[] orderList(long me, JSONObject params) throws JSONException {
        if (me == 0 || params.optLong("uid") != me) {
            return refused("未登录或用户不符");
        }
        long last = params.optLong("lastOrderId");
        int pageSize = params.optInt("pageSize");
        List<Order> mine = new ArrayList<Order>();
        for (int i = orders.size() - 1; i >= 0; i--) {
            Order o = orders.get(i);
            if (o.bossUid == me && (last == 0 || Long.parseLong(o.orderId) < last)) {
                mine.add(o);
            }
        }
        JSONArray list = new JSONArray();
        for (int i = 0; i < mine.size() && i < pageSize; i++) {
            Order o = mine.get(i);
            JSONObject item = orderItem(o).put("servicerUid", String.valueOf(o.peipeiUid)).put("nickname", server.nick(o.peipeiUid))
                    .put("logo", avatar(o.peipeiUid));
            // the list reads each order as a map of texts
            JSONObject texts = new JSONObject();
            for (Iterator<String> k = item.keys(); k.hasNext(); ) {
                String key = k.next();
                texts.put(key, String.valueOf(item.get(key)));
            }
            list.put(texts);
        }
        return ok(new JSONObject().put("uid", me).put("hasMore", mine.size() > pageSize ? 1 : 0).put("orders", list));
    }

    // ---- speed orders ----

    private SpeedOrder speedOrder(long id) {
        for (SpeedOrder o : speedOrders) {
            if (o.id == id) {
                return o;
            }
        }
        return null;
    }

    /** Whether the order is passed on to the companion: he took its game when it was placed and did not place it. */
    private boolean reaches(SpeedOrder o, long uid) {
        return o.bossUid != uid && o.reached.contains(uid);
    }

    /** The placed orders nobody took within SO_WAIT are cancelled, and their money goes back to the boss. */
    private void expireSpeedOrders() {
        long now = SystemClock.elapsedRealtime();
        for (SpeedOrder o : speedOrders) {
            if (o.status == SO_PLACED && now - o.placedAt >= SO_WAIT) {
                o.status = SO_CANCELLED;
                o.updated = System.currentTimeMillis();
                balances.put(o.bossUid, balance(o.bossUid).add(o.money));
            }
        }
    }

    /** A companion of the game (takeSpeedOrders) starts taking its orders: his state is then dispatching. */
    private Object[] acceptSpeedOrders(long me, JSONObject params) throws JSONException {
        Set<Long> takers = gameCompanions.get(params.optInt("gameId"));
        if (me == 0 || params.optLong("uid") != me || takers == null || !takers.contains(me)) {
            return refused("未开通该游戏的接单");
        }
        return ok(new JSONObject().put("type", COMPANION).put("code", SO_DISPATCHING));
    }

    /** For the boss: the companions who take the game; for a companion: the orders of it still open. */
    private int waiting(int gameId, int side) {
        if (side == BOSS) {
            Set<Long> takers = gameCompanions.get(gameId);
            return takers == null ? 0 : takers.size();
        }
        int n = 0;
        for (SpeedOrder o : speedOrders) {
            if (o.gameId == gameId && o.status == SO_PLACED) {
                n++;
            }
        }
        return n;
    }

    /**
     * A placed order, paid from the boss's wallet: the game's price for each round, less the coupon
     * it names (one of the boss's coupons at the web stand-in for the game, which is then used).
     */
    private Object[] submitSpeedOrder(long me, JSONObject params) throws JSONException {
        Game g = games.get(params.optInt("gameId"));
        int round = params.optInt("round");
        if (me == 0 || params.optLong("uid") != me || g == null || round <= 0 || waiting(g.id, BOSS) == 0) {
            return refused("暂时无法下单");
        }
        BigDecimal money = g.price.multiply(BigDecimal.valueOf(round));
        long couponId = params.optLong("couponId");
        long off = couponId == 0 ? 0 : PeiwanWebApi.get().couponAmount(me, couponId, g.id, money);
        if (off < 0) {
            return refused("优惠券不可用");
        }
        money = money.subtract(BigDecimal.valueOf(off)).max(BigDecimal.ZERO);
        if (balance(me).compareTo(money) < 0) {
            return refused("余额不足");
        }
        if (couponId != 0) {
            PeiwanWebApi.get().useCoupon(couponId);
        }
        balances.put(me, balance(me).subtract(money));
        SpeedOrder o = new SpeedOrder();
        o.id = ++lastOrderId;
        o.bossUid = me;
        o.gameId = g.id;
        o.round = round;
        o.money = money;
        o.options = params.optJSONArray("options");
        o.status = SO_PLACED;
        o.updated = System.currentTimeMillis();
        o.reached = new LinkedHashSet<Long>(gameCompanions.get(g.id));
        o.placedAt = SystemClock.elapsedRealtime();
        speedOrders.add(o);
        // the boss hears that the order waits for a companion, as its state changes reach him
        notice(SO_ORDER_STATUS, new JSONObject().put("content", new JSONArray().put(orderStatus(o))));
        return ok(new JSONObject().put("orderId", o.id));
    }

    /**
     * The boss evaluates the companion of a confirmed order, once: the stars and words are kept with
     * the evaluations of the companion at the web stand-in, under the order's game as the category.
     */
    private Object[] appraise(long me, JSONObject params) throws JSONException {
        SpeedOrder o = speedOrder(params.optLong("orderId"));
        int score = params.optInt("score");
        if (o == null || me == 0 || params.optLong("uid") != me || o.bossUid != me || o.status != SO_CONFIRMED || o.appraised
                || params.optLong("peipeiUid") != o.peipeiUid || score < 1 || score > 5) {
            return refused("订单不能评价");
        }
        o.appraised = true;
        String content = params.optString("content", "").trim();
        PeiwanWebApi.get().addEvaluation(o.peipeiUid, o.gameId, me, score, content.isEmpty() ? new String[0] : new String[]{content});
        return ok(new JSONObject().put("orderId", o.id));
    }

    /** A notice under the answer uri of the request uri, as the server sends one unasked (seq 0). */
    private void notice(long uri, JSONObject data) throws JSONException {
        notices.add(new JSONObject().put("uri", uri + 0x0100).put("seq", 0).put("result", OK).put("reason", "")
                .put("data", data.toString()).toString().getBytes(Charset.forName("UTF-8")));
    }

    /** The order as the side sees it: uid is the one on the other side (0 while nobody took it). */
    private JSONObject orderContent(SpeedOrder o, int side) throws JSONException {
        long other = side == BOSS ? o.peipeiUid : o.bossUid;
        Game g = games.get(o.gameId);
        return new JSONObject().put("orderId", o.id).put("uid", other).put("nickName", other == 0 ? null : server.nick(other))
                .put("round", o.round).put("gameId", o.gameId).put("name", g.name)
                .put("status", side == COMPANION && o.status == SO_PLACED ? SO_OFFERED : o.status)
                .put("serverDate", System.currentTimeMillis()).put("updateDate", o.updated)
                .put("options", o.options == null ? new JSONArray() : o.options);
    }

    private JSONObject orderStatus(SpeedOrder o) throws JSONException {
        return new JSONObject().put("orderId", o.id).put("peipeiUid", o.peipeiUid).put("type", SO_KIND).put("status", o.status)
                .put("partnerNick", o.peipeiUid == 0 ? null : server.nick(o.peipeiUid))
                .put("serverDate", System.currentTimeMillis()).put("updateDate", o.updated);
    }
}
