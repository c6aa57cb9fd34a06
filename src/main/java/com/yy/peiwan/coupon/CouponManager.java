/*
 * Keeps the signed-in user's unused coupon list in memory, picks a coupon for an order, and drives
 * the coupon red dots. requestCoupons or refreshCoupons fetches the list on an io thread and hands
 * the answer to onCoupons on the main thread. onCoupons compares the list's size with a count
 * stored per user in preferences, sets the tab dot when the list grew, then replaces the list and
 * notifies ICouponNotify observers. getCoupon reads that list together with usedCoupons, which
 * markUsed fills, so one coupon is not offered to two orders. clear drops both collections and
 * bumps generation so that late answers are ignored.
 */
package com.yy.peiwan.coupon;

import android.content.Context;
import android.content.SharedPreferences;

import com.yy.common.http.HttpManager;
import com.yy.common.mLog.Logger;
import com.yy.common.notification.NotificationCenter;
import com.yy.core.auth.AuthManager;
import com.yy.core.consts.ServerUrls;
import com.yy.core.coupon.ICouponNotify;
import com.yy.core.coupon.bean.CouponBean;
import com.yy.core.coupon.bean.CouponUserListBean;
import com.yy.mobile.app.AppInfo;
import com.yy.mobile.config.AppConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import retrofit2.http.GET;
import retrofit2.http.Url;

/**
 * The signed-in user's unused coupons: fetched from the coupon list service, picked for an order
 * (the largest one the order qualifies for), and the red dots shown while new coupons are unseen.
 */
public class CouponManager {
    private static final String TAG = "CouponManager";
    /**
     * One preference file holds the dot flags for every key and the seen counts for every user.
     */
    private static final String PREF_NAME = "coupon_red_dot";
    private static final CouponManager INSTANCE = new CouponManager();

    interface CouponApi {
        @GET
        Observable<CouponUserListBean> listUserCoupon(@Url String url);
    }

    /**
     * Only ever replaced as a whole by onCoupons and clear, never changed in place, so a loop over
     * the old list is not disturbed when a new answer lands.
     */
    private List<CouponBean> unusedCoupons = new ArrayList<>();
    /** The coupon chosen for each order, keyed by category and price. */
    private final Map<String, Long> usedCoupons = new HashMap<>();
    /**
     * True from the start of a fetch until its answer or error arrives; only requestCoupons checks
     * it, so refreshCoupons can start a second fetch while one is in flight.
     */
    private boolean requesting;
    /** Bumped at sign-out so that a fetch started before it is ignored. */
    private int generation;

    public static CouponManager getInstance() {
        return INSTANCE;
    }

    /** Fetches the list unless a fetch is already under way. */
    public void requestCoupons() {
        if (requesting) {
            return;
        }
        refreshCoupons();
    }

    public void refreshCoupons() {
        final long uid = AuthManager.getInstance().getUserId();
        // With no signed-in user (uid 0 or less), nothing is fetched and requesting keeps its
        // current value.
        if (uid <= 0) {
            return;
        }
        requesting = true;
        // Captured now so that the callbacks can tell whether clear ran while this fetch was in
        // flight.
        final int gen = generation;
        HttpManager.getInstance().createService(CouponApi.class)
                .listUserCoupon(ServerUrls.listUserCouponUrl + "?uid=" + uid)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<CouponUserListBean>() {
                    @Override
                    public void accept(CouponUserListBean bean) {
                        // A stale answer leaves requesting alone, because clear already reset it
                        // and a newer fetch may have set it again.
                        if (gen != generation) {
                            return;
                        }
                        requesting = false;
                        onCoupons(bean);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        if (gen != generation) {
                            return;
                        }
                        requesting = false;
                        Logger.error(TAG, "refreshCoupons failed: " + throwable);
                    }
                });
    }

    private void onCoupons(CouponUserListBean bean) {
        // A result other than 0 counts as no data: the list, the seen count and the dots stay as
        // they were.
        if (bean == null || bean.data == null || bean.data.result != 0) {
            Logger.warn(TAG, "refreshCoupons: no data " + bean);
            return;
        }
        // A null list becomes an empty one, so the stored count drops to 0; copying keeps
        // unusedCoupons apart from the bean's own list.
        List<CouponBean> coupons = bean.data.unusedCoupons == null
                ? new ArrayList<CouponBean>() : new ArrayList<>(bean.data.unusedCoupons);
        // More coupons than last seen: the tab shows a red dot until the list is opened.
        if (coupons.size() > getSeenCount()) {
            setRedDot("red_dot_tab", true);
            NotificationCenter.INSTANCE.getObserver(ICouponNotify.class).onChangeCouponRedDot();
        }
        // The count is stored on every answer, not only when the dot is set. With 3 stored and 4
        // arriving, the dot goes on and 4 is stored, so a later answer of 4 adds nothing; a drop
        // to 2 stores 2, and a later answer of 3 sets the dot again.
        saveSeenCount(coupons.size());
        unusedCoupons = coupons;
        NotificationCenter.INSTANCE.getObserver(ICouponNotify.class).onCouponUserListData(bean.data);
    }

    /** At sign-out: the coupons held and picked were the signed-out user's. */
    public void clear() {
        // Any fetch started before this point now sees a different generation and drops its
        // answer.
        generation++;
        requesting = false;
        unusedCoupons = new ArrayList<>();
        usedCoupons.clear();
    }

    public int getCouponCount() {
        return unusedCoupons.size();
    }

    /**
     * The largest unused, unexpired coupon of the category (or of every category) whose threshold
     * the price reaches and that no other order holds; null when none applies.
     */
    public CouponBean getCoupon(int categoryId, long totalPrice) {
        long now = System.currentTimeMillis();
        // Uses the same key that markUsed writes: category 3 at price 4000 gives "3_4000". This is
        // why a coupon this order already holds stays on offer to it.
        String orderKey = categoryId + "_" + totalPrice;
        CouponBean best = null;
        for (CouponBean coupon : unusedCoupons) {
            if (coupon == null || heldByOtherOrder(coupon.couponId, orderKey)) {
                continue;
            }
            // A chCategoryId of 0 fits every category; an expireTimestamp of 0 or less never
            // expires.
            boolean categoryFits = coupon.chCategoryId == 0 || coupon.chCategoryId == categoryId;
            boolean expired = coupon.expireTimestamp > 0 && coupon.expireTimestamp < now;
            // With coupons of 5 off from 30 and 10 off from 50, a price of 40 gets the 5 and a
            // price of 60 gets the 10. On equal amounts, the coupon earlier in the list is kept.
            if (categoryFits && !expired && totalPrice >= coupon.workAmount
                    && (best == null || coupon.amount > best.amount)) {
                best = coupon;
            }
        }
        return best;
    }

    private boolean heldByOtherOrder(long couponId, String orderKey) {
        for (Map.Entry<String, Long> entry : usedCoupons.entrySet()) {
            if (entry.getValue() == couponId && !entry.getKey().equals(orderKey)) {
                return true;
            }
        }
        return false;
    }

    /** Records the coupon chosen for this order (0 means none) and tells the pages that show it. */
    public void markUsed(int categoryId, long totalPrice, long couponId) {
        // Overwrites any earlier choice for the same category and price, which frees the
        // previously chosen coupon for other orders.
        usedCoupons.put(categoryId + "_" + totalPrice, couponId);
        CouponBean chosen = null;
        // When several listed coupons share the id, the last one wins; when none matches, chosen
        // stays null and observers receive null.
        for (CouponBean coupon : unusedCoupons) {
            if (coupon.couponId == couponId) {
                chosen = coupon;
            }
        }
        NotificationCenter.INSTANCE.getObserver(ICouponNotify.class).onCouponChange(chosen);
    }

    public boolean hasRedDot(String key) {
        SharedPreferences prefs = prefs();
        // Without a context, every dot reads as off.
        return prefs != null && prefs.getBoolean(key, false);
    }

    public void clearRedDot(String key) {
        setRedDot(key, false);
        NotificationCenter.INSTANCE.getObserver(ICouponNotify.class).onChangeCouponRedDot();
    }

    private void setRedDot(String key, boolean on) {
        SharedPreferences prefs = prefs();
        if (prefs != null) {
            prefs.edit().putBoolean(key, on).apply();
        }
    }

    private int getSeenCount() {
        SharedPreferences prefs = prefs();
        // Keyed by user id so that each account compares against its own count; without prefs it
        // reads 0, so any coupon at all sets the dot.
        return prefs == null ? 0 : prefs.getInt("seen_count_" + AuthManager.getInstance().getUserId(), 0);
    }

    private void saveSeenCount(int count) {
        SharedPreferences prefs = prefs();
        if (prefs != null) {
            prefs.edit().putInt("seen_count_" + AuthManager.getInstance().getUserId(), count).apply();
        }
    }

    /**
     * Prefers the app config context and falls back to AppInfo's; returns null when neither is
     * set, and callers then read defaults and skip writes.
     */
    private static SharedPreferences prefs() {
        Context context = AppConfig.getInstance().getAppContext();
        if (context == null) {
            context = AppInfo.getInstance().getContext();
        }
        return context == null ? null : context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }
}
