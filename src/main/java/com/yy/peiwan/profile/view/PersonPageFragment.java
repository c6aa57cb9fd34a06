/*
 * Shows one user's profile page. The fragment hands the uid to a ProfilePresenter in onCreate and
 * has it load data when the view is built. It then renders what the presenter pushes back through
 * showHeaderInfo and showBasicInfo. The nested SkillAdapter reads every skill row straight from
 * the presenter by position, so the list changes only when the fragment calls
 * notifyDataSetChanged. Scrolling past the header switches the title bar between a transparent and
 * an opaque look. The more button opens profile editing on the user's own page, or otherwise a
 * report menu whose outcome arrives through the two IProfileClient observers.
 */
package com.yy.peiwan.profile.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.yy.common.Image.ImageConfig;
import com.yy.common.Image.ImageLoader;
import com.yy.common.mLog.Logger;
import com.yy.common.notification.NotificationBinding;
import com.yy.common.notification.ThreadMode;
import com.yy.common.recyle.FullyLinearLayoutManager;
import com.yy.mobile.image.RecycleImageView;
import com.yy.common.util.AppEnv;
import com.yy.common.util.CollectionUtils;
import com.yy.common.util.DisplayUtils;
import com.yy.core.auth.AuthManager;
import com.yy.core.profile.IProfileClient;
import com.yy.peiwan.R;
import com.yy.peiwan.baseui.mvp.BaseMvpFragment;
import com.yy.peiwan.baseui.mvp.BasePresenter;
import com.yy.peiwan.baseui.widget.dialog.MenuItem;
import com.yy.peiwan.baseui.widget.toast.ToastUtils;
import com.yy.peiwan.ui.activity.OrderActivity;
import com.yy.peiwan.profile.presenter.ProfilePresenter;
import com.yy.peiwan.profile.utils.ObservableScrollView;
import com.yy.peiwan.util.NavigationUtils;

import java.util.ArrayList;
import java.util.List;

public class PersonPageFragment extends BaseMvpFragment<ProfilePresenter, ProfileView> implements View.OnClickListener, ObservableScrollView.ScrollViewListener, ProfileView {

    private TextView ageView;
    private TextView nameView;
    private TextView interestView;
    private TextView localView;
    private TextView constellationView;
    private TextView signatureView;

    private ImageView genderIcon;
    private RecyclerView skillsList;

    private TextView schoolView;
    private ImageView moreButton;
    private RecycleImageView headerBg;
    private SkillAdapter adapter;
    private TextView uidView;
    private TextView yyidView;

    private ObservableScrollView scrollRoot;

    private View headLayout;

    private View rootView;


    private View titleLayout;
    private ImageView backButton;
    private ImageView titleMoreButton;
    private TextView titleView;


    /**
     * True while the title bar shows its opaque look; onScrollChanged changes it only when the
     * threshold is crossed, so views are not restyled on every scroll event.
     */
    private boolean scrolledPastHeader;
    private View genderLayout;
    /**
     * Id of the profile's owner, restored in onCreate and written back in onSaveInstanceState; it
     * stays 0 when neither saved state nor arguments hold it.
     */
    long uid;

    FullyLinearLayoutManager layoutManager;


    @Override
    protected ProfilePresenter createPresenter() {
        // Delegates to newPresenter, so a subclass can override that method to supply another
        // presenter.
        return newPresenter();
    }

    /**
     * Stores the uid under "uid", the same key that onCreate and onSaveInstanceState use, so the
     * id survives when the system recreates the fragment.
     */
    public static PersonPageFragment newInstance(long uid) {


        PersonPageFragment fragment = new PersonPageFragment();
        Bundle bundle = new Bundle();
        bundle.putLong("uid", uid);

        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Saved state takes priority over arguments. The presenter must get the uid here, before
        // onCreateView calls loadData.
        uid = 0;
        if (savedInstanceState != null) {
            uid = savedInstanceState.getLong("uid");

        } else {
            Bundle bundle = getArguments();
            if (bundle != null) {
                uid = bundle.getLong("uid");
            }
        }
        presenter.setUid(uid);


    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // initViews must run before loadData, because the show callbacks write into the views it
        // looks up.
        rootView = inflater.inflate(R.layout.fragment_person_page, container, false);
        initViews();

        presenter.loadData();

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, whereas loadData runs once each time the view is created.
        presenter.start();
    }


    private void initViews() {
        rootView.findViewById(R.id.back).setOnClickListener(this);
        scrollRoot = (ObservableScrollView) rootView.findViewById(R.id.scroll_root);
        headLayout = rootView.findViewById(R.id.head_layout);

        // The header gets the same height that onScrollChanged uses as its threshold, so the
        // title bar turns opaque exactly when the header has scrolled away.
        headLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtils.getInstance().getHeadHeight()));

        headerBg = (RecycleImageView) rootView.findViewById(R.id.header_bg);
        nameView = (TextView) rootView.findViewById(R.id.person_page_name);
        ageView = (TextView) rootView.findViewById(R.id.age);
        signatureView = (TextView) rootView.findViewById(R.id.person_page_qianming);
        genderIcon = (ImageView) rootView.findViewById(R.id.gendar);
        genderLayout = rootView.findViewById(R.id.gendar_layout);
        skillsList = (RecyclerView) rootView.findViewById(R.id.person_skills);

        constellationView = (TextView) rootView.findViewById(R.id.xingzuo);
        interestView = (TextView) rootView.findViewById(R.id.interest);


        localView = ((TextView) rootView.findViewById(R.id.loacl));


        schoolView = (TextView) rootView.findViewById(R.id.school);
        moreButton = (ImageView) rootView.findViewById(R.id.more);
        uidView = (TextView) rootView.findViewById(R.id.uid_textView);
        yyidView = (TextView) rootView.findViewById(R.id.yyid_tv);


        layoutManager = new FullyLinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        skillsList.setLayoutManager(layoutManager);


        adapter = new SkillAdapter();
        skillsList.setAdapter(adapter);
        moreButton.setOnClickListener(this);

        rootView.findViewById(R.id.speed_order).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isLoggedIn()) {
                    // Ordering from one's own profile is refused with a toast; otherwise the
                    // presenter's pei info and category id go to OrderActivity as extras.
                    if (AuthManager.getInstance().getUserId() == uid) {
                        ToastUtils.show("不能给自己下单");
                    } else {
                        Intent intent = new Intent(getActivity(), OrderActivity.class);
                        intent.putExtra("extra_pei_info", presenter.getPeiInfo());
                        intent.putExtra("extra_category_id", presenter.getCategoryId());
                        NavigationUtils.startActivityWithSlide(getActivity(), intent);
                    }
                } else {
                    // A logged-out user is sent to login instead of to the order screen.
                    NavigationUtils.toLogin(getContext(), false, false);
                }


            }
        });

        rootView.findViewById(R.id.chat_item).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isLoggedIn()) {

                    NavigationUtils.toPersonalChatByUid(getActivity(), uid);
                } else {
                    navigateToLogin();
                }

            }
        });


        titleLayout = rootView.findViewById(R.id.title_layout);

        // backButton and titleMoreButton are looked up by the same ids as the back listener and
        // moreButton, so they are the same views, and onScrollChanged's icon swaps apply to the
        // views that handle the clicks.
        backButton = ((ImageView) rootView.findViewById(R.id.back));

        titleMoreButton = ((ImageView) rootView.findViewById(R.id.more));
        titleView = ((TextView) rootView.findViewById(R.id.title_tv));

        scrollRoot.setScrollViewListener(this);


        headerBg.setOnClickListener(this);

        // Only debug builds append the uid to the page label.
        if (AppEnv.getInstance().isDebug()) {
            uidView.setText("个人资料：" + uid);

        } else {
            uidView.setText("个人资料");
        }

        // The icon is chosen here from isSelf and chosen again in showBasicInfo once the data has
        // loaded.
        if (presenter.isSelf()) {
            moreButton.setImageResource(R.drawable.icon_bianji);

        } else {
            moreButton.setImageResource(R.drawable.ico_more__wight);

        }


    }

    /**
     * Any value other than the two literals, including null, leaves the icon and background as the
     * layout defines them.
     */
    private void setGender(String gender) {
        if (gender != null && gender.equals("男")) {
            genderIcon.setImageResource(R.drawable.p_boy_whight);
            genderLayout.setBackgroundResource(R.drawable.bg_male_age);
        } else if (gender != null && gender.equals("女")) {
            genderIcon.setImageResource(R.drawable.p_girl_whight);
            genderLayout.setBackgroundResource(R.drawable.bg_female_age);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putLong("uid", uid);
    }

    @Override
    public void showBasicInfo(String gender, String age, String constellation, String interest, String localFrom, int skillRes) {


        // rootView is null before onCreateView, so data delivered before then is dropped rather
        // than written into missing views.
        if (rootView != null) {

            setGender(gender);

            ageView.setText(age);
            constellationView.setText(constellation);
            // An empty interest or location shows a placeholder text instead of a blank label.
            if (!CollectionUtils.isEmpty(interest)) {
                interestView.setText(interest);
            } else {
                interestView.setText("暂未设置");
            }


            if (!CollectionUtils.isEmpty(localFrom)) {
                localView.setText(localFrom);

            } else {
                localView.setText("暂未设置");
            }

            // On one's own page the bottom bar is hidden whatever the skills. On another user's
            // page the bar shows, but a skill count of 0 hides both the skills section and the
            // speed_order button.
            if (presenter.isSelf()) {


                rootView.findViewById(R.id.bottom_layout).setVisibility(View.GONE);
                moreButton.setImageResource(R.drawable.icon_bianji);
                if (presenter.getSkillCount() == 0) {

                    rootView.findViewById(R.id.person_).setVisibility(View.GONE);

                } else {
                    rootView.findViewById(R.id.person_).setVisibility(View.VISIBLE);

                }
            } else {
                rootView.findViewById(R.id.bottom_layout).setVisibility(View.VISIBLE);
                moreButton.setImageResource(R.drawable.ico_more__wight);

                if (presenter.getSkillCount() == 0) {

                    rootView.findViewById(R.id.person_).setVisibility(View.GONE);
                    rootView.findViewById(R.id.speed_order).setVisibility(View.GONE);

                } else {

                    rootView.findViewById(R.id.person_).setVisibility(View.VISIBLE);
                    rootView.findViewById(R.id.speed_order).setVisibility(View.VISIBLE);

                }

            }
            // The adapter reads its count and rows from the presenter, so this refresh is what
            // makes the list show the loaded skills.
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }

    }

    @Override
    public void showHeaderInfo(String avatar, String name, String qianming, long uid) {

        if (rootView != null) {
            // The avatar is loaded into the header background view, with a default portrait
            // drawable passed to the loader.
            ImageLoader.getInstance().loadImage(avatar, headerBg, ImageConfig.portraitConfig(), R.drawable.default_portrait_big);

            nameView.setText(name);
            if (!CollectionUtils.isEmpty(qianming)) {
                signatureView.setText(qianming);

            } else {
                signatureView.setText("这老板很吝啬，一句话都没留下");

            }

            titleView.setText(name);

            // This uid is the method parameter, which shadows the field, so the id shown is
            // whatever the presenter passes in.
            yyidView.setText(String.valueOf(uid));
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                getActivity().finish();
                break;
            case R.id.header_bg:

                // Opens the photo viewer only when the presenter has a non-empty avatar URL;
                // otherwise a toast says none is uploaded.
                if (!CollectionUtils.isEmpty(presenter.getAvatarUrl())) {
                    NavigationUtils.toPhotoDisplay(getActivity(), presenter.getAvatarUrl());
                } else {
                    showToast("用户还没有上传头像");
                }

                break;
            case R.id.more:
                // On one's own page the more button leads to profile editing; on anyone else's it
                // opens the report menu.
                if (presenter.isSelf()){
                    NavigationUtils.toPersonalInfo((Context) getActivity());
                }else
                showReportDialog(getActivity());
                break;

        }
    }

    protected ProfilePresenter newPresenter() {
        return new ProfilePresenter();
    }


    /**
     * Holds no row data of its own: the count, texts and image of each row all come from the
     * presenter by position.
     */
    public class SkillAdapter extends RecyclerView.Adapter implements View.OnClickListener {

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindSkillViewHolder(((SkillViewHolder) holder), position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createSkillViewHolder(parent, viewType);
        }

        public SkillViewHolder createSkillViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.skill_item_layout, parent, false);

            // Listeners are set once per created holder; the adapter itself handles clicks for every row.
            v.findViewById(R.id.item_layout).setOnClickListener(this);
            v.findViewById(R.id.skill_pic).setOnClickListener(this);
            return new SkillViewHolder(v);
        }

        public void bindSkillViewHolder(SkillViewHolder holder, int position) {

            holder.priceView.setText(presenter.getSkillPrice(position));
            // The label wraps the presenter's order count in fixed text, and the unit line
            // prefixes the price unit with a slash.
            holder.countView.setText("接单" + presenter.getOrderCount(position) + "次");
            holder.title.setText(presenter.getSkillTitle(position));
            holder.price1View.setText("/" + presenter.getPriceUnit(position));
            // The position goes into the tag so that the one shared click listener can tell rows
            // apart; when a holder is rebound to another row, the tag is overwritten.
            holder.itemLayout.setTag(position);
            holder.skillPic.setTag(position);
            ImageLoader.getInstance().loadImage(presenter.getSkillImageUrl(position), holder.skillPic, ImageConfig.skillImageConfig(), R.drawable.logo);


        }

        @Override
        public int getItemCount() {
            return presenter.getSkillCount();
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.item_layout:
                    // The tag is the Integer set in bindSkillViewHolder, and unboxing it gives the
                    // row position passed to openSkill.
                    int pos = (int) v.getTag();
                    presenter.openSkill(getActivity(), pos);

                    break;
                case R.id.skill_pic:
                    int poss = (int) v.getTag();
                    // Follows the same rule as the avatar click: an empty image URL shows a toast
                    // instead of the photo viewer.
                    if (!CollectionUtils.isEmpty(presenter.getSkillImageUrl(poss))) {
                        NavigationUtils.toPhotoDisplay(getActivity(), presenter.getSkillImageUrl(poss));
                    } else {
                        showToast("用户还没有上传技能介绍图");
                    }


                    break;
            }
        }
    }

    /**
     * Finds the row's views once, when the holder is created, so binding does not search the
     * layout again.
     */
    public class SkillViewHolder extends RecyclerView.ViewHolder {
        private View itemLayout;

        public RecycleImageView skillPic;
        public TextView title;
        private TextView countView;
        private TextView priceView;
        private TextView price1View;

        public SkillViewHolder(View itemView) {
            super(itemView);

            skillPic = ((RecycleImageView) itemView.findViewById(R.id.skill_pic));
            title = ((TextView) itemView.findViewById(R.id.title));
            countView = ((TextView) itemView.findViewById(R.id.count));
            priceView = ((TextView) itemView.findViewById(R.id.price));
            price1View = ((TextView) itemView.findViewById(R.id.price1));

            itemLayout = itemView.findViewById(R.id.item_layout);
        }
    }

    @Override
    public void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldX, int oldY) {

        Logger.debug(this, "onScrollChanged" + " y=" + y + " " + DisplayUtils.getInstance().getHeadHeight() + " isTop=" + scrolledPastHeader);

        // switch the title bar between its transparent and opaque look once the header is scrolled past
        if (y > DisplayUtils.getInstance().getHeadHeight() && !scrolledPastHeader) {
            // Example: with a header height of 500, y=501 sets the flag and applies the opaque
            // look once. Later events with y above 500 change nothing until y falls to 500 or
            // below.
            scrolledPastHeader = true;
            // In ARGB, 0xffffffff is fully opaque white.
            titleLayout.setBackgroundColor(0xffffffff);
            backButton.setImageResource(R.drawable.ico_back_black);
            titleView.setVisibility(View.VISIBLE);

            if (presenter.isSelf()) {
                // The title-bar icon follows isSelf, just as the more button's icon does in
                // initViews.
                titleMoreButton.setImageResource(R.drawable.icon_bianji_black);

            } else {

                titleMoreButton.setImageResource(R.drawable.ico_more_black);
            }

        } else if (y <= DisplayUtils.getInstance().getHeadHeight() && scrolledPastHeader) {

            scrolledPastHeader = false;

            // 0xffffff has an alpha of 0, so the title bar becomes fully transparent again and the
            // header shows through.
            titleLayout.setBackgroundColor(0xffffff);
            backButton.setImageResource(R.drawable.ico_back_wight);
            titleView.setVisibility(View.INVISIBLE);
            if (presenter.isSelf()) {
                titleMoreButton.setImageResource(R.drawable.icon_bianji);

            } else {

                titleMoreButton.setImageResource(R.drawable.ico_more__wight);
            }


        }

    }


    /**
     * Offers a single report entry. Choosing it checks login first, then the network, and only
     * then opens the menu of reasons.
     */
    private void showReportDialog(Context context) {
        MenuItem itemMan = new MenuItem("举报", new MenuItem.Callback() {
            @Override
            public void onSelected() {

                if (!isLoggedIn()) {
                    navigateToLogin();
                } else if (!isNetworkAvailable()) {
                    Toast.makeText(getContext(), "网络不可用", Toast.LENGTH_SHORT).show();
                } else {
                    showComplaintDialog();
                }
            }
        });

        List<MenuItem> items = new ArrayList<>();
        items.add(itemMan);

        getDialog().showMenu(items, "取消");
    }

    /**
     * Each reason sends its own label to presenter.report; the result comes back through
     * onReportRes or onReportError.
     */
    private void showComplaintDialog() {
        MenuItem itemPolitically = new MenuItem("政治敏感", new MenuItem.Callback() {
            @Override
            public void onSelected() {
                presenter.report("政治敏感");
            }
        });

        MenuItem itemVulgar = new MenuItem("色情低俗", new MenuItem.Callback() {
            @Override
            public void onSelected() {
                presenter.report("色情低俗");
            }
        });
        MenuItem itemAD = new MenuItem("广告骚扰", new MenuItem.Callback() {
            @Override
            public void onSelected() {
                presenter.report("广告骚扰");
            }
        });


        List<MenuItem> items = new ArrayList<>();
        items.add(itemPolitically);
        items.add(itemVulgar);
        items.add(itemAD);

        getDialog().showMenu(items, "取消");
    }

    /**
     * Receives IProfileClient notifications on the UI thread. A res of 0 shows a success toast,
     * and any other value shows the message that came with the notification.
     */
    @NotificationBinding.NotifyObserver(clientClass = IProfileClient.class, threadMode = ThreadMode.UI)
    public void onReportRes(int res, String message) {
        if (res == 0) {
            showToast("举报成功");
        } else {
            showToast(message);
        }
    }

    @NotificationBinding.NotifyObserver(clientClass = IProfileClient.class, threadMode = ThreadMode.UI)
    public void onReportError() {
        // Handles the case where the report request fails without a result code and reports a
        // network problem.
        showToast("举报失败，请检查网络");
    }

}
