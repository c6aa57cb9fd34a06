/*
 * Complaint form for one order. onCreate reads the "peipei_uid" and "orderId" extras, gives them
 * to SpeedOrderPresenter and asks it to load the user, which comes back through showUserInfo. The
 * user writes a reason of at least 5 characters against a 200-character counter, and picks up to
 * nine pictures in a three-column grid run by PicAdapter. Submit passes the text to the presenter,
 * then either submits directly or uploads the chosen pictures and submits. The presenter answers
 * through ReportView: showError hides the loading layer, and onReportFinished closes the page.
 * PicAdapter keeps a SELECT_PIC_TAG placeholder as its last item whenever it holds fewer than nine
 * pictures.
 */
package com.yy.peiwan.order.speedorder.view;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.yy.common.Image.ImageConfig;
import com.yy.common.Image.ImageLoader;
import com.yy.common.mLog.Logger;
import com.yy.mobile.ui.widget.SimpleRightTextTitleBar;
import com.yy.mobile.image.RecycleImageView;
import com.yy.common.util.CollectionUtils;
import com.yy.common.util.ScreenUtils;
import com.yy.core.user.bean.GenderState;
import com.yy.peiwan.R;
import com.yy.peiwan.baseui.mvp.BasePresenter;
import com.yy.peiwan.baseui.mvp.BaseMvpActivity;
import com.yy.peiwan.order.speedorder.presenter.SpeedOrderPresenter;
import com.yy.peiwan.util.DensityUtil;
import com.yy.peiwan.util.NavigationUtils;
import com.yy.peiwan.ui.utils.PhotoPicker;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ReportActivity extends BaseMvpActivity implements ReportView {
    long peipeiUid;

    long orderId;

    private RecyclerView picList;

    GridLayoutManager layoutManager;
    /**
     * Shared by the layout manager and the spacing decoration, and used in the item width formula.
     */
    private int columnCount = 3;

    /**
     * Used as a pixel offset by GridSpacingDecoration and subtracted once per column gap when
     * sizing items.
     */
    private static int SPACING = 20;

    /**
     * A placeholder path in the adapter's list that marks the add-picture slot. It is stripped
     * before pictures are uploaded.
     */
    public static String SELECT_PIC_TAG = "to_select_pic";

    private PicAdapter adapter;

    //提交按钮
    private View submitBtn;

    // 头像
    private RecycleImageView headImage;

    //昵称
    private TextView nameText;
    //年龄
    private TextView ageText;
    //性别
    private ImageView genderIcon;
    //性别和年龄布局
    private View genderLayout;
    //输入
    private EditText editInput;
    //输入字数
    private TextView reasonNum;

    private SimpleRightTextTitleBar titleBar;

    private View loadingLayout;

    @Override
    protected BasePresenter createPresenter() {

        // onCreate and the click handler cast presenter to SpeedOrderPresenter, so any override of
        // createSpeedOrderPresenter must return that type.
        return createSpeedOrderPresenter();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report);
        // Both extras default to 0 when absent, which the check below treats as invalid.
        peipeiUid = getIntent().getLongExtra("peipei_uid", 0L);
        orderId = getIntent().getLongExtra("orderId", 0L);
        Logger.info("ReportActivity", "peipei_uid=" + peipeiUid + " orderId=" + orderId);
        // Both extras must be non-zero. finish() does not end onCreate, so it returns right after
        // and the presenter is not initialised.
        if (peipeiUid == 0 || orderId == 0) {
            finish();
            showToastMessage("数据错误");
            return;
        }
        initViews();
        initData();
        ((SpeedOrderPresenter) presenter).init(peipeiUid, orderId);
        ((SpeedOrderPresenter) presenter).loadUserInfo();
    }

    private void initViews() {
        loadingLayout = findViewById(R.id.loading);
        loadingLayout.setVisibility(View.GONE);

        picList = (RecyclerView) findViewById(R.id.pic_list);
        layoutManager = new GridLayoutManager(this, columnCount);
        picList.setLayoutManager(layoutManager);
        picList.addItemDecoration(new GridSpacingDecoration(columnCount, SPACING, false));
        adapter = new PicAdapter();
        picList.setAdapter(adapter);

        submitBtn = findViewById(R.id.appraise_submit_btn);
        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isLoggedIn()) {
                    NavigationUtils.toLogin(getContext(), false, false);
                } else {
                    // The reason needs at least 5 characters; for example, 4 characters only shows
                    // the toast and nothing is sent.
                    if (editInput.getText() == null || editInput.getText().length() < 5) {
                        showToastMessage("至少输入5个字");
                    } else {
                        ((SpeedOrderPresenter) presenter).setReportContent(editInput.getText().toString());
                        if (adapter != null) {
                            List<String> pics = adapter.getPicPaths();
                            // A size of one can only be the placeholder alone, because the adapter
                            // re-adds the tag whenever it holds fewer than nine pictures. So this
                            // path means "no pictures".
                            if (CollectionUtils.isEmpty(pics) || pics.size() <= 1) {
                                loadingLayout.setVisibility(View.VISIBLE);
                                ((SpeedOrderPresenter) presenter).submitReport();
                            } else {
                                loadingLayout.setVisibility(View.VISIBLE);
                                // With nine pictures there is no trailing tag and the whole list
                                // is uploaded. Otherwise the tag is cut off; for example, 3
                                // pictures plus the tag gives subList(0, 3).
                                if (pics.get(pics.size() - 1).equals(SELECT_PIC_TAG)) {
                                    ((SpeedOrderPresenter) presenter).uploadPicsAndSubmit(pics.subList(0, pics.size() - 1));
                                } else
                                    ((SpeedOrderPresenter) presenter).uploadPicsAndSubmit(pics);
                            }
                        }
                    }
                }

            }
        });
        headImage = (RecycleImageView) findViewById(R.id.report_head);
        nameText = (TextView) findViewById(R.id.name);
        ageText = (TextView) findViewById(R.id.age);
        genderIcon = (ImageView) findViewById(R.id.gendar);
        genderLayout = findViewById(R.id.gendar_layout);
        reasonNum = (TextView) findViewById(R.id.reson_num);
        titleBar = (SimpleRightTextTitleBar) findViewById(R.id.title_bar);
        titleBar.setTitlte("投诉");
        titleBar.setLeftBtn(R.drawable.ico_back_black, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        editInput = (EditText) findViewById(R.id.edit_input);
        editInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s != null) {
                    // Shows 200 minus the current length; for example, 12 characters shows 188
                    // remaining.
                    reasonNum.setText("还可以输入" + (200 - s.length()) + "字");
                }
            }
        });
    }

    private void initData() {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed picks and a null Intent are ignored. Request codes 2010 and 2011
        // both deliver paths in the "portrait_clip_key" array; this page launches the picker with
        // 2010.
        if (resultCode != RESULT_OK) {
            Logger.info("ReportActivity", "return is not ok,resultCode=%d", resultCode);
            return;
        }
        if (data == null) {
            return;
        }
        if (requestCode == 2010
                || requestCode == 2011) {
            String[] pics = data.getStringArrayExtra("portrait_clip_key");
            if (adapter != null) {
                adapter.addPics(pics);
            }
        }
    }

    protected SpeedOrderPresenter createSpeedOrderPresenter() {
        return new SpeedOrderPresenter();
    }

    @Override
    public void showUserInfo(String headUrl, String name, GenderState genderState, String age) {
        // Any state other than Male, null included, gets the female icon and background.
        if (genderState == GenderState.Male) {
            genderIcon.setImageResource(R.drawable.p_boy_whight);
            genderLayout.setBackgroundResource(R.drawable.bg_male_age);
        } else {
            genderIcon.setImageResource(R.drawable.p_girl_whight);
            genderLayout.setBackgroundResource(R.drawable.bg_female_age);
        }
        ImageLoader.getInstance().loadImage(headUrl, headImage, ImageConfig.defaultImageConfig(), R.drawable.default_portrait);
        nameText.setText(name);
        ageText.setText(age);
    }

    @Override
    public void showError(String err) {
        showToastMessage(err);
        loadingLayout.setVisibility(View.GONE);
    }

    @Override
    public void onReportFinished() {
        finish();
    }


    public class PicAdapter extends RecyclerView.Adapter implements View.OnClickListener {
        private List<String> picPaths = new ArrayList<>();

        public int itemSize;

        /**
         * The list starts with just the placeholder. Item width is screen width minus the two
         * column gaps and 16dp of padding on each side, divided by 3. For example, 1080px with
         * 16dp as 48px gives (1080 - 40 - 96) / 3 = 314.
         */
        public PicAdapter() {
            picPaths.add(SELECT_PIC_TAG);
            if (itemSize == 0) {
                itemSize = (ScreenUtils.getInstance().getScreenWidth() - (columnCount - 1) * SPACING - DensityUtil.dip2px(getContext(), 16.0F) * 2) / 3;
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createItemView(parent, viewType);
        }

        public PicViewHolder createItemView(ViewGroup parent, int viewType) {
            View convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.report_pic_item, parent, false);
            ViewGroup.LayoutParams layoutParams = convertView.getLayoutParams();
            // Items are square, with height equal to width.
            layoutParams.height = layoutParams.width = itemSize;
            convertView.findViewById(R.id.to_select).setOnClickListener(this);
            convertView.findViewById(R.id.delete).setOnClickListener(this);
            PicViewHolder holder = new PicViewHolder(convertView);
            return holder;
        }

        public final List<String> getPicPaths() {
            return picPaths;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindItemView((PicViewHolder) holder, position);
        }

        public void bindItemView(PicViewHolder holder, int pos) {
            // 选择图片的占位项与图片项分别处理
            if (picPaths.get(pos).equals(SELECT_PIC_TAG)) {
                holder.selectView.setVisibility(View.VISIBLE);
                holder.deleteView.setVisibility(View.INVISIBLE);
                holder.picImage.setVisibility(View.INVISIBLE);
            } else {
                holder.selectView.setVisibility(View.INVISIBLE);
                holder.deleteView.setVisibility(View.VISIBLE);
                holder.picImage.setVisibility(View.VISIBLE);
                ImageLoader.getInstance().loadImage(picPaths.get(pos), holder.picImage, ImageConfig.defaultImageConfig(), R.drawable.logo);
            }
            // The delete view stores its position for onClick. The tag is set on every item, but
            // the delete view is only visible on picture items.
            holder.deleteView.setTag(pos);
        }

        /**
         * @param pics 选择的图片路径
         */
        public void addPics(String[] pics) {
            // The trailing tag is removed, the new paths are appended, the list is trimmed to
            // nine, and the tag is re-added if there is still room. For example, 7 pictures plus 3
            // new ones makes 10, trimmed to 9 with no tag.
            if (picPaths.size() > 0 && picPaths.get(picPaths.size() - 1).equals(SELECT_PIC_TAG)) {
                //首先去掉最后一个
                picPaths.remove(picPaths.size() - 1);
            }
            picPaths.addAll(Arrays.asList(pics));
            if (picPaths.size() > 9) {
                picPaths = picPaths.subList(0, 9);
            }
            if (picPaths.size() < 9) {
                picPaths.add(SELECT_PIC_TAG);
            }
            notifyDataSetChanged();
        }


        /**
         * After removal the tag is restored if it is not last; for example, deleting one of nine
         * pictures leaves 8 plus the tag.
         */
        public void removePic(int index) {
            if (picPaths.size() > 0) {
                picPaths.remove(index);
                if (!picPaths.get(picPaths.size() - 1).equals(SELECT_PIC_TAG))
                    picPaths.add(SELECT_PIC_TAG);
            }
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return picPaths.size();
        }

        @Override
        public void onClick(View v) {
            // The add slot opens the picker with request code 2010, which onActivityResult
            // handles. Delete reads the position stored by bindItemView.
            switch (v.getId()) {
                case R.id.to_select:
                    PhotoPicker.pickPhoto(ReportActivity.this, 2010, 3, 1);
                    break;
                case R.id.delete:
                    Integer tag = (Integer) v.getTag();
                    adapter.removePic(tag);
                    break;
            }
        }
    }


    public class PicViewHolder extends RecyclerView.ViewHolder {
        public RecycleImageView picImage;
        private View selectView;
        private View deleteView;

        public PicViewHolder(View itemView) {
            super(itemView);
            picImage = (RecycleImageView) itemView.findViewById(R.id.report_pic);
            selectView = itemView.findViewById(R.id.to_select);
            deleteView = itemView.findViewById(R.id.delete);
        }
    }


    /**
     * Sets per-item offsets so that the gap between neighbouring columns adds up to spacing. With
     * includeEdge false, as used here, the outer edges get no offset and the first row gets no top
     * offset.
     */
    public class GridSpacingDecoration extends RecyclerView.ItemDecoration {

        private int spanCount;
        private int spacing;
        private boolean includeEdge;

        public GridSpacingDecoration(int spanCount, int spacing, boolean includeEdge) {
            this.spanCount = spanCount;
            this.spacing = spacing;
            this.includeEdge = includeEdge;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int position = parent.getChildAdapterPosition(view); // item position
            int column = position % spanCount; // item column
            if (includeEdge) {
                outRect.left = spacing - column * spacing / spanCount; // spacing - column * ((1f / spanCount) * spacing)
                outRect.right = (column + 1) * spacing / spanCount; // (column + 1) * ((1f / spanCount) * spacing)
                if (position < spanCount) { // top edge
                    outRect.top = spacing;
                }
                outRect.bottom = spacing; // item bottom
            } else {
                // With 3 columns and spacing 20 (integer division), the left/right offsets are
                // 0/14, 6/7 and 13/0. Each inner gap is 14+6 = 20 and 7+13 = 20.
                outRect.left = column * spacing / spanCount; // column * ((1f / spanCount) * spacing)
                outRect.right = spacing - (column + 1) * spacing / spanCount; // spacing - (column + 1) * ((1f /    spanCount) * spacing)
                if (position >= spanCount) {
                    outRect.top = spacing; // item top
                }
            }
        }
    }
}
