/*
 * Shows one coupon row in one of two modes. The compact mode picks and applies a coupon for a
 * given category and total price. The full mode shows an icon, the coupon count from CouponManager
 * and a red dot. While attached to a window, the view is registered with NotificationCenter, so
 * coupon-change notifications rewrite its description. A click opens the coupon help page, using
 * an explicitly set activity or else a hosting BaseActivity. In full mode, a click also clears the
 * tab red dot both on screen and in CouponManager.
 */
package com.yy.peiwan.coupon;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yy.common.notification.NotificationCenter;
import com.yy.common.notification.ThreadMode;
import com.yy.common.notification.NotificationBinding.NotifyObserver;
import com.yy.core.consts.Constants;
import com.yy.core.coupon.ICouponNotify;
import com.yy.core.coupon.bean.CouponBean;
import com.yy.peiwan.R;
import com.yy.peiwan.baseui.BaseActivity;
import com.yy.peiwan.util.NavigationUtils;

public class CouponItemView extends RelativeLayout implements View.OnClickListener {
    private TextView titleView, descView;
    private ImageView redDotView;

    /**
     * Set from the first attribute of the CouponItemView styleable in initView, and false when the
     * attribute is absent. It is public, but changing it after construction does not redo the
     * icon, count and red-dot setup that initView did for full mode.
     */
    public boolean isCompact;

    /**
     * Optional host for onClick navigation. When it is null, the view's context is used instead,
     * if that context is a BaseActivity.
     */
    Activity activity;


    public CouponItemView(Context context) {
        super(context);
        initView(context, null);
    }

    public CouponItemView(Context context, final AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public CouponItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context, attrs);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registration lasts only while attached and is undone in onDetachedFromWindow, so a
        // detached view gets no onCouponChange calls.
        NotificationCenter.INSTANCE.addObserver(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        NotificationCenter.INSTANCE.removeObserver(this);
    }

    private void initView(Context context, AttributeSet attrs) {
        LayoutInflater.from(context).inflate(R.layout.coupon_item_layout, this);
        titleView = (TextView) findViewById(R.id.coupon_title_tv);
        descView = (TextView) findViewById(R.id.coupon_desc_tv);
        redDotView = (ImageView) findViewById(R.id.coupon_reddot_iv);

        setOnClickListener(this);

        TypedArray t = context.obtainStyledAttributes(attrs, R.styleable.CouponItemView);
        // Index 0 is the first attribute declared in the CouponItemView styleable.
        isCompact = t.getBoolean(0, false);
        // The TypedArray must be recycled after reading and must not be used afterwards.
        t.recycle();

        // Full-mode setup. The red dot is only ever made visible here, so otherwise it keeps the
        // visibility given in the layout.
        if (!isCompact) {
            Drawable drawable = getResources().getDrawable(R.drawable.icon_coupon);
            // setCompoundDrawables draws a drawable at its current bounds, so without this call
            // the icon would have empty bounds and not appear.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            titleView.setCompoundDrawables(drawable, null, null, null);
            descView.setText(getResources().getString(R.string.coupon_num, CouponManager.getInstance().getCouponCount()));
            if (CouponManager.getInstance().hasRedDot("red_dot_tab")) {
                redDotView.setVisibility(VISIBLE);
            }
        }
    }

    /**
     * Returns the coupon chosen for this category and price, or null. It is also null in full
     * mode, where nothing is looked up and nothing is marked. When no coupon fits, markUsed is
     * still called, with coupon id 0, so the manager records that none was applied.
     */
    public CouponBean useCoupon(int categoryId, long totalPrice) {
        CouponBean coupon = null;
        if (isCompact) {
            coupon = CouponManager.getInstance().getCoupon(categoryId, totalPrice);
            if (coupon != null) {
                CouponManager.getInstance().markUsed(categoryId, totalPrice, coupon.couponId);
                // With workAmount 0, an amount of 5 shows as "- 5". Any other workAmount is passed
                // to the coupon_able string together with the amount.
                if (coupon.workAmount == 0) {
                    descView.setText("- " + coupon.amount);
                } else {
                    descView.setText(getResources().getString(R.string.coupon_able, coupon.workAmount, coupon.amount));
                }
            } else {
                CouponManager.getInstance().markUsed(categoryId, totalPrice, 0);
                descView.setText(getResources().getString(R.string.coupon_unable));
            }
        }

        return coupon;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    /**
     * The URL depends on the mode. If there is neither a set activity nor a BaseActivity context,
     * the method returns before the red-dot step, so the dot stays shown.
     */
    @Override
    public void onClick(View v) {
        if (activity != null) {
            NavigationUtils.toWebPageWithTitle(activity, isCompact ? Constants.COUPON_COMPACT_URL : Constants.COUPON_URL, R.string.coupon_web_help);
        } else if (getContext() instanceof BaseActivity) {
            NavigationUtils.toWebPageWithTitle((BaseActivity) getContext(), isCompact ? Constants.COUPON_COMPACT_URL : Constants.COUPON_URL, R.string.coupon_web_help);
        } else {
            return;
        }
        if (!isCompact) {
            // The red dot is cleared only after navigation has started, and both the view and
            // CouponManager's stored flag are cleared.
            if (CouponManager.getInstance().hasRedDot("red_dot_tab")) {
                redDotView.setVisibility(GONE);
                CouponManager.getInstance().clearRedDot("red_dot_tab");
            }
        }
    }

    /**
     * Delivered on the UI thread, as the annotation requests, and in both modes, so in full mode
     * it replaces the coupon-count text. A null bean empties the description. Otherwise it uses
     * the same formatting as useCoupon.
     */
    @NotifyObserver(type = ICouponNotify.class, thread = ThreadMode.UI)
    public void onCouponChange(CouponBean couponBean) {

        if (couponBean != null) {
            if (couponBean.workAmount == 0) {
                descView.setText("- " + couponBean.amount);
            } else {
                descView.setText(getResources().getString(R.string.coupon_able, couponBean.workAmount, couponBean.amount));
            }
        } else {
            descView.setText("");
        }
    }
}
