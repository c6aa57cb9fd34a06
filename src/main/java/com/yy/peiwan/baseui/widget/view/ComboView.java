/*
 * Shows a count from 1 to 99999 as up to five digit images laid out in a layout resource, one
 * ImageView per decimal place. showCombo splits the value into digits, clears all five slots, then
 * fills only the places that the value's magnitude needs; hide makes the whole content gone again.
 */
package com.yy.peiwan.baseui.widget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.yy.peiwan.R;

public class ComboView extends RelativeLayout {

    private View contentView;
    private Context context;

    private ImageView myriabitView;
    private ImageView thousandView;
    private ImageView hundredsView;
    private ImageView decadeView;
    private ImageView unitView;

    public ComboView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public ComboView(Context context, AttributeSet attrs) {
        super(context,attrs);
        this.context = context;
        initView();
    }

    private void initView(){
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Inflated without a parent, so layout params are set by hand before the view is added.
        contentView = LayoutInflater.from(context).inflate(R.layout.layout_combo, null);
        contentView.setLayoutParams(params);

        addView(contentView);

        myriabitView = (ImageView) contentView.findViewById(R.id.iv_myriabit);
        thousandView = (ImageView) contentView.findViewById(R.id.iv_thousand);
        hundredsView = (ImageView) contentView.findViewById(R.id.iv_hundreds);
        decadeView = (ImageView) contentView.findViewById(R.id.iv_decade);
        unitView = (ImageView) contentView.findViewById(R.id.iv_unit);
    }

    public void showCombo(int combo){
        // Example: 4071 gives myriabit 0, thousand 4, hundreds 0, decade 7, unit 1; the 1000 to
        // 9999 branch shows 4, 0, 7, 1 and leaves the myriabit slot empty.
        int myriabit = combo/10000;
        int thousand = (combo/1000)%10;
        int hundreds = (combo/100)%10;
        int decade = (combo/10)%10;
        int unit = combo%10;

        // Only the digit slots that this number uses are set. The other slots are cleared.
        if(combo >= 1 && combo < 100000){
            // Showing here undoes a previous hide.
            contentView.setVisibility(VISIBLE);
            myriabitView.setBackgroundResource(0);
            thousandView.setBackgroundResource(0);
            hundredsView.setBackgroundResource(0);
            decadeView.setBackgroundResource(0);
            unitView.setBackgroundResource(0);
        }
        if(combo >= 1 && combo < 10){
            setDigit(unit,unitView);
        }else if(combo >= 10 && combo < 100){
            setDigit(unit,unitView);
            setDigit(decade,decadeView);
        }else if(combo >= 100 && combo < 1000){
            setDigit(unit,unitView);
            setDigit(decade,decadeView);
            setDigit(hundreds,hundredsView);
        }else if(combo >= 1000 && combo < 10000){
            setDigit(unit,unitView);
            setDigit(decade,decadeView);
            setDigit(hundreds,hundredsView);
            setDigit(thousand,thousandView);
        }else if(combo >= 10000 && combo < 100000){
            setDigit(unit,unitView);
            setDigit(decade,decadeView);
            setDigit(hundreds,hundredsView);
            setDigit(thousand,thousandView);
            setDigit(myriabit,myriabitView);
        }
    }

    public void hide(){
        if(contentView != null) {
            contentView.setVisibility(GONE);
        }
    }

    /**
     * Only digits 0 to 9 set an image; any other value leaves the slot unchanged, though showCombo
     * only passes 0 to 9.
     */
    private void setDigit(int digit,ImageView target){
        switch (digit){
            case 0:
                target.setBackgroundResource(R.drawable.combo_0);
                break;
            case 1:
                target.setBackgroundResource(R.drawable.combo_1);
                break;
            case 2:
                target.setBackgroundResource(R.drawable.combo_2);
                break;
            case 3:
                target.setBackgroundResource(R.drawable.combo_3);
                break;
            case 4:
                target.setBackgroundResource(R.drawable.combo_4);
                break;
            case 5:
                target.setBackgroundResource(R.drawable.combo_5);
                break;
            case 6:
                target.setBackgroundResource(R.drawable.combo_6);
                break;
            case 7:
                target.setBackgroundResource(R.drawable.combo_7);
                break;
            case 8:
                target.setBackgroundResource(R.drawable.combo_8);
                break;
            case 9:
                target.setBackgroundResource(R.drawable.combo_9);
                break;
        }
    }
}
