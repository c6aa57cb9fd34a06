/*
 * Shows the logged-in user's own companion profile: income, this week's order count, and a grid of
 * their service categories. reqInfo sends a profile request under a fresh id, and
 * onGetPeipeiInfoByUid accepts only the reply with that id, storing it in info and filling the
 * header and the grid; onRefreshData repeats the request. Tapping a category opens
 * HonorManagerActivity with that category and the stored profile, and the order-list row opens the
 * order list.
 */
package com.yy.peiwan.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yy.mobile.image.ImageLoader;
import com.yy.mobile.image.ImageOptions;
import com.yy.mobile.image.RoundCornerImageView;
import com.yy.peiwan.R;
import com.yy.peiwan.ui.BaseActivity;
import com.yy.peiwan.ui.utils.ActivityNavigator;
import com.yy.peiwan.ui.utils.RequestIdGenerator;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.auth.IAuthCore;
import com.garvato.core.ent.peiwan.function.IPwServiceClient;
import com.garvato.core.ent.peiwan.protocols.GetPeipeiInfoByUidResp;
import com.garvato.core.gamevoice.IGameVoiceClient;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PeiInfoActivity extends BaseActivity implements View.OnClickListener {
    TextView incomeText;
    TextView orderCountText;
    CategoryAdapter adapter;
    GridView gridView;
    RelativeLayout orderListLayout;
    ImageView backImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pei_info);
        // initView creates the adapter, so it must run before initData's request, whose reply
        // fills that adapter.
        initView();
        initData();
        initListener();
    }

    public void initView() {
        backImage = (ImageView) findViewByIdCompat(R.id.back_iv);
        incomeText = (TextView) findViewByIdCompat(R.id.money_num_tv);
        orderCountText = (TextView) findViewByIdCompat(R.id.order_num_tv);
        gridView = (GridView) findViewByIdCompat(R.id.grid_view);
        orderListLayout = (RelativeLayout) findViewByIdCompat(R.id.to_order_list_rl);
        adapter = new CategoryAdapter(this);
        gridView.setAdapter(adapter);
    }

    public void initData() {
        reqInfo();
    }

    public void initListener() {
        orderListLayout.setOnClickListener(this);
        backImage.setOnClickListener(this);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // getItemAtPosition returns the adapter's getItem, which is the category at that
                // position.
                Object obj = adapterView.getItemAtPosition(i);
                if (obj != null) {
                    GetPeipeiInfoByUidResp.Category category = (GetPeipeiInfoByUidResp.Category) obj;
                    Intent intent = new Intent(PeiInfoActivity.this, HonorManagerActivity.class);
                    intent.putExtra("extra_honor_info", category);
                    // info is null if the profile reply has not arrived yet.
                    intent.putExtra("extra_pei_info", info);

                    ActivityNavigator.openActivity(PeiInfoActivity.this, intent);
                }

            }
        });
    }

    public void reqInfo() {
        long uid = CoreManager.getCore(IAuthCore.class).getUserId();
        // A new id per request means that only the reply to the latest request is applied.
        reqId = RequestIdGenerator.nextId();
        CoreManager.getCore(IPwServiceClient.class).getPeipeiInfoByUidReq(reqId, uid);
    }

    long reqId;

    @CoreEvent(coreClientClass = IGameVoiceClient.class)
    public void onGetPeipeiInfoByUid(long id, GetPeipeiInfoByUidResp.GetPeipeiInfoByUidRespData data) {
        if (id == this.reqId && data != null) {
            setValue(data);
            GetPeipeiInfoByUidResp.Category[] categories = data.categorys;

            // The grid is replaced only when the reply has categories; an empty or null array
            // leaves the previous grid as it was.
            if (categories != null && categories.length > 0) {
                List<GetPeipeiInfoByUidResp.Category> categoryList = Arrays.asList(categories);
                adapter.setCategories(categoryList);
            }
        }
    }

    @CoreEvent(coreClientClass = IGameVoiceClient.class)
    public void onRefreshData() {
        // The core event triggers a fresh request, and the reply goes through onGetPeipeiInfoByUid
        // as usual.
        reqInfo();
    }

    /**
     * The latest accepted profile, passed along when a category is opened.
     */
    public GetPeipeiInfoByUidResp.GetPeipeiInfoByUidRespData info;

    public void setValue(GetPeipeiInfoByUidResp.GetPeipeiInfoByUidRespData data) {
        info = data;
        incomeText.setText(data.income);

        orderCountText.setText("本周接单 " + data.weekOrderCount + "次");
    }

    @Override
    public void onClick(View view) {
        if (view == backImage) {
            this.finish();
        } else if (view == orderListLayout) {
            ActivityNavigator.toOrderList(this);
        }
    }

    class CategoryAdapter extends BaseAdapter {
        /**
         * The adapter keeps its own list; setCategories replaces its contents instead of storing
         * the caller's list.
         */
        List<GetPeipeiInfoByUidResp.Category> categories = new ArrayList<>();
        LayoutInflater inflater;
        @Override
        public int getCount() {
            return categories.size();
        }

        @Override
        public Object getItem(int i) {
            return getCategory(i);
        }

        public CategoryAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        public void setCategories(List<GetPeipeiInfoByUidResp.Category> informations) {
            categories.clear();
            categories.addAll(informations);

            notifyDataSetChanged();
        }

        public GetPeipeiInfoByUidResp.Category getCategory(int position) {
            return categories.get(position);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder vh;
            final GetPeipeiInfoByUidResp.Category category = categories.get(i);

            // A recycled row reuses its stored holder; a new row is inflated and its holder is
            // attached as the tag.
            if (view == null) {
                vh = new ViewHolder();

                view = inflater.inflate(R.layout.item_peiwan_honor, null);
                vh.corner = (RoundCornerImageView) view.findViewById(R.id.corner_iv);
                vh.typeName = (TextView) view.findViewById(R.id.type_name_tv);
                vh.unfinished = (TextView) view.findViewById(R.id.un_finish_iv);
                view.setTag(vh);
            } else {
                vh = (ViewHolder) view.getTag();
            }

            // Without a picture URL, the placeholder drawable is set directly so that a recycled
            // row does not keep an old image.
            if (!TextUtils.isEmpty(category.sys_category_pic)) {
                ImageLoader.getInstance().loadImage(category.sys_category_pic, vh.corner, ImageOptions.defaultOptions(), R.drawable.shape_main_pop_item_bg);
            } else {
                vh.corner.setImageResource(R.drawable.shape_main_pop_item_bg);
            }

            vh.typeName.setText(category.category_name);
            // The unfinished badge is hidden only when the introduction is non-empty and
            // category_pic starts with "http", a test that also covers "https"; otherwise it is
            // shown.
            if (category != null && !TextUtils.isEmpty(category.introduction) && !TextUtils.isEmpty(category.category_pic) && (category.category_pic.startsWith("http") || category.category_pic.startsWith("https")) ) {
                vh.unfinished.setVisibility(View.GONE);
            } else {
                vh.unfinished.setVisibility(View.VISIBLE);
            }

            return view;
        }
    }

    /**
     * Caches the three child views of a grid row so that getView does not search for them again.
     */
    class ViewHolder {
        RoundCornerImageView corner;
        TextView typeName;
        TextView unfinished;
    }
}
