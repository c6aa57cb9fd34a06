/*
 * Shows a popup card for one user, with avatar, nick, signature, age, gender, a list of skills and
 * action buttons, and closes it when a seat operation on that user succeeds. onCreate reads uid
 * and the from type from saved state or arguments. onCreateView inflates the layout, finds the
 * views, wires the clicks, then passes uid and fromType to the presenter and asks it to load data.
 * The presenter fills the card through the UserInfoView callbacks, and skill rows read their
 * content from the presenter by position. The NotifyObserver methods get room seat results on the
 * UI thread and act only on results for this uid.
 */
package com.yy.peiwan.profile.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.yy.common.Image.ImageConfig;
import com.yy.common.Image.ImageLoader;
import com.yy.common.mLog.Logger;
import com.yy.common.notification.ThreadMode;
import com.yy.common.notification.NotificationBinding.NotifyObserver;
import com.yy.mobile.image.CircleImageView;
import com.yy.mobile.image.RecycleImageView;
import com.yy.common.util.CollectionUtils;
import com.yy.core.auth.AuthManager;
import com.yy.core.room.BossRoomCore;
import com.yy.core.room.RoomCore;
import com.yy.core.room.RoomV2Core;
import com.yy.core.room.client.IBossRoomClient;
import com.yy.core.room.client.IRoomV2Client;
import com.yy.core.room.protocol.LetUpDownInfo;
import com.yy.core.room.protocol.PeiUpdownInfo;
import com.yy.core.room.protocol.UpDownInfo;
import com.yy.core.statistics.StatisticsReporter;
import com.yy.peiwan.R;
import com.yy.peiwan.baseui.mvp.BasePresenter;
import com.yy.peiwan.baseui.mvp.BaseMvpPopupFragment;
import com.yy.peiwan.baseui.widget.dialog.ConfirmDialog;
import com.yy.peiwan.baseui.widget.dialog.MenuItem;
import com.yy.peiwan.baseui.widget.toast.ToastUtils;
import com.yy.peiwan.profile.presenter.UserInfoPresenter;
import com.yy.peiwan.util.NavigationUtils;

import java.util.ArrayList;
import java.util.List;

public class UserInfoCard extends BaseMvpPopupFragment implements View.OnClickListener, UserInfoView {

    /**
     * Assigned only in createUserInfoPresenter; onCreateView, every click handler and the skill
     * adapter read this field directly.
     */
    private UserInfoPresenter userInfoPresenter;
    /**
     * Stays 0 when neither saved state nor arguments supply "uid"; the seat handlers below compare
     * event uids against it.
     */
    private long uid;
    /**
     * Falls back to Version_New.mType when "from" is absent, as with the single-argument factory;
     * showActionMenu checks it against Version_Boss_Wait.
     */
    private long fromType;
    private View rootView;

    private View xiazuoLayout;
    private View chatLayout;
    private View pageLayout;
    private View manageLayout;

    private RecyclerView skillList;
    private SkillAdapter skillAdapter;
    private LinearLayoutManager layoutManager;

    private CircleImageView headImage;
    private TextView nameText;
    private TextView ageText;
    private TextView signText;
    private View genderLayout;
    private ImageView genderImage;
    /**
     * Created lazily on the first showActionMenu call and reused afterwards, keeping the context
     * from that first call.
     */
    private ConfirmDialog menuDialog;

    @Override
    protected BasePresenter createPresenter() {
        return createUserInfoPresenter();
    }

    /**
     * Puts only "uid" in the arguments, so onCreate uses the Version_New default for fromType.
     */
    public static UserInfoCard newInstance(long uid) {
        UserInfoCard userInfoCard =new UserInfoCard();
        Bundle bundle = new Bundle();
        bundle.putLong("uid", uid);
        userInfoCard.setArguments(bundle);
        return userInfoCard;
    }

    public static UserInfoCard newInstance(long uid,long from) {
        UserInfoCard userInfoCard =new UserInfoCard();
        Bundle bundle = new Bundle();
        bundle.putLong("uid", uid);
        bundle.putLong("from", from);
        userInfoCard.setArguments(bundle);
        return userInfoCard;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Tapping outside the window closes the card, and the transparent window background leaves
        // only the inflated layout visible.
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.setCanceledOnTouchOutside(true);
        dialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Saved state wins over the arguments because onSaveInstanceState writes both keys, so a
        // recreated card restores the values it last held.
        if (savedInstanceState != null) {
            uid = savedInstanceState.getLong("uid");
            fromType = savedInstanceState.getLong("from",RoomCore.VersionType.Version_New.mType);
        }else
        {
            Bundle bundle = getArguments();
            if (bundle != null) {
                uid = bundle.getLong("uid");
                fromType = bundle.getLong("from",RoomCore.VersionType.Version_New.mType);
            }
        }
        // Reported each time onCreate runs, so recreating the fragment sends it again.
        StatisticsReporter.getInstance().report(AuthManager.getInstance().getUserId(), "0302", "0001");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_user_info_card, container, false);
        // initViews must run before bindClickListeners, which dereferences the layout fields it
        // assigns; init must also precede loadData so the presenter knows which user to load.
        initViews();
        bindClickListeners();
        userInfoPresenter.init(uid,fromType);
        userInfoPresenter.loadData();
        return rootView;
    }

    private void bindClickListeners() {
        xiazuoLayout.setOnClickListener(this);
        chatLayout.setOnClickListener(this);
        pageLayout.setOnClickListener(this);
        manageLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Matches the clicked view by reference. Chat and page navigate and then dismiss, manage
        // opens the menu and leaves the card open, and xiazuo is left to the presenter. headImage
        // reaches this method because initViews sets the listener on it.
        if (view == xiazuoLayout){
            userInfoPresenter.onXiazuoClick();
        } else if (view == chatLayout){
            NavigationUtils.toPersonalChatByUid(getActivity(), uid);
            dismissSafely();
            StatisticsReporter.getInstance().report(AuthManager.getInstance().getUserId(), "0302", "0002");
        } else if (view == pageLayout){
            NavigationUtils.toPersonPage(getActivity(), uid);
            StatisticsReporter.getInstance().report(AuthManager.getInstance().getUserId(), "0302", "0004");
            dismissSafely();
        }else if (view == manageLayout){
            showActionMenu(getContext());
        }else if (view == headImage){
            NavigationUtils.toPersonPage(getActivity(), uid);
            dismissSafely();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saving both keys lets onCreate take its saved-state branch after the fragment is
        // recreated.
        super.onSaveInstanceState(outState);
        outState.putLong("uid",uid);
        outState.putLong("from",fromType);
    }

    /**
     * A subclass that overrides this must still assign userInfoPresenter, since the rest of the
     * class reads the field and not the returned value.
     */
    protected UserInfoPresenter createUserInfoPresenter() {
        userInfoPresenter =new UserInfoPresenter();
        return userInfoPresenter ;
    }

    @Override
    public void showUserInfo(String headPic, String nick, String sign) {
        ImageLoader.getInstance().loadImage(headPic, headImage, ImageConfig.defaultConfig(), R.drawable.default_portrait);
        nameText.setText(nick);
        // An empty signature is replaced by a fixed placeholder text, so the line never shows
        // blank.
        if (CollectionUtils.isEmpty(sign)){
            signText.setText("这老板很吝啬，一句话都没留下");
        }else {
            signText.setText(sign);
        }
    }

    @Override
    public void showGender(String gender) {
        setGenderIcon(gender);
    }

    @Override
    public void showAge(String age) {
        ageText.setText(age);
    }

    /**
     * GONE rather than INVISIBLE, so a hidden button takes no space in the layout; the two setters
     * below work the same way.
     */
    @Override
    public void setXiazuoVisible(boolean visible) {
        if (visible){
            xiazuoLayout.setVisibility(View.VISIBLE);
        }else {
            xiazuoLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void setManageVisible(boolean visible) {
        if (visible){
            manageLayout.setVisibility(View.VISIBLE);
        }else {
            manageLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void setChatVisible(boolean visible) {
        if (visible){
            chatLayout.setVisibility(View.VISIBLE);
        }else {
            chatLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void refreshSkills() {
        // Guards against the presenter calling back before initViews has created the adapter.
        if (skillAdapter != null) {
            skillAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Both loading hooks are empty, so the card shows no progress indicator while data loads.
     */
    @Override
    public void onShowLoadingProgressbar() {
    }

    @Override
    public void onHideLoadingProgressbar() {
    }

    /**
     * If gendar is null or matches no branch, the icon and its background keep whatever the layout
     * set.
     */
    private void setGenderIcon(String gendar) {
        if (gendar != null && gendar.equals("")) {
            genderImage.setImageResource(R.drawable.p_boy_whight);
            genderLayout.setBackgroundResource(R.drawable.bg_male_age);
        }else if (gendar != null && gendar.equals("")) {
            genderImage.setImageResource(R.drawable.p_girl_whight);
            genderLayout.setBackgroundResource(R.drawable.bg_female_age);
        }
    }

    private void initViews(){
        xiazuoLayout = rootView.findViewById(R.id.xiazuo_layout);
        chatLayout = rootView.findViewById(R.id.chat_layout);
        pageLayout = rootView.findViewById(R.id.page_layout);
        manageLayout = rootView.findViewById(R.id.manage_layout);

        skillList = (RecyclerView) rootView.findViewById(R.id.skill_list);
        skillAdapter = new SkillAdapter();
        // Vertical list; getItemCount asks the presenter, so the list stays empty until it has
        // skills to report.
        layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        skillList.setLayoutManager(layoutManager);
        skillList.setAdapter(skillAdapter);


        headImage = (CircleImageView) rootView.findViewById(R.id.user_head);
        nameText = (TextView)rootView.findViewById(R.id.person_page_name);
        ageText = (TextView)rootView.findViewById(R.id.age);
        genderImage = (ImageView)rootView.findViewById(R.id.gendar);
        genderLayout = rootView.findViewById(R.id.gendar_layout);
        signText =(TextView)rootView.findViewById(R.id.user_card_sign);
        // The close button gets its own listener and does not go through onClick.
        rootView.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismissSafely();
            }
        });

        headImage.setOnClickListener(this);
    }

    /**
     * Builds a two-item menu: a seat-removal item and a force-sit item. Each callback calls the
     * presenter and then dismisses the card.
     */
    private void showActionMenu(Context context) {
        MenuItem xiazuo = null;
        // Users in the V2 room's uid list are removed through removeFromV2Seat; all others go
        // through removeFromSeat.
        if (BaseRoomIsInPpList()){
            xiazuo = new MenuItem("", new MenuItem.Callback() {
                @Override
                public void onSelected() {
                    userInfoPresenter.removeFromV2Seat();
                    dismissSafely();
                }
            });
        }else {
            xiazuo = new MenuItem("", new MenuItem.Callback() {
                @Override
                public void onSelected() {
                    userInfoPresenter.removeFromSeat();
                    dismissSafely();
                }
            });
        }
        String title = "";
        // Only the force-sit title depends on fromType; the action is forceSit in both cases.
        if (fromType == RoomCore.VersionType.Version_Boss_Wait.mType){
            title = "";
        }else {
            title = "";
        }

        MenuItem forceSitItem = new MenuItem(title, new MenuItem.Callback() {
            @Override
            public void onSelected() {
                userInfoPresenter.forceSit();
                dismissSafely();
            }
        });
        List<MenuItem> list = new ArrayList<>();
        list.add(xiazuo);
        list.add(forceSitItem);
        if(menuDialog == null){
            menuDialog = new ConfirmDialog(context);
        }

        // The list is rebuilt on every call, so the V2 membership check and fromType are read
        // again each time the menu opens.
        menuDialog.show(list, "");
    }

    // whether this user is in the uid list of the V2 room
    private boolean BaseRoomIsInPpList() {
        // Checks the size before contains; both calls go to the same RoomV2Core instance.
        return RoomV2Core.getInstance().uidList.size() > 0 &&
                RoomV2Core.getInstance().uidList.contains(uid);
    }

    /**
     * Inner class, so it reads the card's presenter for every count and cell. The adapter itself
     * is the click listener for all rows.
     */
    public  class SkillAdapter extends RecyclerView.Adapter implements View.OnClickListener {
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindHolder((SkillViewHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(parent,viewType);
        }

        public SkillViewHolder createHolder(ViewGroup parent, int viewType) {
            final Context context = parent.getContext();
            View view = LayoutInflater.from(context).inflate(R.layout.user_card_skill_item, parent, false);
            SkillViewHolder holder = new SkillViewHolder(view);
            // The listener is attached once, when the row is created. The position comes from the
            // tag set in bindHolder, so recycled rows report where they currently sit.
            view.findViewById(R.id.item_root).setOnClickListener(this);
            return holder;
        }

        public void bindHolder(SkillViewHolder holder, int position) {
            holder.skillName.setText(userInfoPresenter.getSkillName(position));
            ImageLoader.getInstance().loadImage(userInfoPresenter.getSkillPicUrl(position),holder.skillPic, ImageConfig.defaultConfig(), com.yy.peiwan.R.drawable.logo);
            holder.skillPrice.setText(userInfoPresenter.getSkillPrice(position));
            // The tag is rewritten on every bind. A row created for position 0 and later rebound
            // to position 5 then passes 5 to onSkillClick.
            holder.itemRoot.setTag(position);
        }

        @Override
        public int getItemCount() {
            return userInfoPresenter.getSkillCount();

        }

        @Override
        public void onClick(View view) {
            switch (view.getId()){
                case R.id.item_root:
                    // The tag holds the boxed Integer set in bindHolder; the cast unboxes it.
                    int pos = (int) view.getTag();
                    userInfoPresenter.onSkillClick(pos);
                    // The card closes after every skill tap, after the presenter has handled it.
                    dismissSafely();
                    break;
                default:
            }
        }
    }

    /**
     * Looks up the child views once per created row so that binding does not search the tree
     * again.
     */
    public  class SkillViewHolder extends RecyclerView.ViewHolder {
        public RecycleImageView skillPic;
        public TextView skillName;
        private TextView skillPrice;
        private View itemRoot;

        public SkillViewHolder(View itemView) {
            super(itemView);
            skillPic = (RecycleImageView) itemView.findViewById(R.id.item_pic);
            skillName = (TextView) itemView.findViewById(R.id.skill_name);
            skillPrice = (TextView) itemView.findViewById(R.id.skill_price);
            itemRoot = itemView.findViewById(R.id.item_root);
        }
    }

    @NotifyObserver(client = IRoomV2Client.class, mode = ThreadMode.UI)
    public void onDownSeatByJiedai(PeiUpdownInfo peiUpdownInfo) {
        Logger.info("UserInfoCard","onDownSeatByJiedai"+peiUpdownInfo);
        // Seat events arrive for all users, so events for other uids, and null events, are
        // ignored.
        if ( peiUpdownInfo == null || peiUpdownInfo.userUid != uid){
            return;
        }
        // A result of 0 counts as success: it shows a toast and closes the card. Any other result
        // shows a toast and leaves the card open.
        if (peiUpdownInfo.result == 0){
            ToastUtils.show("");
            dismissSafely();
        }else {
            showToast("");
        }
    }

    @NotifyObserver(client = IRoomV2Client.class, mode = ThreadMode.UI)
    public void onPeipeiDownSeat(UpDownInfo upDownInfo) {
        Logger.info("UserInfoCard","onPeipeiDownSeat"+upDownInfo);
        if ( upDownInfo == null || upDownInfo.uid != uid){
            return;
        }
        if (upDownInfo.result == 0){
            ToastUtils.show("");
            dismissSafely();
        }else {
            showToast("");
        }
    }

    @NotifyObserver(client = IRoomV2Client.class, mode = ThreadMode.UI)
    public void onBossDownSeat(UpDownInfo upDownInfo) {
        Logger.info("UserInfoCard","onBossDownSeat"+upDownInfo);
        if ( upDownInfo == null || upDownInfo.uid != uid){
            return;
        }
        // Unlike the other handlers, success here closes the card without a toast.
        if (upDownInfo.result == 0){
            dismissSafely();
        }else {
            showToast("");
        }
    }

    @NotifyObserver(client = IBossRoomClient.class, mode = ThreadMode.UI)
    public void onUpdownRsp(UpDownInfo upDownInfo) {
        Logger.info("UserInfoCard","UpDownInfo"+upDownInfo);
        if ( upDownInfo == null || upDownInfo.uid != uid){
            return;
        }
        // Both conditions must hold. A result of 0 with a different opeType still reaches the else
        // branch and shows the failure toast.
        if (upDownInfo.result == 0 && upDownInfo.opeType == BossRoomCore.OperType.downSeat.mType){
            ToastUtils.show("");
            dismissSafely();
        }else {
            showToast("");
        }
    }

    @NotifyObserver(client = IBossRoomClient.class, mode = ThreadMode.UI)
    public void onGetUpDownInfo(LetUpDownInfo letUpDownInfo) {
        Logger.info("UserInfoCard","onGetUpDownInfo"+letUpDownInfo);
        // Matches on beOperatedUid, the user being operated on, rather than a plain uid field.
        if (letUpDownInfo == null || letUpDownInfo.beOperatedUid != uid){
            return;
        }
        // Uses the same rule as onUpdownRsp: only a successful downSeat closes the card.
        if (letUpDownInfo.result == 0 && letUpDownInfo.opeType == BossRoomCore.OperType.downSeat.mType){
            ToastUtils.show("");
            dismissSafely();
        }else {
            showToast("");
        }
    }

}
