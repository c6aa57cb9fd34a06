/*
 * Shows one channel tile: a square rounded image, a bold name and an online count, filled from a
 * QueryMainPageResp.ChannelItem. The tile layout is inflated once in the constructor and added as
 * the only child. Its clicks are forwarded to a listener that can be swapped later.
 */
package com.yy.peiwan.baseui.widget.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yy.common.Image.ImageConfig;
import com.yy.common.Image.ImageLoader;
import com.garvato.core.ent.peiwan.protocols.QueryMainPageResp;
import com.yy.peiwan.R;
import com.yy.peiwan.util.DensityUtil;

public class HollView extends LinearLayout{

    public View.OnClickListener clickListener;

    public View itemView;

    public RoundCornerImageView cornerImage;

    public TextView nameView;

    public TextView onlineView;

    public HollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public void initView(Context context) {
        // Inflated with no parent, so layout attributes on the item root are not applied; addView
        // later gives it this layout's default params.
        itemView = LayoutInflater.from(context).inflate(R.layout.item_holl_view, null);
        cornerImage = (RoundCornerImageView) itemView.findViewById(R.id.corner_iv);
        nameView = (TextView) itemView.findViewById(R.id.channel_name_tv);
        nameView.setTypeface(Typeface.DEFAULT_BOLD);
        onlineView = (TextView) itemView.findViewById(R.id.channel_on_line_tv);

        ViewGroup.LayoutParams params = cornerImage.getLayoutParams();

        // The side is a third of the screen width minus 64dp. For example, a 1080 px screen with
        // 64dp at 192 px gives (1080 - 192) / 3 = 296 px, and integer division drops any
        // remainder.
        int width = context.getResources().getDisplayMetrics().widthPixels - DensityUtil.dip2px(context, 64.0F) ;
        width = width / 3;
        params.width = width;
        params.height = width;
        cornerImage.setLayoutParams(params);

        // Reads clickListener at click time, so setOnHollClickListener works whenever it is
        // called, and a null listener makes the tap do nothing.
        itemView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onClick(v);
                }
            }
        });

        this.addView(itemView);
    }

    public void setOnHollClickListener(View.OnClickListener listener) {
        clickListener = listener;
    }

    public void setValue(QueryMainPageResp.ChannelItem item) {
        if (item != null) {
            ImageLoader.getInstance().loadImage(item.logo,cornerImage, ImageConfig.defaultImageConfig(),R.drawable.default_portrait);
            nameView.setText(item.name);
            // The item is stored as the tag of the clicked view, so a listener can get it back
            // with v.getTag(). A null item leaves the previous content in place.
            onlineView.setText(item.online + " 在线");
            itemView.setTag(item);
        }
    }


}
