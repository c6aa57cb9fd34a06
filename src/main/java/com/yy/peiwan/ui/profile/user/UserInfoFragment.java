/*
 * Shows one user's profile page: it works out which uid to show from the fragment arguments, fills
 * the header with nickname, id, avatar and a blurred copy of the avatar, and picks which of the
 * add-friend, accept-request and chat buttons appear. Data first comes from the user core's cache
 * in queryUserInfo and then through the onRequestDetailUserInfo event, and both paths go through
 * updateView, which ignores results for any other uid. A HeaderScrollHelper fed by the
 * TouchCallbackLayout drives the collapsible header through scrollListener, which moves the header
 * and tab strip together and fades the header content. onCreate must run before onCreateView,
 * because initViews reads isSelf and friendImInfos set there.
 */
package com.yy.peiwan.ui.profile.user;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.duowan.mobile.utils.FileUtils;
import com.yy.mobile.app.AppInfo;
import com.yy.mobile.list.ListItem;
import com.yy.mobile.http.RequestError;
import com.yy.mobile.http.ErrorListener;
import com.yy.mobile.http.ResponseListener;
import com.yy.mobile.image.RecycleImageView;
import com.yy.mobile.image.RoundCornerImageView;
import com.yy.mobile.image.ImageOptions;
import com.yy.mobile.image.ImageInterceptor;
import com.yy.mobile.image.ImageLoader;
import com.yy.mobile.image.ImageInfo;
import com.yy.mobile.image.ImageResponse;
import com.yy.mobile.stackblur.NativeBlurProcess;
import com.yy.mobile.ui.widget.SimpleTitleBar;
import com.yy.mobile.ui.widget.headerviewpager.TouchCallbackLayout;
import com.yy.mobile.ui.widget.headerviewpager.HeaderDelegateImpl;
import com.yy.mobile.ui.widget.headerviewpager.HeaderDelegateHost;
import com.yy.mobile.ui.widget.headerviewpager.HeaderScrollHelper;
import com.yy.mobile.ui.widget.headerviewpager.HeaderViewDelegate;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.log.Logger2;
import com.yy.mobile.util.ScreenUtil;
import com.yy.peiwan.R;
import com.yy.peiwan.ui.BaseActivity;
import com.yy.peiwan.ui.BaseFragment;
import com.yy.peiwan.ui.accounts.GameNickAdapter;
import com.yy.peiwan.ui.accounts.item.GameNickItem;
import com.yy.peiwan.ui.home.FaceHelper;
import com.yy.peiwan.ui.im.addfriend.AddFriendStrategyManager;
import com.yy.peiwan.ui.utils.ActivityNavigator;
import com.yy.peiwan.ui.widget.dialog.DeleteNickDialogItem;
import com.yy.peiwan.ui.widget.dialog.DialogItem;
import com.yy.peiwan.ui.widget.dialog.DialogManager;
import com.garvato.core.CoreError;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreFactory;
import com.garvato.core.CoreManager;
import com.garvato.core.im.IImFriendClient;
import com.garvato.core.im.IImFriendCore;
import com.garvato.core.im.ImFriendInfo;
import com.garvato.core.strategy.model.GameNickInfo;
import com.garvato.core.user.IUserClient;
import com.garvato.core.user.UserInfo;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Acts as a HeaderDelegateHost, so the header scrolling code can ask it for the scrolling view
 * (scrollView) and for the HeaderDelegateImpl that decides whether that view is being dragged.
 */
public class UserInfoFragment extends BaseFragment implements HeaderDelegateHost {

    /**
     * Starts at -1 until onCreate reads the arguments, and a value of 0 is replaced by the
     * logged-in uid in resolveUid. Event handlers compare incoming uids against this value.
     */
    private long yyUid = -1;
    /**
     * Refreshed from the friend core in each successful updateView and set to false by any
     * delete-friend notice. While it is true, the add-friend button does nothing and the more menu
     * gets a delete entry.
     */
    private boolean isFriend = false;
    private long groupId = -1;
    /**
     * onCreate replaces this with the parcelable list from the arguments, so it becomes null when
     * that key is absent. When it is non-null, its first entry supplies the uid to show.
     */
    private ArrayList<ImFriendInfo> friendImInfos = new ArrayList<>();
    private View rootView;
    /**
     * 顶部 layout
     */
    private RecycleImageView headerBgImage;//背景大图
    private View headerOverlay;//封面
    /**
     * Fades the overlay from opaque to clear over two seconds after a header image finishes
     * loading from the network.
     */
    private ObjectAnimator overlayAnimator;
    private SimpleTitleBar titleBar;
    private TextView nickTitle;
    private RoundCornerImageView userHead;
    private TextView userChannelText;
    private TextView yyIdText;
    private View setButton;
    private UserInfo userInfo;//个人信息
    /**
     * Set by updateView from whether the 640 px url is non-empty, and checked by the avatar click
     * before opening a preview.
     */
    private boolean hasCustomIcon = false;//是否有自定义头像
    private View passAuthButton;
    private View chatButton;
    private TextView addFriendButton;
    private BaseActivity baseActivity;
    /**
     * Computed after the uid is resolved in onCreate and again on login. initViews reads it for
     * the channel label and game-nick tips, and updateView reads it to choose the buttons and the
     * menu.
     */
    private boolean isSelf = false;

    /**
     * Stores only the uid and the main-tab flag, so onCreate takes its last branch and reads
     * key_status, which Bundle.getInt returns as 0 when the caller did not add it.
     */
    public static UserInfoFragment newInstance(long yyuid, boolean stat) {
        Logger2.info(UserInfoFragment.class, "newInstance uid:%d", yyuid);
        UserInfoFragment f = new UserInfoFragment();
        Bundle arg = new Bundle();
        arg.putLong("key_yyuid", yyuid);
        arg.putBoolean("key_is_in_main_tab", stat);
        f.setArguments(arg);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Logger2.info(this, "onCreate");
        super.onCreate(savedInstanceState);
        // The host must be a BaseActivity, because the cast throws a ClassCastException for any
        // other activity.
        baseActivity = (BaseActivity) getActivity();
        if (getArguments() != null) {
            try {
                // The old list is emptied, and then the field is replaced by whatever the
                // arguments hold, which is null when the key is missing.
                if (friendImInfos != null) {
                    friendImInfos.clear();
                }
                friendImInfos = getArguments().getParcelableArrayList("key_list_friendinfo");
            } catch (Exception e) {
                Logger2.warn(this, "getParcelableArrayList");
            }
            // Three ways to pick the uid: a friend-info list wins, then a key_flag of "1" (which
            // also reads the group id), otherwise key_yyuid together with key_status. A non-null
            // list must have at least one entry for get(0).
            if (friendImInfos != null) {
                yyUid = friendImInfos.get(0).id;
                Logger2.info(this, "friendImListinfos mmyid = " + yyUid);
            } else if (getArguments().getString("key_flag") != null && getArguments().getString("key_flag").equals("1")) {
                groupId = getArguments().getLong("key_gid");
                yyUid = getArguments().getLong("key_yyuid");
                Logger2.info(this, "addGroup friendImListinfos mmyid = " + yyUid);
            } else {
                yyUid = getArguments().getLong("key_yyuid");
                // A value of 2 makes updateView show the accept button to a non-friend when no
                // key_flag of "1" is set.
                relationStatus = getArguments().getInt("key_status");
            }

            Logger2.debug(this, "get yyuid=" + yyUid);
            // resolveUid runs before isSelf is set here, so a uid of 0 is already replaced by the
            // logged-in uid when isSelf is computed.
            resolveUid(yyUid);

            isSelf = yyUid == CoreManager.getAuthCore().getUserId();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_user_info2, container, false);
        // initViews runs before initListener, so passAuthButton has already been found when
        // initListener attaches its click handler.
        initViews();
        initListener();
        return rootView;
    }


    @Override
    public void onResume() {
        Logger2.info(this, "onResume");
        super.onResume();

        FragmentActivity activity = getActivity();
        if (activity != null) {
            BaseActivity hostActivity = (BaseActivity) activity;
            if (BaseActivity.isForeground()) {
                queryUserInfo(resolveUid(yyUid));
            }
        }
    }

    /**
     * A uid of 0 means "the viewer", and it is replaced by the
     * logged-in uid. The result is written back to yyUid, so later event filtering uses it.
     */
    private long resolveUid(long uid) {
        if (uid == 0) {
            uid = CoreManager.getAuthCore().getUserId();
            Logger2.debug(this, "get yyuid=%d more time", uid);
        }
        yyUid = uid;
        return yyUid;
    }

    @Override
    public void onLoginSucceed(long uid) {
        Logger2.info(this, "onLoginSucceed uid:%d", uid);
        // Only isSelf is recomputed here. The channel label and game-nick views set in initViews,
        // and the buttons from the last updateView, keep their state until they are next set.
        isSelf = yyUid == CoreManager.getAuthCore().getUserId();
    }

    @Override
    public void onLogout() {
        Logger2.info(this, "onLogout");
        super.onLogout();
    }

    private void initViews() {
        headerBgImage = (RecycleImageView) rootView.findViewById(R.id.iv_header_bg);
        headerOverlay = rootView.findViewById(R.id.iv_header_bg_overlay);
        overlayAnimator = ObjectAnimator.ofFloat(headerOverlay, View.ALPHA, 1f, 0f);
        overlayAnimator.setDuration(2000);
        // When the fade ends, the overlay is set to GONE instead of being left in the layout at
        // zero alpha.
        overlayAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                Logger2.info(getContext(), "onAnimationEnd", "");
                headerOverlay.setVisibility(View.GONE);
            }
        });
        scrollView = (ScrollView) rootView.findViewById(R.id.user_info_delegate_ly);
        touchLayout = (TouchCallbackLayout) rootView.findViewById(R.id.fl_root);
        // touchEventListener forwards to headerScrollHelper, which is only created further down in
        // this method. This works because touch events are dispatched only after initViews
        // returns.
        touchLayout.setTouchEventListener(touchEventListener);
        headerView = rootView.findViewById(R.id.rl_header);
        headerContent = rootView.findViewById(R.id.layout_user_info_header);
        // Kept so that the pre-Honeycomb paths in collapseHeader and expandHeader can move the
        // header by its top margin instead of by translation.
        headerLayoutParams = (FrameLayout.LayoutParams) headerView.getLayoutParams();
        tabLayout = rootView.findViewById(R.id.user_info_tab_layout);
        chatButton = rootView.findViewById(R.id.btn_chat);
        chatButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks the network first, then login, sending a logged-out user to the login
                // screen. Chat opens only if the friend core still lists yyUid as a friend;
                // otherwise the click has no effect.
                if (!checkNetToast()) {
                    return;
                }

                if (!isLogined()) {
                    ActivityNavigator.toLogin(getContext(), true, false);
                    return;
                }
                if (CoreManager.getCore(IImFriendCore.class).isMyFriend(yyUid)) {
                    ActivityNavigator.toChat(getActivity(), yyUid);
                }
            }
        });
        passAuthButton = rootView.findViewById(R.id.btn_pass_auth);
        addFriendButton = (TextView) rootView.findViewById(R.id.btn_add_friend);
        addFriendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isFriend comes from the last updateView. The report call runs before addFriend,
                // and addFriend's own network and login checks may still stop the request.
                if (isFriend) {
                    return;
                }
                CoreManager.getDotApiCore().reportBaseData(200300);
                addFriend(yyUid);
            }
        });
        userChannelText = (TextView) rootView.findViewById(R.id.user_channel_item);
        // Relies on isSelf, which onCreate set before the view was built.
        userChannelText.setText(isSelf ? R.string.gamevoice_mine_mobile_channel : R.string.gamevoice_his_mobile_channel);
        userChannelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        titleBar = (SimpleTitleBar) rootView.findViewById(R.id.title_bar);
        nickTitle = (TextView) rootView.findViewById(R.id.nick_title);
        userHead = (RoundCornerImageView) rootView.findViewById(R.id.user_head);
        yyIdText = (TextView) rootView.findViewById(R.id.user_yyid);
        setButton = rootView.findViewById(R.id.set_ib);
        setButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMoreDialog();
            }
        });
        userHead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A preview opens only after updateView has found a non-empty 640 px url. An icon
                // index of 999, or of zero or below, is previewed at that url; any other index is
                // only logged.
                if (hasCustomIcon && userInfo != null) {
                    if (userInfo.iconIndex == 999 || userInfo.iconIndex <= 0) {
                        //查看大图
                        ActivityNavigator.toImagePreview(baseActivity, userInfo.iconUrl_640_640);
                    } else {
                        Logger2.info(getContext(), "系统头像不可查看大图");
                    }
                }
            }
        });
        // Sets the distance the header can collapse: its layout height minus the navigation bar
        // and the status bar. For example, a 300 px header with a 56 px bar and a 24 px status bar
        // gives 220 px.
        headerHeight = getResources().getDimensionPixelSize(R.dimen.user_info_header_layout_height)
                - getResources().getDimensionPixelSize(R.dimen.navigation_bar_height) - ScreenUtil.getStatusBarHeight(getContext());
        headerScrollHelper = new HeaderScrollHelper(baseActivity, scrollListener);
        titleBar.setLeftButton(R.drawable.icon_nav_back, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (baseActivity != null) {
                    baseActivity.finish();
                }
            }
        });
        // Opening one's own uid from a friend-info list shows a toast and finishes the activity.
        // The early return skips the tab offset and the game-nick setup for this closing fragment.
        if (friendImInfos != null) {
            if (friendImInfos.get(0).id == CoreManager.getAuthCore().getUserId()) {
                toast("自己不能加自己哦！", Toast.LENGTH_LONG);
                baseActivity.finish();
                return;
            }
        } else if (getArguments().getString("key_flag") != null && getArguments().getString("key_flag").equals("1")) {
        }
        // The tab strip starts pushed down by headerHeight, which matches the expanded state that
        // expandHeader restores on Honeycomb and later.
        tabLayout.setTranslationY(headerHeight);
        initGameNickView();
    }

    @Override
    public void initListener() {
        passAuthButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends an accept for the pending add request from yyUid, passing 1, three nulls
                // and the Accept operator.
                CoreFactory.getCore(IImFriendCore.class).handleAddMeReq(
                        yyUid, 1, null, null, null, IImFriendCore.AddMeReqOperator.Accept);
            }
        });
    }

    //*****************************ui相关********************************//

    private void queryUserInfo(long yyUid) {
        // Shows cached data at once when there is any, then always asks for fresh details. The
        // answer comes back through onRequestDetailUserInfo and the same updateView.
        Logger2.debug(this, "queryUserInfo yyuid=" + yyUid);

        UserInfo cacheInfo = CoreManager.getUserCore().getCacheUserInfoByUid(yyUid);

        if (cacheInfo != null) {
            Logger2.debug(this, "queryUserInfo mCacheInfo=" + cacheInfo);
            updateView(yyUid, cacheInfo, null);
        }
        CoreManager.getUserCore().requestDetailUserInfo(yyUid, true);
    }

    @CoreEvent(coreClientClass = IUserClient.class)
    public void onRequestDetailUserInfo(long uid, UserInfo info, boolean isUseCache, CoreError err) {
        // Events for every uid arrive here, and updateView drops those for other uids, a null info
        // or any error.
        updateView(uid, info, err);
    }

    /**
     * Binds data only when the uid matches yyUid, info is non-null and err is null; anything else
     * is only logged. It can run twice per query, once from the cache and once from the network,
     * so each step overwrites the views and buildMoreMenu rebuilds the menu from an empty list.
     */
    private void updateView(long uid, UserInfo info, CoreError err) {
        Logger2.info(this, "updateView uid:%d info:%s", uid, info);
        if (uid == yyUid && info != null && err == null) {
            bindUserFace(info);

            nickTitle.setText(info.nickName);
            yyIdText.setText(info.yyId == 0 ? "" : String.valueOf(info.yyId));
            userInfo = info;
            // While the header is collapsed, passing alpha 1 makes the header content fully
            // transparent, because (1 - 1) to the power 1.5 is 0.
            if (!headerScrollHelper.isHeaderExpanded()) {
                updateHeaderAlpha(1f, true);
            }

            if (!StringUtils.isEmpty(info.iconUrl_640_640)) {
                hasCustomIcon = true;
            } else {
                hasCustomIcon = false;
            }

            isFriend = CoreFactory.getCore(IImFriendCore.class).isMyFriend(yyUid);

            buildMoreMenu();
            if (isSelf) {
                passAuthButton.setVisibility(View.GONE);
                chatButton.setVisibility(View.GONE);
                addFriendButton.setVisibility(View.GONE);
            } else {
                // For someone else: a key_flag of "1", or not being a friend, leads to the inner
                // check. There, the flag or any relationStatus other than 2 shows only add-friend,
                // while status 2 without the flag shows only accept. A friend without the flag
                // sees only chat. For example, a non-friend with status 2 and no flag sees the
                // accept button.
                if ((getArguments().getString("key_flag") != null && getArguments().getString("key_flag").equals("1")) || !isFriend) {
                    if (((getArguments().getString("key_flag") != null && getArguments().getString("key_flag").equals("1"))) || relationStatus != 2) {
                        passAuthButton.setVisibility(View.GONE);
                        chatButton.setVisibility(View.GONE);
                        addFriendButton.setVisibility(View.VISIBLE);
                    } else {
                        passAuthButton.setVisibility(View.VISIBLE);
                        chatButton.setVisibility(View.GONE);
                        addFriendButton.setVisibility(View.GONE);
                    }
                } else {
                    passAuthButton.setVisibility(View.GONE);
                    chatButton.setVisibility(View.VISIBLE);
                    addFriendButton.setVisibility(View.GONE);
                }
            }
        } else {
            Logger2.warn(this, "updateView error=" + err);
        }
    }

    /**
     * The round avatar and the blurred header both use the 100 px url and the icon index.
     * loadHeaderImage leaves the header unchanged for two index values.
     */
    private void bindUserFace(UserInfo info) {
        FaceHelper.loadFace(info.iconUrl_100_100, info.iconIndex, FaceHelper.FaceType.FriendFace, userHead,
                ImageOptions.defaultOptions(), R.drawable.default_portrait);
        loadHeaderImage(info.iconUrl_100_100, info.iconIndex);
    }

    @CoreEvent(coreClientClass = IImFriendClient.class)
    public void onRequestImDetailUserInfo(ImFriendInfo imFriendInfo, CoreError err) {
        // Only logs: a friend's matching info with a non-empty reserve1 is written to the log, and
        // errors become warnings. No view changes here.
        if (err == null) {
            if (CoreFactory.getCore(IImFriendCore.class).isMyFriend(yyUid) && imFriendInfo != null && imFriendInfo.id == yyUid) {
                if (!StringUtils.isEmpty(imFriendInfo.reserve1)) {
                    Logger2.info(this, "onRequestImDetailUserInfo:" + imFriendInfo.toString());
                }
            }
        } else {
            Logger2.warn(this, "onRequestImDetailUserInfo:", err);
        }
    }

    @CoreEvent(coreClientClass = IUserClient.class)
    public void onUploadPortrait(String uri, Map<String, String> urlList, RequestError err) {
        // Shows a newly uploaded portrait from the 100*100 entry of the url map, passing index -1
        // to both loaders, and only while logged in. The local file at uri is deleted whether or
        // not the upload succeeded.
        if (err == null && urlList != null && isLogined()) {
            FaceHelper.loadFace(urlList.get("100*100"), -1, FaceHelper.FaceType.FriendFace, userHead,
                    ImageOptions.defaultOptions(), R.drawable.default_portrait);
            loadHeaderImage(urlList.get("100*100"), -1);
        }
        FileUtils.deleteFile(uri);
    }

    @CoreEvent(coreClientClass = IImFriendClient.class)
    public void onAddFriendNotify(long frienduid, int result, ImFriendInfo imFriendInfo) {
        // Acts only while the fragment is visible. finishIfCurrentUser closes the activity when
        // the notice names the shown uid, whatever the result code is.
        if (isVisible()) {
            finishIfCurrentUser(frienduid, result, imFriendInfo);
        }
    }

    private void finishIfCurrentUser(long frienduid, int result, ImFriendInfo imFriendInfo) {
        if (yyUid == frienduid && getActivity() != null) {
            getActivity().finish();
        }
    }

    @CoreEvent(coreClientClass = IImFriendClient.class)
    public void onDeleteFriendNotify(long uid, CoreError err) {
        // isFriend is set to false for any uid and even on error, before the checks below. Only a
        // matching, error-free delete while visible shows the toast and closes the activity.
        isFriend = false;
        if (isVisible() && uid == yyUid && err == null) {
            toast(R.string.delete_friend_success);
            if (getActivity() != null) {
                getActivity().finish();
            }
        }
    }


    //*****************************顶部bg之类的********************************//

    private void loadHeaderImage(String iconUrl, int index) {
        // For these two icon index values, the header image is left as it is.
        if (index == 10001 || index == 32767) {
            return;
        }
        // The cache lookup and the load both pass the same FaceHelper url and blurConfig. On a
        // cache hit the overlay is hidden at once with no fade. On a miss, a successful response
        // starts the two-second overlay fade, while the error listener only logs, so the overlay
        // stays.
        Drawable drawable = ImageLoader.getInstance().getCachedDrawable(FaceHelper.getFaceUrl(iconUrl, index), blurConfig);

        if (drawable != null) {
            headerOverlay.setVisibility(View.GONE);
            headerBgImage.setImageDrawable(drawable);
        } else {
            ImageLoader.getInstance().loadImage(FaceHelper.getFaceUrl(iconUrl, index), headerBgImage, blurConfig,
                    R.color.primary, R.color.primary,
                    new ResponseListener<ImageResponse>() {
                        @Override
                        public void onResponse(ImageResponse response) {
                            Logger2.info(getContext(), "ResponseListener<ImageResponse>", "");
                            overlayAnimator.start();
                        }
                    }, new ErrorListener() {
                        @Override
                        public void onErrorResponse(RequestError error) {
                            Logger2.info(getContext(), "onErrorResponse", "");
                        }
                    });
        }
    }

    /**
     * Read from key_status only in the last branch of onCreate, and 0 otherwise. updateView
     * compares it with 2.
     */
    private int relationStatus;

    /**
     * Loads at low resolution, with an interceptor that returns each bitmap it is given after
     * NativeBlurProcess.blur with 15f.
     */
    private ImageOptions blurConfig = new ImageOptions(ImageOptions.Resolution.LOW, ImageOptions.Quality.DEFAULT,
            new ImageInterceptor() {
                @Override
                public Bitmap onIntercept(ImageInfo imageInfo, Bitmap bitmap) {
                    Logger2.info(this, "blurImageConfig onIntercept");
                    return NativeBlurProcess.blur(bitmap, 15f, false);
                }
            });

    /**
     * Added to headerHeight to form the touch-intercept bound passed to headerScrollHelper.
     */
    private int scrollOffset = 0;
    /**
     * header 相关
     */
    private ScrollView scrollView;
    private int headerHeight = 0;
    private View headerView;
    private FrameLayout.LayoutParams headerLayoutParams;
    private View headerContent;

    private View tabLayout;


    private HeaderDelegateImpl viewDelegate = new HeaderDelegateImpl();
    private HeaderScrollHelper headerScrollHelper;
    /**
     * Used by both expand and collapse animations, so both slow down as they finish.
     */
    private Interpolator scrollInterpolator = new DecelerateInterpolator();
    private TouchCallbackLayout touchLayout;

    @Override
    public HeaderViewDelegate getViewDelegate() {
        return viewDelegate;
    }

    /**
     * Returned as the view that isViewBeingDragged checks through the delegate in scrollListener.
     */
    @Override
    public View getDelegateView() {
        return scrollView;
    }

    /**
     * 处理滚动监听
     */
    private HeaderScrollHelper.Callback scrollListener = new HeaderScrollHelper.Callback() {

        // Read through the application context, because field initialisers run when the fragment
        // is constructed, before it is attached and has a context.
        private int touchSlop = ViewConfiguration.get(AppInfo.getInstance().getContext()).getScaledTouchSlop();

        @Override
        public boolean isViewBeingDragged(MotionEvent event) {
            boolean isBeingDragged = false;
            // Any throwable from the delegate is logged and treated as not dragging, so it does
            // not propagate into touch dispatch.
            try {
                isBeingDragged = getViewDelegate().isViewBeingDragged(event, getDelegateView());
            } catch (Throwable e) {
                Logger2.warn(this, "isViewBeingDragged error! " + e);
            }
            return isBeingDragged;
        }

        @Override
        public void onScrollStart(float y) {
        }

        @Override
        public void onScroll(float y, float deltaY) {
            // Adds deltaY to the header's current translation and clamps it: at or above
            // headerMaxTranslation the header snaps open, at or below -headerHeight it snaps shut,
            // both with 0 ms. In between, header and tabs move with zero duration, with the tabs
            // kept tabOffset below the header. With headerHeight 220, a translation of -110 puts
            // the tabs at 110.
            float headerTranslation = headerView.getTranslationY() + deltaY;
            int tabOffset = headerHeight;
            int headerMaxTranslation = 0;
            // Before Honeycomb the header may translate down as far as headerHeight and the tabs
            // get no extra offset, matching the top-margin handling in expandHeader and
            // collapseHeader.
            if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                headerMaxTranslation = headerHeight;
                tabOffset = 0;
            }
            if (headerTranslation >= headerMaxTranslation) {
                expandHeader(0);
            } else if (headerTranslation <= -headerHeight) {
                collapseHeader(0);
            } else {
                headerView.animate().translationY(headerTranslation).setDuration(0).start();
                tabLayout.animate().translationY(tabOffset + headerTranslation).setDuration(0).start();
                // For a negative translation, alpha is the collapsed fraction; for a positive one
                // it is inverted. With headerHeight 220 and a translation of -55, alpha is 0.25,
                // and the content ends at 0.75 to the power 1.5, about 0.65.
                float alpha = Math.abs(headerTranslation / headerHeight);
                if (headerTranslation > 0) {
                    alpha = 1 - alpha;
                }
                // Both branches pass the same alpha and differ only in the second flag. It is true
                // past one navigation-bar height of collapse, or for a positive translation short
                // of headerHeight minus that height.
                if (headerTranslation < -getResources().getDimensionPixelSize(R.dimen.navigation_bar_height)
                        || (headerTranslation > 0 && headerTranslation < (headerHeight - getResources().getDimensionPixelSize(R.dimen.navigation_bar_height)))) {
                    updateHeaderAlpha(alpha, true);
                } else {
                    updateHeaderAlpha(alpha, false);
                }
            }
        }

        @Override
        public void onRelease(boolean isHeaderVisible, float velocityY) {
            // Nothing happens when the header rests exactly at either end. Otherwise the finger's
            // travel decides: down by more than the touch slop expands, up by more than it
            // collapses, and a smaller move snaps to the nearer end. With headerHeight 220 and a
            // 16 px slop, a release at -100 after 10 px of travel expands, because -100 is above
            // -110.
            float headerTranslation = headerView.getTranslationY();
            if (headerTranslation == 0 || headerTranslation == -headerHeight) {
                return;
            }
            if (headerScrollHelper.getDownY() - headerScrollHelper.getLastY() < -touchSlop) {
                //header expand
                expandHeader(computeAnimDuration(true, headerTranslation, isHeaderVisible, velocityY));
            } else if (headerScrollHelper.getDownY() - headerScrollHelper.getLastY() > touchSlop) {
                //header collapse
                collapseHeader(computeAnimDuration(false, headerTranslation, isHeaderVisible, velocityY));
            } else {
                if (headerTranslation > -headerHeight / 2.0f) {
                    //header expand
                    expandHeader(computeAnimDuration(true, headerTranslation, isHeaderVisible, velocityY));
                } else {
                    //header collapse
                    collapseHeader(computeAnimDuration(false, headerTranslation, isHeaderVisible, velocityY));
                }
            }
        }

        // When the header is not visible the duration is a fixed 300 ms. Otherwise the duration is
        // the remaining distance divided by the speed in units of 1000 px/s, times 1.5, capped at
        // 300 ms. Expanding from -100 of 400 at 2000 px/s gives 100 / 2 * 1.5 = 75 ms, and
        // collapsing from the same spot gives 225 ms. A zero velocity divides to infinity, which
        // the cast turns into Long.MAX_VALUE, so the cap returns 300.
        private long computeAnimDuration(boolean isExpand, float headerTranslation, boolean isHeaderVisible, float velocityY) {
            if (!isHeaderVisible) {
                return 300;
            } else {
                float minVelocity = 1000.0f;
                float factor = 1.5f;
                long maxDuration = 300;
                long duration;
                if (isExpand) {
                    duration = (long) (Math.abs(headerTranslation) / (Math.abs(velocityY) / minVelocity) * factor);
                } else {
                    duration = (long) ((Math.abs(headerHeight) - Math.abs(headerTranslation)) / (Math.abs(velocityY) / minVelocity) * factor);
                }
                if (duration > maxDuration) {
                    duration = maxDuration;
                }
                return duration;
            }
        }

        // Before Honeycomb, the header is moved up by a negative top margin and both translations
        // return to 0. Later versions translate the header to -headerHeight and the tabs to 0. In
        // both cases the helper is marked collapsed and the header content becomes fully
        // transparent.
        private void collapseHeader(long duration) {
            if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                headerLayoutParams.topMargin = -headerHeight;
                headerView.setLayoutParams(headerLayoutParams);
                headerView.animate().translationY(0).setDuration(duration).setInterpolator(scrollInterpolator).start();
                tabLayout.animate().translationY(0).setDuration(duration).setInterpolator(scrollInterpolator).start();

            } else {
                headerView.animate().translationY(-headerHeight).setDuration(duration).setInterpolator(scrollInterpolator).start();
                tabLayout.animate().translationY(0).setDuration(duration).setInterpolator(scrollInterpolator).start();
            }
            headerScrollHelper.setHeaderExpanded(false);
            updateHeaderAlpha(1f, true);
        }

        // Mirrors collapseHeader: the header goes back to 0, and the tabs go to headerHeight (or
        // the top margin to 0 before Honeycomb). The helper is marked expanded, and alpha 0 makes
        // the content fully opaque, since (1 - 0) to the power 1.5 is 1.
        private void expandHeader(long duration) {
            if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                headerLayoutParams.topMargin = 0;
                headerView.setLayoutParams(headerLayoutParams);
                headerView.animate().translationY(0).setDuration(duration).setInterpolator(scrollInterpolator).start();
                tabLayout.animate().translationY(0).setDuration(duration).setInterpolator(scrollInterpolator).start();
            } else {
                headerView.animate().translationY(0).setDuration(duration).setInterpolator(scrollInterpolator).start();
                tabLayout.animate().translationY(headerHeight).setDuration(duration).setInterpolator(scrollInterpolator).start();
            }
            headerScrollHelper.setHeaderExpanded(true);
            updateHeaderAlpha(0f, false);
        }
    };

    //监听touch事件，用于处理手势滚动
    private TouchCallbackLayout.TouchEventListener touchEventListener = new TouchCallbackLayout.TouchEventListener() {
        @Override
        public boolean onInterceptTouchEvent(MotionEvent ev) {
            // Whether to intercept is left to headerScrollHelper, with scrollOffset plus
            // headerHeight as its bound.
            return headerScrollHelper.onInterceptTouchEvent(ev, scrollOffset + headerHeight);
        }

        @Override
        public boolean onTouchEvent(MotionEvent ev) {
            return headerScrollHelper.onTouchEvent(ev);
        }
    };

    /**
     * 根据滚动距离更新header的alpha值
     *
     * @param alpha 半透明度
     */
    private void updateHeaderAlpha(float alpha, boolean paddingStatus) {
        // Here alpha measures how far the header is hidden, and the content's view alpha becomes
        // (1 - alpha) to the power 1.5. So 0 is opaque, 1 is invisible and 0.5 gives about 0.35.
        // Values outside 0 to 1 leave the content unchanged.
        if (alpha >= 0 && alpha <= 1) {
            headerContent.setAlpha((float) Math.pow((1 - alpha), 1.5));
        }
    }


    private void buildMoreMenu() {
        // Runs on every successful updateView. For one's own profile the button is hidden and the
        // list is left as it is. Otherwise the list is cleared and refilled with the report entry,
        // plus a delete entry when isFriend is true.
        if (isSelf) {
            setButton.setVisibility(View.GONE);
        } else {

            setButton.setVisibility(View.VISIBLE);
            dialogItems.clear();
            //加入举报
            DialogItem item0 = new DialogItem(getString(R.string.report),
                    new DialogItem.DialogItemAction() {
                        @Override
                        public void onAction() {
                            toast(R.string.str_report_success);
                        }
                    });
            dialogItems.add(item0);
            if (isFriend) {
                DialogItem item1 = new DialogItem(getString(R.string.str_delete_friend),
                        new DialogItem.DialogItemAction() {
                            @Override
                            public void onAction() {
                                // Reads isFriend and yyUid when the entry is tapped, not when the
                                // menu was built.
                                confirmDeleteFriend(isFriend, yyUid);
                            }
                        });
                dialogItems.add(item1);
            }
        }
    }

    /**
     * Holds no entries until buildMoreMenu runs for someone else, so showMoreDialog before then
     * shows only the title and the cancel option.
     */
    private List<DialogItem> dialogItems = new ArrayList<>();

    private void showMoreDialog() {
        getDialogManager().showOptionsDialog(getString(R.string.operation), dialogItems, getString(R.string.str_cancel));
    }


    private void confirmDeleteFriend(boolean isFriend, final long a) {
        // Checks the network, then login (sending to the login screen if needed), then asks for
        // confirmation when isFriend is true. Only a confirm calls deleteFriend with the uid
        // captured in the final parameter.
        if (!checkNetToast()) {
            return;
        }

        if (!isLogined()) {
            ActivityNavigator.toLogin(getContext(), true, false);
            return;
        }

        if (isFriend) {
            getDialogManager().setCancelable(true);
            getDialogManager().setCanceledOnTouchOutside(true);
            getDialogManager().showConfirmDialog(getString(R.string.str_delete_friend_title),
                    true, new DialogManager.ConfirmCallback() {
                        @Override
                        public void onCancel() {
                        }

                        @Override
                        public void onConfirm() {
                            CoreFactory.getCore(IImFriendCore.class).deleteFriend(a);
                        }
                    });
        }
    }

    /**
     * 加好友
     */
    private void addFriend(long uid) {
        if (!checkNetToast()) {
            return;
        }

        // Unlike the chat button, a logged-out user is not sent to login here; the method just
        // returns. The strategy request holds the activity only through a WeakReference, and any
        // Error it throws is logged.
        if (!isLogined()) {
            return;
        }

        try {
            AddFriendStrategyManager.getInstance().start();
            AddFriendStrategyManager.getInstance().requestAddFriendStrategy(new WeakReference<>((BaseActivity) getActivity()), uid);
        } catch (Error error) {
            Logger2.error(this, "addFriend error ", error);
        }
    }

    /**
     * 游戏昵称相关
     */
    View gameNickItem;
    TextView gameNickText;
    View gameNickAddButton;
    ListView gameNickListView;
    GameNickAdapter gameNickAdapter;

    private void initGameNickView() {

        // Looks up every game-nick view inside gameNickItem rather than the root view, then
        // attaches a new GameNickAdapter before the listeners.
        gameNickItem = rootView.findViewById(R.id.user_game_nick_item);
        gameNickText = (TextView) gameNickItem.findViewById(R.id.user_game_nick_text);
        gameNickAddButton = gameNickItem.findViewById(R.id.user_game_nick_add);
        gameNickListView = (ListView) gameNickItem.findViewById(R.id.user_listview);
        gameNickAdapter = new GameNickAdapter();
        gameNickListView.setAdapter(gameNickAdapter);

        gameNickListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only GameNickItem rows respond; a click copies that row's nickname.
                ListItem item = gameNickAdapter.getListItem(position);
                if (item instanceof GameNickItem) {
                    copyGameNick(((GameNickItem) item).getGameNickInfo());
                }
            }
        });
        gameNickListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                ListItem item = gameNickAdapter.getListItem(position);
                if (item instanceof GameNickItem) {
                    showDeleteNickDialog(((GameNickItem) item).getGameNickInfo());
                }
                // Returning true consumes the long press, so the normal item click does not also
                // fire.
                return true;
            }
        });
        gameNickAddButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isLogined()) {
                    showLoginDialog();
                    return;
                }
            }
        });

        // Only one's own profile shows the add button, and the tip text follows the same isSelf
        // check.
        if (isSelf) {
            gameNickText.setText(R.string.my_gamenick_tips);
            gameNickAddButton.setVisibility(View.VISIBLE);
        } else {
            gameNickText.setText(R.string.his_gamenick_tips);
            gameNickAddButton.setVisibility(View.GONE);
        }
    }

    public void setListViewHeightBasedOnChildren() {
        // 获取ListView对应的Adapter
        ListAdapter listAdapter = gameNickListView.getAdapter();
        if (listAdapter == null) {
            return;
        }

        int totalHeight = 0;
        for (int i = 0; i < listAdapter.getCount(); i++) { // listAdapter.getCount()返回数据项的数目
            View listItem = gameNickAdapter.getView(i, null, gameNickListView);
            listItem.measure(0, 0); // 计算子项View 的宽高，如果没有这个调用，会造成listItem.getMeasuredHeight() 错误返回0
            totalHeight += listItem.getMeasuredHeight() + gameNickListView.getDividerHeight(); // 统计所有子项的总高度
        }

        ViewGroup.LayoutParams params = gameNickListView.getLayoutParams();
        params.height = totalHeight;
        gameNickListView.setLayoutParams(params); // listView.getDividerHeight()获取子项间分隔符占用的高度
        // params.height最后得到整个ListView完整显示需要的高度
    }

    private int dpToPx(int dp) {
        // Converts through the display density and truncates fractions, so 8 dp becomes 16 px at
        // density 2.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dp, getContext().getResources().getDisplayMetrics());
    }

    private void showDeleteNickDialog(final GameNickInfo gameNickInfo) {
        // Offered only for nicknames owned by the logged-in user. A null info, or one with another
        // uid, shows no dialog.
        if (gameNickInfo == null || gameNickInfo.uid != CoreManager.getAuthCore().getUserId()) {
            return;
        }
        ArrayList<DeleteNickDialogItem> dialogItemArrayList = new ArrayList<>();

        DeleteNickDialogItem deleteNickDialogItem = new DeleteNickDialogItem("删除该游戏昵称记录",
                new DeleteNickDialogItem.DeleteNickAction() {

                    @Override
                    public void onAction() {
                        // The delete-failed toast appears only when showNetErrorIfOffline returns
                        // true.
                        if (showNetErrorIfOffline()) {
                            toast("网络问题，删除失败！");
                        }
                    }
                });
        dialogItemArrayList.add(deleteNickDialogItem);
        getDialogManager().showItemsDialog(dialogItemArrayList);
    }


    private void copyGameNick(GameNickInfo gameNickInfo) {
        try {
            Logger2.verbose("TAG", "Click the custom \"copy to clipboard\" text="
                    + gameNickInfo.gameNick + " mContext = " + getContext(), new Object[0]);
            // API 11 and later use the content ClipboardManager with a plain-text ClipData, and
            // older versions use the text ClipboardManager. Each step checks getContext for null,
            // so a detached fragment skips both the clipboard and the toast, and any exception is
            // logged instead of thrown.
            if (Build.VERSION.SDK_INT >= 11) {
                if (getContext() != null) {
                    ClipboardManager copy = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipData clip = ClipData.newPlainText("content", gameNickInfo.gameNick);
                    copy.setPrimaryClip(clip);
                }
            } else {
                if (getContext() != null) {
                    android.text.ClipboardManager copy = (android.text.ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                    copy.setText(gameNickInfo.gameNick);
                }
            }
            if (getContext() != null) {
                Toast.makeText(getContext(), R.string.copy_to_clipboard_done, Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            Logger2.error(this, "Click the custom \"copy to clipboard\" error!", e, new Object[0]);
        }
    }
}
