/*
 * Keeps the home rows in one list and turns each into a view built in code: getDataCount and
 * getItemType expose the list, onCreateItemViewHolder picks a view by uiType, and
 * onBindItemViewHolder fills it, pulling list rows' children out by class. spanSizeAt and
 * getItemSpacing give the grid its widths and gaps, and positions at or past the end of the rows
 * get the full width and no gap. setItems replaces the rows and appendItems adds to them, each
 * redrawing everything, while setNoMoreTipVisibility redraws only the footer.
 */
package com.yy.peiwan.baseui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yy.common.Image.ImageConfig;
import com.yy.common.Image.ImageLoader;
import com.yy.common.mLog.Logger;
import com.yy.peiwan.R;
import com.yy.peiwan.baseui.widget.view.ItemViewHolder;
import com.yy.peiwan.baseui.widget.view.RecyclerAdapterBase;
import com.yy.peiwan.baseui.widget.view.SendOrderLoadView;
import com.yy.peiwan.baseui.widget.view.VideoBannerView;
import com.yy.peiwan.home.module.MainBaseData;
import com.yy.peiwan.home.module.NewHomeConfig;
import com.yy.peiwan.home.module.PaddingInfoData;
import com.yy.peiwan.home.view.HomeTabCallback;
import com.yy.peiwan.util.NavigationUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页/分类页列表的适配器：按uiType显示首页组件(HomeResultDeserializer给的行)，
 * 外加一行"加载中/没有更多"。The grid has SPAN_COUNT spans: user cards take half a row,
 * categories a fifth, every other row the whole width.
 */
public class GenericAdapter extends RecyclerAdapterBase {

    private static final String TAG = "GenericAdapter";

    /**
     * 30 divides by both 2 and 5, so half-row user cards (15 spans) and fifth-row categories (6
     * spans) fill a row exactly.
     */
    public static final int SPAN_COUNT = 30;

    /** uiTypes of the rows, as HomeResultDeserializer sets them. */
    public static final int TYPE_VIDEO_BANNER = 101;
    public static final int TYPE_CATEGORY = 102;
    public static final int TYPE_USER_CARD = 103;
    public static final int TYPE_ORDER_HOLL = 104;
    /**
     * A list row whose user cards sit side by side in one full-width LinearLayout, unlike
     * TYPE_USER_CARD, which takes half a grid row.
     */
    public static final int TYPE_USER_CARD_ROW = 1201;
    /**
     * A blank 8dp spacer, white or gray by its PaddingInfoData type.
     */
    public static final int TYPE_PADDING = 1202;

    protected final Context context;
    /**
     * May be null; order rows then get "home", and only a tab of type 2 gives "category".
     */
    protected final HomeTabCallback tab;
    /**
     * Rows in display order; item positions index this list directly.
     */
    private final List<MainBaseData> items = new ArrayList<>();
    /**
     * Starts VISIBLE, so the end-of-list tip shows until it is turned off.
     */
    private int noMoreTipVisibility = View.VISIBLE;

    public GenericAdapter(Context context, HomeTabCallback tab) {
        this.context = context;
        this.tab = tab;
    }

    /**
     * The rows are copied into this list rather than the caller's list being kept; null simply
     * clears them.
     */
    public void setItems(List<MainBaseData> data) {
        items.clear();
        if (data != null) {
            items.addAll(data);
        }
        notifyDataSetChanged();
    }

    public void appendItems(List<MainBaseData> data) {
        // A null or empty page is ignored with no refresh, so a final empty page causes no redraw.
        if (data != null && !data.isEmpty()) {
            items.addAll(data);
            notifyDataSetChanged();
        }
    }

    public void setLoadingVisibility(int visibility) {
        setFooterVisibility(visibility);
    }

    /**
     * Whether the footer says "no more" once the list has reached its end.
     */
    public void setNoMoreTipVisibility(int visibility) {
        // No change, no redraw.
        if (noMoreTipVisibility != visibility) {
            noMoreTipVisibility = visibility;
            if (hasFooter()) {
                // Only the footer is redrawn, at position getContentItemCount(); with no footer
                // there is nothing to update.
                notifyItemChanged(getContentItemCount());
            }
        }
    }

    @Override
    public int getDataCount() {
        // Counts the rows alone; the footer is not one of the items.
        return items.size();
    }

    @Override
    public int getItemType(int position) {
        // The uiType serves as the view type; the create and bind switches work on the same
        // values.
        return items.get(position).uiType;
    }

    public int spanSizeAt(int position) {
        // Positions at or past the end of the rows take the full width instead of reaching
        // items.get.
        if (position >= items.size()) {
            return SPAN_COUNT;
        }
        switch (items.get(position).uiType) {
            // A user card takes 30 / 2 = 15 spans so two share a row; a category takes 30 / 5 = 6
            // so five share a row.
            case TYPE_USER_CARD:
                return SPAN_COUNT / 2;
            case TYPE_CATEGORY:
                return SPAN_COUNT / 5;
            default:
                return SPAN_COUNT;
        }
    }

    /**
     * Gaps around a row: user cards get an outer and a half inner gap, so two cards and the
     * screen edges are evenly spaced.
     */
    public Rect getItemSpacing(int position, int spanIndex) {
        // An empty Rect means no gap, which every row but a user card gets.
        Rect rect = new Rect();
        if (position < items.size() && items.get(position).uiType == TYPE_USER_CARD) {
            int gap = dp(6);
            // spanIndex 0 is the left card: at density 2 the gap is 12px, so it gets left 24 and
            // right 12, and the right card mirrors it with left 12 and right 24; edges get 24px
            // and the two inner sides add up to 24px between cards.
            if (spanIndex == 0) {
                rect.set(2 * gap, gap, gap, gap);
            } else {
                rect.set(gap, gap, 2 * gap, gap);
            }
        }
        return rect;
    }

    private int dp(int value) {
        // Rounds to the nearest pixel: 6dp at density 1.5 gives 9.0 + 0.5 = 9, and at density 2.75
        // gives 16.5 + 0.5 = 17.
        return (int) (value * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    @Override
    public ItemViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        View view;
        // Views are built in code, not inflated, and their children get ids so the binders can
        // find them.
        switch (viewType) {
            case TYPE_VIDEO_BANNER:
                view = new VideoBannerView(context);
                break;
            case TYPE_ORDER_HOLL:
                view = new SendOrderLoadView(context);
                break;
            case TYPE_CATEGORY:
                view = createCategoryView();
                break;
            case TYPE_USER_CARD:
                view = createUserCardView();
                break;
            case TYPE_USER_CARD_ROW:
                LinearLayout row = new LinearLayout(context);
                row.setOrientation(LinearLayout.HORIZONTAL);
                view = row;
                break;
            // Padding rows and unknown types get a plain 8dp-high view and return early, so the
            // WRAP_CONTENT params below never replace that fixed height.
            case TYPE_PADDING:
            default:
                view = new View(context);
                view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(8)));
                return new ItemViewHolder(view);
        }
        // Every other row fills the width and takes the height of its content.
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new ItemViewHolder(view);
    }

    /**
     * A 44dp icon above its centered name, with 8dp padding top and bottom; bindCategory looks the
     * two up by their ids.
     */
    private View createCategoryView() {
        LinearLayout cell = new LinearLayout(context);
        cell.setOrientation(LinearLayout.VERTICAL);
        cell.setGravity(Gravity.CENTER_HORIZONTAL);
        cell.setPadding(0, dp(8), 0, dp(8));
        ImageView icon = new ImageView(context);
        icon.setId(R.id.category_icon);
        cell.addView(icon, new LinearLayout.LayoutParams(dp(44), dp(44)));
        TextView name = new TextView(context);
        name.setId(R.id.category_name);
        name.setGravity(Gravity.CENTER);
        cell.addView(name, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return cell;
    }

    /**
     * A 160dp-high cropped image above the nick and the price; used for a grid card and again for
     * each card inside a card row.
     */
    private View createUserCardView() {
        LinearLayout card = new LinearLayout(context);
        card.setOrientation(LinearLayout.VERTICAL);
        ImageView image = new ImageView(context);
        image.setId(R.id.card_image);
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        card.addView(image, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(160)));
        TextView nick = new TextView(context);
        nick.setId(R.id.card_nick);
        card.addView(nick);
        TextView price = new TextView(context);
        price.setId(R.id.card_price);
        card.addView(price);
        return card;
    }

    @Override
    public void onBindItemViewHolder(ItemViewHolder holder, int position) {
        MainBaseData data = items.get(position);
        // Each case casts the holder's view and the data to what onCreateItemViewHolder and the
        // deserializer give that uiType; a mismatched row throws ClassCastException.
        switch (data.uiType) {
            case TYPE_VIDEO_BANNER:
                ((VideoBannerView) holder.itemView).setData(listOf(data, NewHomeConfig.ChoicestData.class));
                break;
            // Order rows are told where they are shown: "category" only when the tab reports type
            // 2, otherwise "home", also with no tab.
            case TYPE_ORDER_HOLL:
                ((SendOrderLoadView) holder.itemView).bindOrders(listOf(data, NewHomeConfig.OrderHollData.class),
                        tab != null && tab.getTabType() == 2 ? "category" : "home");
                break;
            case TYPE_CATEGORY:
                bindCategory(holder, (NewHomeConfig.CategoryData) data);
                break;
            case TYPE_USER_CARD:
                bindUserCard(holder.itemView, (NewHomeConfig.UserInfoCardData) data);
                break;
            case TYPE_USER_CARD_ROW:
                // The row is rebuilt from the UserInfoCardData items of its list row.
                bindUserCardRow((LinearLayout) holder.itemView, listOf(data, NewHomeConfig.UserInfoCardData.class));
                break;
            case TYPE_PADDING:
                // Only a PaddingInfoData of TYPE_PADDING_GRAY turns gray (0xf5f5f5); any other
                // padding row is white.
                boolean gray = data instanceof PaddingInfoData && ((PaddingInfoData) data).type == PaddingInfoData.TYPE_PADDING_GRAY;
                holder.itemView.setBackgroundColor(gray ? Color.rgb(0xf5, 0xf5, 0xf5) : Color.WHITE);
                break;
            default:
                // An unknown uiType keeps the blank view from onCreateItemViewHolder and is only
                // logged.
                Logger.info(TAG, "no view for uiType " + data.uiType);
                break;
        }
    }

    /**
     * The items of a list row (NewHomeConfig.ParsedListDataWrapper) of the given kind.
     */
    private static <T> List<T> listOf(MainBaseData data, Class<T> type) {
        // A row that is not a list row yields an empty list, and children of other classes are
        // skipped rather than cast, so a mixed list keeps only the kind asked for.
        List<T> list = new ArrayList<>();
        if (data instanceof NewHomeConfig.ParsedListDataWrapper) {
            for (MainBaseData item : ((NewHomeConfig.ParsedListDataWrapper) data).dataList) {
                if (type.isInstance(item)) {
                    list.add(type.cast(item));
                }
            }
        }
        return list;
    }

    private void bindCategory(ItemViewHolder holder, final NewHomeConfig.CategoryData category) {
        ImageLoader.getInstance().loadImage(category.imgUrl, (ImageView) holder.findView(R.id.category_icon),
                ImageConfig.defaultConfig(), R.drawable.logo);
        ((TextView) holder.findView(R.id.category_name)).setText(category.categoryName);
        // The listener is set again on each bind, so a recycled cell opens the category it now
        // shows.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NavigationUtils.toCategory(v.getContext(), category.categoryId, category.categoryName);
            }
        });
    }

    private void bindUserCard(View card, final NewHomeConfig.UserInfoCardData user) {
        // imgUrl wins; logo is used only when imgUrl is null, so an empty imgUrl is still passed
        // on.
        ImageLoader.getInstance().loadImage(user.imgUrl != null ? user.imgUrl : user.logo,
                (ImageView) card.findViewById(R.id.card_image), ImageConfig.defaultConfig(), R.drawable.default_portrait);
        ((TextView) card.findViewById(R.id.card_nick)).setText(user.nick);
        ((TextView) card.findViewById(R.id.card_price)).setText(user.price + "/" + (user.unit != null ? user.unit : ""));
        // Opens the skill page for this card's user and category; like the other bindings it
        // follows the data bound last.
        card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NavigationUtils.toSkill(v.getContext(), user.uid, user.categoryId);
            }
        });
    }

    private void bindUserCardRow(LinearLayout row, List<NewHomeConfig.UserInfoCardData> users) {
        // A recycled row still holds the cards of its last binding, so they are removed and new
        // cards are created rather than reused.
        row.removeAllViews();
        for (NewHomeConfig.UserInfoCardData user : users) {
            View card = createUserCardView();
            bindUserCard(card, user);
            // Width 0 with weight 1 splits the row evenly: three cards get a third each.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
            // 6dp on every side, so neighbours sit 12dp apart and the outer cards 6dp from the
            // row's edges.
            lp.setMargins(dp(6), dp(6), dp(6), dp(6));
            row.addView(card, lp);
        }
    }

    @Override
    public ItemViewHolder onCreateFooterViewHolder(ViewGroup parent, int viewType) {
        // A single TextView is the whole footer; bindFooterViewHolder sets its text and
        // visibility.
        TextView footer = new TextView(context);
        footer.setGravity(Gravity.CENTER);
        footer.setPadding(0, dp(12), 0, dp(12));
        footer.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new ItemViewHolder(footer);
    }

    /**
     * "加载中…" while a page loads, "没有更多了" at the end (unless that tip is hidden).
     */
    @Override
    protected void bindFooterViewHolder(ItemViewHolder holder) {
        TextView footer = (TextView) holder.itemView;
        // Loading shows whatever the no-more tip setting is.
        if (footerState == STATE_LOADING) {
            footer.setText("加载中…");
            footer.setVisibility(View.VISIBLE);
        } else if (footerState == STATE_NO_MORE && noMoreTipVisibility == View.VISIBLE) {
            footer.setText("没有更多了");
            footer.setVisibility(View.VISIBLE);
        } else {
            // Any other state, or no-more with the tip hidden, collapses the footer with GONE.
            footer.setVisibility(View.GONE);
        }
    }
}
