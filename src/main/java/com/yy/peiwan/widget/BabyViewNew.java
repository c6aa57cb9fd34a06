/*
 * Builds a variant of the avatar tile with a bottom content area whose background, like the
 * number's text colour, follows the user's sex. Construction inflates the new layout and caches
 * the avatar, number, name, radar and bottom views, so every setter relies on initView having run
 * from the constructor chain. Callers set the avatar and name, pass a room user entity to
 * setBottomValue for the sex styling, and drive the radar through startRadar and stopRadar, which
 * share radarActive.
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

public class BabyViewNew extends RelativeLayout{

    public CircleImageView avatarView;

    public TextView        numText;

    public TextView        nameText;

    public View bottomContentView;
    
    public Context context;
    
    public RadarLayout radarLayout;
    
    public boolean radarActive = false; 

    public BabyViewNew(Context context) {
        this(context, null);
    }

    public BabyViewNew(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BabyViewNew(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    public void initView(Context context) {
        this.context = context;
        View rootView = LayoutInflater.from(context).inflate(R.layout.layout_baby_new, null);
        avatarView = (CircleImageView) rootView.findViewById(R.id.avatar_circle_iv);
        numText = (TextView) rootView.findViewById(R.id.num_tv);
        nameText = (TextView) rootView.findViewById(R.id.name_tv);
        radarLayout = (RadarLayout) rootView.findViewById(R.id.radarlayout);
        bottomContentView = rootView.findViewById(R.id.bottom_content_rl);
        addView(rootView);
    }
    
    public void setAvatarStyle(int borderWidth,int borderColor,int imageResId){
        avatarView.setBorderWidth(borderWidth);
        avatarView.setBorderColor(borderColor);
        avatarView.setImageResource(imageResId);
    }

    public void setImageUri(String uri){
        ImageLoader.getInstance().loadImage(uri,avatarView, ImageConfig.defaultConfig(), R.drawable.default_portrait);
    }

    /**
     * Loads the avatar through setImageUri, so the portrait drawable is what goes to the loader,
     * and sets the name text directly.
     */
    public void setAvatarAndName(String avatarUrl,String name,long uid){
        setImageUri(avatarUrl);
        nameText.setText(name);
    }

    public void setSeatImage(String uri,SeatType type){
        int defResId = R.drawable.p_on_mail_default_icon;
        // Only TYPE_BOSS changes the drawable. Every other type keeps the mail icon, and so does
        // null, because an equality check cannot throw here.
        if (type == SeatType.TYPE_BOSS) {
            defResId = R.drawable.p_boss_wait_bg;
        }
        ImageLoader.getInstance().loadImage(uri,avatarView, ImageConfig.defaultConfig(), defResId);
    }


    public TextView getNumTv(){
        return numText;
    }
    public void setNum(String num){
        numText.setText(num);
    }
    public void setNum(int num){
        // String.valueOf keeps setText from reading the int as a resource id.
        numText.setText(String.valueOf(num));
    }

    public void setName(String newName){
        nameText.setText(newName);
    }

    private void setSexBg(int sexType) {
        // Only the Boy_Type code 1 selects the boy background. Any other value, for example 2 or
        // an unset 0, falls to the girl background.
        if (sexType == SexType.Boy_Type.value) {
            bottomContentView.setBackgroundResource(R.drawable.shape_baby_boy_full_bg);
        } else {
            bottomContentView.setBackgroundResource(R.drawable.shape_baby_girl_full_bg);
        }
    }
    /**
     * 设置数字颜色
     */
    private void setNumColor(int sexType) {
        // Uses the same split as setSexBg: sex 1 gives the boy colour and every other value the
        // girl colour, read from resources at call time.
        if (sexType == SexType.Boy_Type.value) {
            numText.setTextColor(getResources().getColor(R.color.color_baby_boy));
        } else {
            numText.setTextColor(getResources().getColor(R.color.color_baby_girl));
        }
    }

    public void setBottomValue(RoomUserEntity value){
        // A null entity leaves the current background and colour untouched. Otherwise both
        // sex-dependent styles are applied from the same sex value.
        if(value != null) {
            setSexBg(value.sex);
            setNumColor(value.sex);
        }

    }

    /**
     * 启动雷达
     */
    public void startRadar(){
        // Repeated calls do not restart a running radar; radarActive is set to true regardless.
        if(!radarActive){
            radarLayout.setVisibility(View.VISIBLE);
            radarLayout.start();
        }
        radarActive = true;
    }

    /**
     * 停止雷达
     */
    public void stopRadar(){
        // Hides with INVISIBLE, which keeps the radar's space, and runs even when the radar is
        // already stopped.
        radarLayout.setVisibility(View.INVISIBLE);
        radarLayout.stop();
        radarActive = false;
    }


    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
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
        /**
         * These int codes are compared directly with the entity's sex field, so they must match
         * the values that field carries.
         */
        Boy_Type(1),
        Girl_Type(2),
        ;

        int value;

        SexType(int value) {
            this.value = value;
        }
    }
}
