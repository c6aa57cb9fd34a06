/*
 * Draws a row of dot images, one per ViewPager page, and marks the dot of the current page.
 * setViewPager stores the pager and builds the dots from its adapter, and then a page-change
 * listener keeps the marked dot in step with each selection. The dot list and the layout's
 * children share one order, because the marking step looks the children up by index. On the last
 * page the whole row is hidden.
 */
package com.yy.peiwan.widgets;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.yy.mobile.ui.utils.ScreenUtils;
import com.yy.peiwan.R;

import java.util.ArrayList;
import java.util.List;

public class CircleIndicator extends LinearLayout{
    private  ViewPager viewPager;
    /**
     * It holds one entry per dot, in the order the dots were added as children, and its size sets
     * how many children selectIndicator changes.
     */
    private List<ImageView> indicators = new ArrayList<>();

    public CircleIndicator(Context context) {
        super(context);
    }

    public CircleIndicator(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public CircleIndicator(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void buildIndicators(){
        // With no adapter, no dots are built and no listener is added, and the page count is read
        // only at this moment.
        if(viewPager.getAdapter() != null){
            LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
            // One LayoutParams is shared by every dot, and weight 1 spreads the dots evenly across
            // the row; a 5dp margin on each side leaves a 10dp gap between neighbours.
            lp.weight = 1;
            lp.setMargins(ScreenUtils.dip2px(getContext(), 5),0,ScreenUtils.dip2px(getContext(), 5),0);
            for (int i =0;i<viewPager.getAdapter().getCount();i++){
                ImageView imageView = new ImageView(getContext());
                imageView.setLayoutParams(lp);
                imageView.setImageDrawable(getResources().getDrawable(R.drawable.host_indicator_normal));
                addView(imageView);
                indicators.add(imageView);
            }
            // The starting page is marked here because the listener only reports later selections.
            selectIndicator(viewPager.getCurrentItem());
            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    selectIndicator(position) ;
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
        }

    }

    private void selectIndicator(int position){
        // The row hides when the position is the last index, so with 4 pages it hides at position
        // 3; with no dots the size minus 1 is -1, which never matches.
        if(position == (indicators.size() -1) ){
            setVisibility(INVISIBLE);
        }else{
            setVisibility(VISIBLE);
        }
        for(int i=0;i<indicators.size();i++){
            // Child i is taken to be dot i, so this holds only while the dots are the layout's
            // first children.
            ImageView imageView = (ImageView) getChildAt(i);
            if(i == position){
                imageView.setImageDrawable(getResources().getDrawable(R.drawable.host_indicator_selected));
            }else{
                imageView.setImageDrawable(getResources().getDrawable(R.drawable.host_indicator_normal));
            }
        }
    }

    public void setViewPager(ViewPager viewPager){
        if(viewPager == null){
            // Fails at once with a message, before any field is set.
            throw new NullPointerException("ViewPager must be not null");
        }
        this.viewPager = viewPager;
        buildIndicators();
    }
}
