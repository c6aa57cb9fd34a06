/*
 * Builds the reward variant of the avatar tile, inflating its own layout and caching the avatar,
 * number, name, radar and bottom views in public fields during construction. Callers fill it with
 * setImageUri, setNum and setName. They pass a room user entity to setBottomValue, which styles
 * the bottom area and gives the number a sex-dependent background image. Unlike the other tiles,
 * it has no methods that start or stop the radar it looks up.
 */
package com.yy.peiwan.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yy.common.Image.ImageConfig;
import com.yy.common.Image.ImageLoader;
import com.yy.mobile.image.CircleImageView;
import com.yy.core.room.protocol.RoomUserEntity;
import com.yy.peiwan.R;
import com.yy.peiwan.order.speedorder.view.widget.RadarLayout;

public class BabyViewReward extends RelativeLayout{

    public CircleImageView avatarView;

    public TextView        numText;

    public TextView        nameText;

    public View bottomContentView;
    
    public Context context;
    
    public RadarLayout radarLayout;
    
    public boolean radarActive = false; 

    public BabyViewReward(Context context) {
        this(context, null);
    }

    public BabyViewReward(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BabyViewReward(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    public void initView(Context context) {
        this.context = context;
        // The layout is inflated without a parent, so its root layout attributes are dropped and
        // addView applies the RelativeLayout defaults.
        View rootView = LayoutInflater.from(context).inflate(R.layout.layout_baby_reward, null);
        avatarView = (CircleImageView) rootView.findViewById(R.id.avatar_circle_iv);
        numText = (TextView) rootView.findViewById(R.id.num_tv);
        nameText = (TextView) rootView.findViewById(R.id.name_tv);
        radarLayout = (RadarLayout) rootView.findViewById(R.id.radarlayout);
        bottomContentView = rootView.findViewById(R.id.bottom_content_rl);
        addView(rootView);
    }

    public void setImageUri(String uri){
        ImageLoader.getInstance().loadImage(uri,avatarView, ImageConfig.defaultConfig(), R.drawable.default_portrait);
    }

    public void setNum(String num){
        numText.setText(num);
    }
    public void setNum(int num){
        // String.valueOf makes setText take the text overload instead of treating the int as a
        // resource id.
        numText.setText(String.valueOf(num));
    }

    public void setName(String newName){
        nameText.setText(newName);
    }

    private void setSexBg(int sexType) {
        if (sexType == SexType.Boy_Type.value) {
            bottomContentView.setBackgroundResource(R.drawable.img_bkg_send_gift);
        } else {
            bottomContentView.setBackgroundResource(R.drawable.img_bkg_send_gift);
        }
    }
    /**
     * 设置数字背景
     */
    private void setNumColor(int sexType) {
        // Sex code 1 gets the man image; any other value, such as 2 or 0, gets the woman image.
        // Setting a background leaves the text colour as the layout defines it.
        if (sexType == SexType.Boy_Type.value) {
            numText.setBackgroundResource(R.drawable.img_num_man);
        } else {
            numText.setBackgroundResource(R.drawable.img_num_woman);
        }
    }

    public void setBottomValue(RoomUserEntity value){
        // A null entity is ignored, and both backgrounds stay as they were.
        if(value != null) {
            setSexBg(value.sex);
            setNumColor(value.sex);
        }
    }

    public enum SeatType {
        TYPE_PEIPEI(0),
        TYPE_BOSS(1), 
        TYPE_PRESENT(2),
        ; 

        int value;

        SeatType(int value) {
            this.value = value;
        }
    }

    public enum SexType {
        Boy_Type(1),
        Girl_Type(2),
        ;

        int value;

        SexType(int value) {
            this.value = value;
        }
    }
}
