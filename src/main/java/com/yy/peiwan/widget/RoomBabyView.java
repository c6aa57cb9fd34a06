/*
 * Seat widget for a room: it inflates one layout holding a circular avatar, a number tag, a name,
 * a boss caption and a radar scan view, and adds that layout as its single child. Callers fill it
 * through bindSeat or the smaller setters and may resize the children with updateLayout.
 * startRadar and stopRadar show or hide the scan, and they share the radarActive flag so that a
 * running scan is not started twice.
 */
package com.yy.peiwan.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yy.common.Image.ImageConfig;
import com.yy.common.Image.ImageLoader;
import com.yy.common.mLog.Logger;
import com.yy.mobile.image.CircleImageView;
import com.yy.mobile.util.DontProguardClass;
import com.yy.core.room.protocol.RoomUserEntity;
import com.yy.peiwan.R;
import com.yy.peiwan.order.speedorder.view.widget.RadarLayout;
import com.yy.peiwan.util.DensityUtil;

/**
 * 房间陪陪和老板头像控件
 */
public class RoomBabyView extends RelativeLayout {

    /**
     * 包括在房间里的头像，数字标签，名称
     */
    public CircleImageView avatarView;
    public RadarLayout radarView;
    public RelativeLayout contentLayout;           // 包括头像，数字标签和名称
    public TextView nameView;                      // 名称
    public TextView numView;                       // 数字标签
    /**
     * True from startRadar until stopRadar. startRadar reads it so that a second call does not
     * restart the animation.
     */
    public boolean radarActive = false;
    public Context context;

    public TextView bossNameView;
    @DontProguardClass
    public enum SeatType {
        TYPE_PEIPEI(0),
        TYPE_BOSS(1),
        TYPE_PRESENT(2);

        int value;

        SeatType(int value) {
            this.value = value;
        }
    }

	public RoomBabyView(Context context) {
		this(context,null);
	}
	public RoomBabyView(Context context, AttributeSet attrs) {
		this(context, attrs,0);
	}

    public RoomBabyView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // All three constructors end here, so every instance has its children inflated before any
        // setter can reach them.
        initViews(context);
    }

    public void initViews(Context context) {
        this.context = context;

        // The layout is inflated with a null root, so its root layout_ attributes are not applied.
        // addView below attaches it with default params generated by this RelativeLayout.
        View view = LayoutInflater.from(context).inflate(R.layout.layout_room_baby_view,null);
        avatarView = (CircleImageView) view.findViewById(R.id.avatar_circle_iv);
        numView = (TextView) view.findViewById(R.id.num_tv);
        nameView = (TextView) view.findViewById(R.id.name_tv);
        radarView = (RadarLayout) view.findViewById(R.id.radarlayout);
        contentLayout = (RelativeLayout)view.findViewById(R.id.layout);
        bossNameView = (TextView) view.findViewById(R.id.boss_name_tv);
        addView(view);
    }

    public void updateLayout(){
        // Sizes are given in dp and converted to pixels for the current density, so the seat keeps
        // the same physical size on every screen.
        int iconSize = DensityUtil.dpToPx(getContext(), 77);// 图标大小
        int dividerHeight = DensityUtil.dpToPx(getContext(), 120);// 头像间距离
        int radarSize = DensityUtil.dpToPx(getContext(), 110);//扫描大小
        int space = DensityUtil.dpToPx(getContext(), 100); // 扫描与头像间的距离
        int radarLength = DensityUtil.dpToPx(getContext(), 40); // 扫描线长度
        int sweep = DensityUtil.dpToPx(getContext(), 5); // 扫描跳转单位

        // 头像view
        LayoutParams layoutParams = (LayoutParams) avatarView.getLayoutParams();
        layoutParams.width = iconSize;
        layoutParams.height = iconSize;
        avatarView.setLayoutParams(layoutParams);

        // 头像和标签布局
        LinearLayout.LayoutParams con_params = (LinearLayout.LayoutParams) contentLayout.getLayoutParams();
        con_params.width = LayoutParams.WRAP_CONTENT;
        con_params.height = LayoutParams.WRAP_CONTENT;
        con_params.gravity = Gravity.CENTER;
        contentLayout.setLayoutParams(con_params);

        // 雷达扫描
        LayoutParams radar_params = (LayoutParams) radarView.getLayoutParams();
        radar_params.width = radarSize;
        radar_params.height = radarSize;
        radar_params.addRule(CENTER_IN_PARENT);
        radarView.setLayoutParams(radar_params);
        // Passes the scan line length in pixels to the radar.
        radarView.updateSize(radarLength, 1.2f);

        // The radar stays hidden after a relayout until startRadar shows it again.
        radarView.setVisibility(GONE);

        bossNameView.setVisibility(VISIBLE);
        RelativeLayout.LayoutParams tv_params = (LayoutParams) bossNameView.getLayoutParams();
        tv_params.width = iconSize;
        tv_params.height = LayoutParams.WRAP_CONTENT;
        tv_params.addRule(CENTER_HORIZONTAL);
        // The width equals iconSize, so the caption is exactly as wide as the avatar and centred
        // under the same horizontal axis, pushed down by an 82 dp top margin.
        tv_params.topMargin = DensityUtil.dpToPx(getContext(), 82);
        bossNameView.setLayoutParams(tv_params);
    }

    public void setBorder(int borderWidth, int borderColor, int speakingPeiPeiRollTime) {
        // Only the avatar border's width and colour change.
        avatarView.setBorderWidth(borderWidth);
        avatarView.setBorderColor(borderColor);
    }

    public void setImageUri(String uri) {
        // Every avatar loaded this way gets the generic portrait drawable, whereas setSeatAvatar
        // picks one by seat type.
        ImageLoader.getInstance().displayImage(uri, avatarView, ImageConfig.defaultConfig(), R.drawable.default_portrait);
    }

    public void setSeatAvatar(String uri, SeatType type) {
        // Defaults to the companion background, so TYPE_PEIPEI and TYPE_PRESENT both load with it.
        // Only TYPE_BOSS switches to the boss background and sets the fixed boss caption.
        int res = R.drawable.my_room_pei_bg;
        if (type.value == 0) {
            // 陪陪
        } else if (type.value == SeatType.TYPE_BOSS.value) {
            res = R.drawable.my_room_boss_bg;
            bossNameView.setText("土豪老板位");
        }
        ImageLoader.getInstance().displayImage(uri, avatarView, ImageConfig.defaultConfig(), res);
    }

    /**
     * Any value other than 1 gets the girl tag background, including 0 or unknown values.
     */
    public void setNumColor(int sex) {
        if (sex == 1) {//男
            numView.setBackgroundResource(R.drawable.my_room_boy_num);
        } else {
            numView.setBackgroundResource(R.drawable.my_room_girl_num);
        }
    }

    /**
     * entity must be non-null because its fields are read for every type. For TYPE_PEIPEI or
     * TYPE_PRESENT the number tag is shown and the boss caption hidden; the tag background follows
     * sex (1 male, anything else female). TYPE_PRESENT shows a fixed customer-service text instead
     * of num. Example: sex 2, TYPE_PEIPEI and num "3" give the girl number background with the
     * text 3.
     */
    public void bindSeat(RoomUserEntity entity, SeatType type, String num) {
        if (type == SeatType.TYPE_PRESENT || type == SeatType.TYPE_PEIPEI) {
            numView.setVisibility(VISIBLE);
            bossNameView.setVisibility(GONE);
            if (entity.sex == 1) {//男
                if (type == SeatType.TYPE_PRESENT) {
                    numView.setBackgroundResource(R.drawable.my_room_boy_present);
                    numView.setText("客服");
                } else {
                    numView.setBackgroundResource(R.drawable.my_room_boy_num);
                    numView.setText(num);
                }
            } else {
                if (type == SeatType.TYPE_PRESENT) {
                    numView.setBackgroundResource(R.drawable.my_room_girl_present);
                    numView.setText("客服");
                } else {
                    numView.setBackgroundResource(R.drawable.my_room_girl_num);
                    numView.setText(num);
                }
            }
        } else {
            // Boss seats show the caption but leave the number tag's visibility as it was.
            bossNameView.setVisibility(VISIBLE);
            Logger.info(this, "avatar =" + avatarView.getVisibility());

        }
        setImageUri(entity.imgUrl);
        setName(entity.nick);
        // This runs for every type, so it replaces any caption set earlier by setSeatAvatar with
        // the user's nick.
        bossNameView.setText(entity.nick);
    }

    public void setNum(String num) {
        numView.setText(num);
    }

    public void setName(String name) {
        nameView.setText(name);
    }

    /**
     * 显示雷达并开始扫描动画，已在运行时不重复启动
     */
    public void startRadar(){
        // Starting only when inactive keeps repeated calls from restarting an animation that is
        // already running.
        if (!radarActive){
            radarView.setVisibility(VISIBLE);
            radarView.start();
        }
        radarActive = true;
    }

    /**
     * 停止运动
     */
    public void stopRadar(){
        // INVISIBLE, not GONE, keeps the radar's space in the layout while it is stopped.
        radarView.setVisibility(INVISIBLE);
        radarView.stop();
        radarActive = false;
    }

}
