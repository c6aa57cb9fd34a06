/*
 * Builds a titled, horizontally scrolling strip of order-hall cards for the home page. initView
 * inflates the container layout once and hooks its pull-left refresh to open the full list page
 * for the fromPage value last passed to bindOrders. bindOrders rebuilds every card from the given
 * list. Each card's click handler looks up its entry by the index stored in the card's tag, opens
 * that channel and reports the 1-based position. The list and fromPage are kept in fields because
 * both handlers read them later, at click or refresh time.
 */
package com.yy.peiwan.baseui.widget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yy.common.Image.ImageLoader;
import com.yy.common.refreshview.PullLeftToRefreshLayout;
import com.yy.common.util.CollectionUtils;
import com.yy.core.auth.AuthManager;
import com.yy.core.statistic.StatisticsReporter;
import com.yy.hiidostatis.defs.obj.Property;
import com.yy.peiwan.R;
import com.yy.peiwan.home.module.NewHomeConfig;
import com.yy.peiwan.util.NavigationUtils;

import java.util.List;

/**
 * 首页派单大厅的横向列表
 */
public class SendOrderLoadView extends RelativeLayout {

    /**
     * Created in initView and reused by bindOrders to inflate each card.
     */
    private LayoutInflater layoutInflater;

    private Context context;

    /**
     * Last list passed to bindOrders; card clicks index into it, so it has to match the cards on
     * screen.
     */
    List<NewHomeConfig.OrderHollData> orderList;

    /**
     * 标题内容
     */
    private TextView titleView;
    private HorizontalScrollView scrollView;
    private LinearLayout itemContainer;
    PullLeftToRefreshLayout refreshLayout;
    /**
     * Set by bindOrders and shown as the title; the refresh listener reads it when triggered, so
     * before any bind it is null.
     */
    private String fromPage;

    /**
     * 构造函数
     * @param context
     */
    public SendOrderLoadView(final Context context) {
        super(context);
        initView(context);
    }

    /**
     * 构造函数
     * @param context
     * @param attrs
     */
    public SendOrderLoadView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    /**
     * 构造函数
     * @param context
     * @param attrs
     * @param defStyleAttr
     */
    public SendOrderLoadView(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * 构造函数
     * @param context
     * @param attrs
     * @param defStyleAttr
     * @param defStyleRes
     */
    public SendOrderLoadView(final Context context, final AttributeSet attrs, final int defStyleAttr, final int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }



    /**
     * 初始化View
     * @param context
     */
    private void initView(final Context context) {

        // Kept in a field for the click and refresh handlers, which navigate with it.
        this.context = context;

        layoutInflater = LayoutInflater.from(context);
        // Inflated without a parent, so the root's XML layout params are not applied; full width
        // and wrapped height are set explicitly before adding.
        View mainView = layoutInflater.inflate(R.layout.homepage_sendorder_layout, null, false);
        mainView.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        titleView = mainView.findViewById(R.id.holl_title);
        scrollView = mainView.findViewById(R.id.scroll_item);
        itemContainer = mainView.findViewById(R.id.item_content);
        refreshLayout = mainView.findViewById(R.id.plrl);
        // Pulling the strip past its end opens the full list page for the current fromPage.
        refreshLayout.setOnRefreshListener(new PullLeftToRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                NavigationUtils.toHollListWithTitle(SendOrderLoadView.this.context, fromPage);
            }
        });
        addView(mainView);

    }


    /**
     * 绑定得数据
     * @param data     数据
     * @param fromPage 标题
     */
    public void bindOrders(List<NewHomeConfig.OrderHollData> data, String fromPage) {

        // Stored before anything else, so the refresh listener has it even when data is null.
        this.fromPage = fromPage;

        // Drops the previous bind's cards; each call rebuilds the strip from scratch.
        itemContainer.removeAllViews();

        orderList = data;
        if (orderList != null) {
            for (int index = 0; index < orderList.size(); index++) {
                NewHomeConfig.OrderHollData channel = orderList.get(index);
                // Each card is freshly inflated, so a view hidden on an earlier card never carries
                // over.
                View view = layoutInflater.inflate(R.layout.homepage_sendorder_item, null, false);
                ImageView imageView = view.findViewById(R.id.pic);
                TextView title = view.findViewById(R.id.item_title);
                TextView totleNum = view.findViewById(R.id.name);
                TextView onlineNum = view.findViewById(R.id.online_num);
                TextView typeText = view.findViewById(R.id.type_text);
                // channelFlag 1 and 2 choose the status text, 3 hides the user-name view, and any
                // other value leaves the layout's defaults.
                if (channel.channelFlag == 1) {
                    typeText.setText("刚找到小伙伴");
                } else if (channel.channelFlag == 2) {
                    typeText.setText("正在挑选小伙伴");
                } else if (channel.channelFlag == 3) {
                    totleNum.setVisibility(GONE);
                }
                ImageLoader.getInstance().loadImage(channel.imgUrl, imageView, R.drawable.head_icon_inloading, R.drawable.default_portrait, true);
                title.setText("" + channel.channelName);
                // An empty user name clears any text from the layout.
                if (CollectionUtils.isEmpty(channel.userName)) {
                    totleNum.setText("");
                } else {
                    totleNum.setText(channel.userName);
                }
                // Concatenation turns the count into a String, so setText shows it as text and
                // does not look it up as a resource id.
                onlineNum.setText("" + channel.onlineNum);
                // The tag holds the card's index so its click handler can find the matching entry
                // in orderList.
                view.setTag(index);
                itemContainer.addView(view);
                view.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int pos = (int) v.getTag();
                        // Checked against the list current at click time; a later bind may have
                        // replaced it.
                        if (orderList != null && orderList.size() > pos) {
                            NewHomeConfig.OrderHollData hotAnchor = orderList.get(pos);
                            NavigationUtils.toChannelActivityWithTemplate(context, hotAnchor.channelId,
                                    hotAnchor.channelCid, hotAnchor.channelType);
                            // Reported 1-based: the first card reports position 1.
                            reportItemClick(pos + 1, hotAnchor.channelId);
                        }
                    }
                });
            }

            // Returns the strip to its first card after a rebind; skipped for an empty list.
            if (orderList.size() > 0) {
                scrollView.smoothScrollTo(0, 0);
            }
        }

        // The title shows fromPage, or is cleared when it is empty.
        if (CollectionUtils.isEmpty(fromPage)) {
            titleView.setText("");
        } else {
            titleView.setText(fromPage);
        }

    }

    /**
     * 上报条目点击事件
     * @param position  位置
     * @param channelId 频道的id
     */
    private void reportItemClick(int position, long channelId) {
        // Sends the 1-based position under key1 and the channel id under key2, both as strings,
        // with the current user id and the fixed event codes.
        Property property = new Property();
        property.putString("key1", "" + position);
        property.putString("key2", "" + channelId);
        StatisticsReporter.getInstance().reportEvent(AuthManager.getInstance().getUserId(), "0104",
                "0005", property);
    }



}
