/*
 * Builds a composite avatar tile by inflating a fixed layout into this RelativeLayout and keeping
 * public handles to its avatar image, number text, name text and radar animation. All three
 * constructors lead to the three-argument one, which calls initView, so every child field is set
 * before any setter can run. Callers then fill the tile through the setters and toggle the radar
 * with startRadar and stopRadar, which share the radarActive flag.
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
import com.yy.common.ui.widget.image.CircleImageView;
import com.yy.peiwan.R;
import com.yy.peiwan.order.speedorder.view.widget.RadarLayout;

public class BabyView extends RelativeLayout{

    public CircleImageView avatarView;

    public TextView        numText;

    public TextView        nameText;

    public Context context;
    
    public RadarLayout radarLayout;
    
    public boolean radarActive = false; 

    public BabyView(Context context) {
        this(context, null);
    }

    public BabyView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BabyView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    public void initView(Context context) {
        this.context = context;
        // The layout is inflated with a null parent, so its root layout attributes are not
        // applied; addView below then gives the root the default RelativeLayout parameters.
        View rootView = LayoutInflater.from(context).inflate(R.layout.layout_baby, null);
        avatarView = (CircleImageView) rootView.findViewById(R.id.avatar_circle_iv);
        numText = (TextView) rootView.findViewById(R.id.num_tv);
        nameText = (TextView) rootView.findViewById(R.id.name_tv);
        radarLayout = (RadarLayout) rootView.findViewById(R.id.radarlayout);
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
     * Picks the drawable handed to the image loader by seat kind. TYPE_BOSS gets the boss
     * drawable, while TYPE_PEIPEI and TYPE_PRESENT keep the mail icon. A null type makes the enum
     * switch throw NullPointerException.
     */
    public void setImageUriForSeat(String uri,SeatType type){
        int defResId = R.drawable.p_on_mail_default_icon;
        switch (type) {
            case TYPE_PEIPEI:
                break;
            case TYPE_BOSS:
                defResId = R.drawable.p_boss_wait_bg;
                break;
            case TYPE_PRESENT:
                break;
        }
        ImageLoader.getInstance().loadImage(uri,avatarView, ImageConfig.defaultConfig(), defResId);
    }


    public void setNum(String num){
        numText.setText(num);
    }

    public void setName(String newName){
        nameText.setText(newName);
    }

    /**
     * 启动雷达
     */
    public void startRadar(){
        // The guard stops a second call from restarting a radar that is already running; the flag
        // is set to true either way.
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
        // INVISIBLE rather than GONE keeps the radar's space in the layout. This method runs even
        // when the radar is not active.
        radarLayout.setVisibility(View.INVISIBLE);
        radarLayout.stop();
        radarActive = false;
    }

    public void hideNum() {
        // INVISIBLE keeps the number's space, so the tile does not shift. setNum2 makes the number
        // visible again; setNum only changes the text.
        numText.setVisibility(View.INVISIBLE);
    }

    public void setNum2(int num){
        numText.setVisibility(View.VISIBLE);
        // String.valueOf makes setText take the text overload, so the number is not read as a
        // resource id.
        numText.setText(String.valueOf(num));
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
}
