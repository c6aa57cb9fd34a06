/*
 * Puts a round button in one corner of a square frame and lays the room's user avatars on a
 * quarter circle around it, shown only while the menu is open. The state field is the single
 * switch: open and close go through setState, which flips every avatar's visibility and then tells
 * the state listener. setUsers rebuilds the avatars from a user list, and layoutItems places them
 * with margins worked out from the corner. setCorner moves the button and the avatars together, so
 * the corner can change at any time.
 */
package com.yy.peiwan.baseui.widget.circlemenu;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.yy.common.Image.ImageConfig;
import com.yy.common.Image.ImageLoader;
import com.yy.common.mLog.Logger;
import com.yy.core.room.protocol.RoomUserEntity;
import com.yy.mobile.image.CircleImageView;
import com.yy.peiwan.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 房间角上的圆弧菜单：点中心按钮展开，用户头像沿四分之一圆排开，点头像回调
 * OnMenuItemClickListener；再点中心按钮或点头像后收起。menuEnabled为false时不展开。
 */
public class CycleMenuWidget extends FrameLayout {

    private static final String TAG = "CycleMenuWidget";
    /**
     * Sizes in dp, turned into pixels by dp(): the centre button, each avatar, and the distance
     * from the button to each avatar along the arc.
     */
    private static final int CENTER_DP = 52;
    private static final int ITEM_DP = 44;
    private static final int RADIUS_DP = 110;

    public enum STATE {
        OPEN, CLOSE
    }

    public enum CORNER {
        LEFT_TOP, RIGHT_TOP, LEFT_BOTTOM, RIGHT_BOTTOM
    }

    /** Set by the room: false keeps the menu closed (e.g. while rewarding is not possible). */
    public boolean menuEnabled = true;

    private CORNER corner = CORNER.RIGHT_BOTTOM;
    /**
     * Starts closed, so avatars added by setUsers start GONE.
     */
    private STATE state = STATE.CLOSE;
    private final ImageView centerButton;
    /**
     * Only the avatars this widget added, in user order; setUsers removes exactly these, so the
     * centre button stays.
     */
    private final List<View> itemViews = new ArrayList<>();
    private OnMenuItemClickListener itemClickListener;
    private OnMenuStateChangeListener stateChangeListener;

    public CycleMenuWidget(Context context) {
        this(context, null);
    }

    public CycleMenuWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        centerButton = new ImageView(context);
        centerButton.setImageResource(R.drawable.img_bkg_send_gift);
        centerButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (state == STATE.OPEN) {
                    close();
                } else {
                    open();
                }
            }
        });
        addView(centerButton, new LayoutParams(dp(CENTER_DP), dp(CENTER_DP)));
        // placeCenter reads the button's layout params, so it must run after addView has set them.
        placeCenter();
    }

    /**
     * Rounds to the nearest pixel: at density 2.625, 52 dp is 136.5 + 0.5 = 137.0, so 137 px.
     */
    private int dp(int value) {
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }

    private int cornerGravity() {
        switch (corner) {
            case LEFT_TOP:
                return Gravity.LEFT | Gravity.TOP;
            case RIGHT_TOP:
                return Gravity.RIGHT | Gravity.TOP;
            case LEFT_BOTTOM:
                return Gravity.LEFT | Gravity.BOTTOM;
            default:
                return Gravity.RIGHT | Gravity.BOTTOM;
        }
    }

    private void placeCenter() {
        LayoutParams lp = (LayoutParams) centerButton.getLayoutParams();
        lp.gravity = cornerGravity();
        centerButton.setLayoutParams(lp);
    }

    /**
     * The wanted side is dp(26 + 110 + 22) = dp(158), with integer halves of 52 and 44.
     * resolveSize keeps within the parent's limit. Forcing EXACTLY then gives the frame a fixed
     * box for its children.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Room for the quarter circle of items around the corner button.
        int size = dp(CENTER_DP / 2 + RADIUS_DP + ITEM_DP / 2);
        super.onMeasure(MeasureSpec.makeMeasureSpec(resolveSize(size, widthMeasureSpec), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(resolveSize(size, heightMeasureSpec), MeasureSpec.EXACTLY));
    }

    /**
     * State is unchanged; an open menu stays open at the new corner.
     */
    public void setCorner(CORNER corner) {
        this.corner = corner;
        placeCenter();
        layoutItems();
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public void setStateChangeListener(OnMenuStateChangeListener listener) {
        this.stateChangeListener = listener;
    }

    /**
     * The users to offer; in the boss room the first one is the room's service user.
     */
    public void setUsers(List<RoomUserEntity> users, boolean isBossRoom) {
        // users must be non-null, since its size is read first.
        Logger.info(TAG, "setUsers size=" + users.size() + " bossRoom=" + isBossRoom);
        for (View view : itemViews) {
            removeView(view);
        }
        itemViews.clear();
        for (final RoomUserEntity user : users) {
            CircleImageView avatar = new CircleImageView(getContext());
            ImageLoader.getInstance().loadImage(user.imgUrl, avatar, ImageConfig.avatarConfig(), R.drawable.default_portrait);
            avatar.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(v, user);
                    }
                    // The menu closes after the listener has run, so the state callbacks come
                    // after onItemClick.
                    close();
                }
            });
            avatar.setOnLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (itemClickListener != null) {
                        itemClickListener.onItemLongClick(v, user);
                    }
                    // Returning true uses up the long press, so no click follows and the menu
                    // stays open.
                    return true;
                }
            });
            // New avatars match the current state, so replacing users while the menu is open shows
            // them at once.
            avatar.setVisibility(state == STATE.OPEN ? VISIBLE : GONE);
            itemViews.add(avatar);
            addView(avatar, new LayoutParams(dp(ITEM_DP), dp(ITEM_DP)));
        }
        layoutItems();
        // An emptied list closes an open menu, which fires the state listener; a non-empty list
        // leaves it open.
        if (users.isEmpty() && state == STATE.OPEN) {
            close();
        }
    }

    /**
     * Spreads the items evenly over the quarter circle that opens away from the corner.
     */
    private void layoutItems() {
        int count = itemViews.size();
        // Centres each avatar on the button: at density 2 this is 104/2 - 88/2 = 8 px.
        int offset = dp(CENTER_DP) / 2 - dp(ITEM_DP) / 2;
        for (int i = 0; i < count; i++) {
            // With 3 items the angles are 0, π/4 and π/2, from one edge to the other. A single
            // item sits on the diagonal. With 0 items the loop does not run.
            double angle = count == 1 ? Math.PI / 4 : (Math.PI / 2) * i / (count - 1);
            // At density 2 with 3 items, i = 0 gives along = 8 + 220 = 228 and across = 8. i = 1
            // gives 8 + (int) 155.56 = 163 for both.
            int along = offset + (int) (dp(RADIUS_DP) * Math.cos(angle));
            int across = offset + (int) (dp(RADIUS_DP) * Math.sin(angle));
            LayoutParams lp = (LayoutParams) itemViews.get(i).getLayoutParams();
            lp.gravity = cornerGravity();
            boolean left = corner == CORNER.LEFT_TOP || corner == CORNER.LEFT_BOTTOM;
            boolean top = corner == CORNER.LEFT_TOP || corner == CORNER.RIGHT_TOP;
            // Margins go only on the two sides that touch the corner, since gravity pins the
            // avatar there and the margin pushes it away.
            lp.setMargins(left ? along : 0, top ? across : 0, left ? 0 : along, top ? 0 : across);
            itemViews.get(i).setLayoutParams(lp);
        }
    }

    public void open() {
        // Does nothing when disabled or already open, so the listener never hears a repeated open.
        if (!menuEnabled || state == STATE.OPEN) {
            return;
        }
        setState(STATE.OPEN);
    }

    /**
     * Ignores menuEnabled, so a menu disabled while open can still close.
     */
    public void close() {
        if (state == STATE.CLOSE) {
            return;
        }
        setState(STATE.CLOSE);
    }

    private void setState(STATE newState) {
        // Set before the listener runs, so a listener that calls open or close meets the guards
        // with the new state.
        state = newState;
        for (View view : itemViews) {
            view.setVisibility(newState == STATE.OPEN ? VISIBLE : GONE);
        }
        if (stateChangeListener != null) {
            stateChangeListener.onStateChanged(newState);
            if (newState == STATE.OPEN) {
                stateChangeListener.onMenuOpened();
            } else {
                stateChangeListener.onMenuClosed();
            }
        }
    }
}
