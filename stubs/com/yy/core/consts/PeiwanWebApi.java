// Stand-in for the maker's peiwan API host (api.example and api-test.example, the https host
// ServerUrls names), served by com.bratevik.outlet.WebApiServer on this machine. It answers:
// - listUserCoupon.json?uid=: the coupons the run gave the user (giveCoupon): those a speed order of
//   the session stand-in's peiwan service took (couponAmount, useCoupon) are used, of the others the
//   unexpired ones unused and the rest expired. A uid with no account at the session stand-in is
//   refused (data.result 1).
// - getEvaluateList.json?uid=&categoryId=&page=&pageSize=: the evaluations of that companion's
//   skill the run gave (addEvaluation) or a boss wrote for a speed order of the peiwan service (its
//   game as the category), newest first, one page; the writer's nick is the one their
//   account holds at the session stand-in, their avatar the portrait they uploaded (HdLogoWebApi).
//   A companion with no account, or a page below 1, is refused (result 1 with msg).
// - getTopnImpression.json?uid=&categoryId=&topn=: the impressions of those evaluations, each with
//   how many gave it, most given first, at most topn; babyAverageStar.json?uid=&categoryId=: the
//   average of their stars (one decimal) and how many there are. Refused as above, and below topn 1.
// - queryHomeTop.json: the home tabs, the first group's categories the session stand-in's peiwan
//   service holds (StandInServer.get().peiwan().addCategory), as topList {id, categoryName}; none
//   when it holds none.
// - queryAd.json: the splash ad the run put up (putAd), as {result 200, page 0, data: the ad}, with
//   no data when the run put up none; not served until putAd and after takeDownAd.
// Other paths are not served (404).
package com.yy.core.consts;

import com.bratevik.outlet.StandInServer;
import com.bratevik.outlet.WebRequest;
import com.garvato.core.user.HdLogoWebApi;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public final class PeiwanWebApi implements HttpHandler {

    private static final PeiwanWebApi INSTANCE = new PeiwanWebApi();

    public static PeiwanWebApi get() {
        return INSTANCE;
    }

    /** A coupon as the run gave it. */
    static final class Coupon {
        long couponId;
        long uid;
        String name;
        long amount;
        long workAmount;
        int categoryId;
        long expireTimestamp;
        boolean used;

        /** Its last day (yyyy-MM-dd), null when it has no end. */
        String expireDate() {
            return expireTimestamp == 0 ? null : new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(expireTimestamp));
        }
    }

    private static final class Evaluation {
        long peipeiUid;
        long categoryId;
        long fromUid;
        int star;
        String[] impressions;
        long createTime;
    }

    private final List<Coupon> coupons = new ArrayList<Coupon>();
    private final List<Evaluation> evaluations = new ArrayList<Evaluation>();
    private long lastCouponId;
    /** What queryAd.json answers; null: not served. */
    private volatile JSONObject adAnswer;

    private PeiwanWebApi() {
    }

    // ---- the stand-in's own API: what runs and tests give it ----

    /**
     * Gives the user a coupon of amount off an order of at least workAmount, for one game category
     * (0: any) until expireTimestamp (0: no end); returns its id.
     */
    public synchronized long giveCoupon(long uid, String name, long amount, long workAmount, int categoryId, long expireTimestamp) {
        Coupon c = new Coupon();
        c.couponId = ++lastCouponId;
        c.uid = uid;
        c.name = name;
        c.amount = amount;
        c.workAmount = workAmount;
        c.categoryId = categoryId;
        c.expireTimestamp = expireTimestamp;
        coupons.add(c);
        return c.couponId;
    }

    /** An evaluation of the companion's skill in the category, by fromUid, of 0..5 stars, now. */
    public synchronized void addEvaluation(long peipeiUid, long categoryId, long fromUid, int star, String... impressions) {
        Evaluation e = new Evaluation();
        e.peipeiUid = peipeiUid;
        e.categoryId = categoryId;
        e.fromUid = fromUid;
        e.star = star;
        e.impressions = impressions;
        e.createTime = System.currentTimeMillis();
        evaluations.add(e);
    }

    /** The user's coupons not used, unused (unexpired) or expired. */
    synchronized List<Coupon> coupons(long uid, boolean unused) {
        long now = System.currentTimeMillis();
        List<Coupon> mine = new ArrayList<Coupon>();
        for (Coupon c : coupons) {
            if (c.uid == uid && !c.used && (c.expireTimestamp == 0 || c.expireTimestamp > now) == unused) {
                mine.add(c);
            }
        }
        return mine;
    }

    private synchronized List<Coupon> usedCoupons(long uid) {
        List<Coupon> mine = new ArrayList<Coupon>();
        for (Coupon c : coupons) {
            if (c.uid == uid && c.used) {
                mine.add(c);
            }
        }
        return mine;
    }

    /**
     * For the peiwan service's payments: what the user's coupon takes off an order of the category at
     * total; -1 when it is none of the user's unused coupons, is for another category, or the total
     * does not reach it.
     */
    public synchronized long couponAmount(long uid, long couponId, int categoryId, BigDecimal total) {
        for (Coupon c : coupons(uid, true)) {
            if (c.couponId == couponId && (c.categoryId == 0 || c.categoryId == categoryId)
                    && total.compareTo(BigDecimal.valueOf(c.workAmount)) >= 0) {
                return c.amount;
            }
        }
        return -1;
    }

    /** For the peiwan service's payments: the coupon paid part of an order; it is used. */
    public synchronized void useCoupon(long couponId) {
        for (Coupon c : coupons) {
            if (c.couponId == couponId) {
                c.used = true;
            }
        }
    }

    /** Puts up the splash ad, an AdBean's fields (null: the server has no ad to show). */
    public void putAd(JSONObject ad) throws JSONException {
        adAnswer = new JSONObject().put("result", 200).put("msg", "").put("page", 0).put("data", ad);
    }

    public void takeDownAd() {
        adAnswer = null;
    }

    // ---- the host ----

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        WebRequest request = WebRequest.read(exchange);
        JSONObject answer;
        try {
            if (path.endsWith("/peiwan/listUserCoupon.json")) {
                answer = listUserCoupon(request.number("uid"));
            } else if (path.endsWith("/peiwan/getEvaluateList.json")) {
                answer = evaluateList(request.number("uid"), request.number("categoryId"),
                        (int) request.number("page"), (int) request.number("pageSize"));
            } else if (path.endsWith("/peiwan/getTopnImpression.json")) {
                answer = topnImpression(request.number("uid"), request.number("categoryId"), (int) request.number("topn"));
            } else if (path.endsWith("/peiwan/babyAverageStar.json")) {
                answer = averageStar(request.number("uid"), request.number("categoryId"));
            } else if (path.endsWith("/peiwan/queryHomeTop.json")) {
                answer = homeTop();
            } else if (path.endsWith("/peiwan/queryAd.json")) {
                answer = adAnswer;
            } else {
                answer = null;
            }
        } catch (JSONException e) {
            throw new IOException(e);
        }
        if (answer == null) {
            WebRequest.answer(exchange, 404, "text/plain", new byte[0]);
        } else {
            WebRequest.answer(exchange, 200, "application/json; charset=utf-8", answer.toString().getBytes("UTF-8"));
        }
    }

    private static JSONObject homeTop() throws JSONException {
        JSONArray groups = StandInServer.get().peiwan().categoryGroupList();
        JSONArray tabs = new JSONArray();
        JSONArray first = groups.length() == 0 ? new JSONArray() : groups.getJSONObject(0).getJSONArray("categorys");
        for (int i = 0; i < first.length(); i++) {
            JSONObject c = first.getJSONObject(i);
            tabs.put(new JSONObject().put("id", c.getLong("category_id")).put("categoryName", c.getString("category_name")));
        }
        return new JSONObject().put("data", new JSONObject().put("topList", tabs));
    }

    private JSONObject listUserCoupon(long uid) throws JSONException {
        JSONObject data = new JSONObject();
        data.put("uid", uid);
        if (StandInServer.get().userProps(uid) == null) {
            return new JSONObject().put("data", data.put("result", 1));
        }
        data.put("result", 0);
        data.put("unusedCoupons", couponList(coupons(uid, true)));
        data.put("usedCoupons", couponList(usedCoupons(uid)));
        data.put("expiredCoupons", couponList(coupons(uid, false)));
        return new JSONObject().put("data", data);
    }

    private static JSONArray couponList(List<Coupon> list) throws JSONException {
        JSONArray out = new JSONArray();
        for (Coupon c : list) {
            JSONObject item = new JSONObject();
            item.put("couponId", c.couponId);
            item.put("couponName", c.name);
            item.put("amount", c.amount);
            item.put("workAmount", c.workAmount);
            item.put("chCategoryId", c.categoryId);
            item.put("expireTimestamp", c.expireTimestamp);
            item.put("expire", c.expireDate());
            out.put(item);
        }
        return out;
    }

    private JSONObject evaluateList(long peipeiUid, long categoryId, int page, int pageSize) throws JSONException {
        if (StandInServer.get().userProps(peipeiUid) == null || page < 1 || pageSize < 1) {
            return refusal();
        }
        List<Evaluation> of = evaluationsOf(peipeiUid, categoryId);
        JSONArray list = new JSONArray();
        for (int i = (page - 1) * pageSize; i < of.size() && i < page * pageSize; i++) {
            Evaluation e = of.get(i);
            JSONObject item = new JSONObject();
            item.put("uid", e.fromUid);
            item.put("nick", StandInServer.get().nick(e.fromUid));
            item.put("avatar", HdLogoWebApi.get().portraitUrl(e.fromUid, "100*100"));
            item.put("star", e.star);
            item.put("impressions", new JSONArray(Arrays.asList(e.impressions)));
            item.put("createTime", e.createTime);
            list.put(item);
        }
        JSONObject data = new JSONObject().put("total", of.size()).put("list", list);
        return new JSONObject().put("result", 0).put("msg", "").put("data", data);
    }

    /**
     * The evaluations of the companion's skill, newest first. Callers don't hold this while they ask
     * the session stand-in: its peiwan service adds evaluations holding itself.
     */
    private synchronized List<Evaluation> evaluationsOf(long peipeiUid, long categoryId) {
        List<Evaluation> of = new ArrayList<Evaluation>();
        for (int i = evaluations.size() - 1; i >= 0; i--) {
            Evaluation e = evaluations.get(i);
            if (e.peipeiUid == peipeiUid && e.categoryId == categoryId) {
                of.add(e);
            }
        }
        return of;
    }

    private static JSONObject refusal() throws JSONException {
        return new JSONObject().put("result", 1).put("msg", "参数错误");
    }

    private JSONObject topnImpression(long peipeiUid, long categoryId, int topn) throws JSONException {
        if (StandInServer.get().userProps(peipeiUid) == null || topn < 1) {
            return refusal();
        }
        final Map<String, Integer> totals = new LinkedHashMap<String, Integer>();
        for (Evaluation e : evaluationsOf(peipeiUid, categoryId)) {
            for (String impression : e.impressions) {
                totals.put(impression, totals.containsKey(impression) ? totals.get(impression) + 1 : 1);
            }
        }
        List<String> names = new ArrayList<String>(totals.keySet());
        Collections.sort(names, new Comparator<String>() {
            @Override
            public int compare(String a, String b) {
                return totals.get(b) - totals.get(a);
            }
        });
        JSONArray list = new JSONArray();
        for (int i = 0; i < names.size() && i < topn; i++) {
            list.put(new JSONObject().put("impression", names.get(i)).put("total", totals.get(names.get(i))));
        }
        return new JSONObject().put("result", 0).put("msg", "").put("data", list);
    }

    private JSONObject averageStar(long peipeiUid, long categoryId) throws JSONException {
        if (StandInServer.get().userProps(peipeiUid) == null) {
            return refusal();
        }
        List<Evaluation> of = evaluationsOf(peipeiUid, categoryId);
        int stars = 0;
        for (Evaluation e : of) {
            stars += e.star;
        }
        BigDecimal average = of.isEmpty() ? BigDecimal.ZERO
                : BigDecimal.valueOf(stars).divide(BigDecimal.valueOf(of.size()), 1, RoundingMode.HALF_UP);
        JSONObject data = new JSONObject().put("averageStar", average.doubleValue()).put("total", of.size());
        return new JSONObject().put("result", 0).put("msg", "").put("data", data);
    }
}
