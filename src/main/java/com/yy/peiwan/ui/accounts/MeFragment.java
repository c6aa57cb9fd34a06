/*
 * Builds the account tab. It shows the logged-in user's avatar, nickname and signature, or a login
 * prompt when nobody is logged in, and routes taps on its rows to settings, wallet, orders,
 * personal info or the pei info screen. onCreateView runs initView, initData and initListener in
 * that order, because the later steps use the views found first. User details come from the login
 * cache at once and then from the user core through onRequestDetailUserInfo. A separate query
 * tagged with requestId decides whether the pei info row shows, and the login and logout callbacks
 * re-run or undo both lookups.
 */
package com.yy.peiwan.ui.accounts;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.yy.mobile.http.RequestError;
import com.yy.mobile.image.CircleImageView;
import com.yy.mobile.image.ImageOptions;
import com.yy.mobile.util.CollectionUtils;
import com.yy.mobile.util.NetworkUtils2;
import com.yy.mobile.util.log.Logger2;
import com.yy.peiwan.R;
import com.yy.peiwan.ui.BaseFragment;
import com.yy.peiwan.ui.activity.PeiInfoActivity;
import com.yy.peiwan.ui.home.FaceHelper;
import com.yy.peiwan.ui.utils.ActivityNavigator;
import com.yy.peiwan.ui.utils.RequestIdGenerator;
import com.garvato.core.CoreError;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.auth.IAuthCore;
import com.garvato.core.ent.peiwan.function.IPwServiceClient;
import com.garvato.core.ent.peiwan.protocols.GetPeipeiInfoByUidResp;
import com.garvato.core.gamevoice.IGameVoiceClient;
import com.garvato.core.user.IUserClient;
import com.garvato.core.user.UserInfo;

import java.util.Map;

public class MeFragment extends BaseFragment implements View.OnClickListener {

    public static final String TAG = MeFragment.class.getSimpleName();
    private TextView loginText;
    private View settingLayout;
    private View moneyLayout;
    private TextView userNameText;
    private View orderCenterLayout;
    private View userInfoLayout;
    private TextView signatureText;
    /**
     * Divider that is shown and hidden together with userInfoLayout.
     */
    View peiInfoLine;
    private CircleImageView avatarView;
    /**
     * Id of the latest pei info query; onGetPeipeiInfoByUid drops replies carrying any other id,
     * so a late answer to an earlier query cannot overwrite the row state.
     */
    long requestId;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_me, null);
        initView(view);
        initData();
        initListener();
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // Views are matched by identity against the fields set in initView. The wallet, avatar and
        // pei info entries open the login dialog instead when nobody is logged in. The user name
        // needs no check because showUserInfo only makes it visible for a loaded user.
        if (v == settingLayout) {
            ActivityNavigator.toSetting(getActivity());
        } else if (v == moneyLayout) {
            if (isLogined()) {
                ActivityNavigator.toWallet(getActivity());
            } else {
                showLoginDialog();
            }
        } else if (v == loginText) {
            showLoginDialog();
        } else if (v == userNameText) {
            ActivityNavigator.toPersonalInfo(getActivity());
        } else if (v == avatarView) {
            if (!isLogined()) {
                showLoginDialog();
            } else {
                ActivityNavigator.toPersonalInfo(getActivity());
            }
        } else if (v == orderCenterLayout) {
            ActivityNavigator.toOrderCenter(getActivity());
        } else if (v == userInfoLayout) {
            if (isLogined()) {
                startActivity(new Intent(getActivity(), PeiInfoActivity.class));
            } else {
                showLoginDialog();
            }
        }

    }

    @Override
    public void initView(View view) {
        loginText = (TextView) view.findViewById(R.id.login_tv);
        userNameText = (TextView) view.findViewById(R.id.user_name_tv);
        avatarView = (CircleImageView) view.findViewById(R.id.circle_iv);
        settingLayout = view.findViewById(R.id.setting_rl);
        moneyLayout = view.findViewById(R.id.money_rl);
        orderCenterLayout = view.findViewById(R.id.order_center_rl);
        userInfoLayout = view.findViewById(R.id.user_information_rl);
        signatureText = (TextView) view.findViewById(R.id.user_signature_tv);
        peiInfoLine = view.findViewById(R.id.pei_info_line);
    }

    @Override
    public void initData() {
        // When logged in, the cached profile is drawn and a pei info query is sent; otherwise the
        // header falls back to the login-prompt state.
        if (isLogined()) {
            loadUserInfo(0);
            queryPeiInfo();
        } else {
            showUserInfo(null);
        }
    }

    @Override
    public void initListener() {
        avatarView.setOnClickListener(this);
        settingLayout.setOnClickListener(this);
        moneyLayout.setOnClickListener(this);
        loginText.setOnClickListener(this);
        userNameText.setOnClickListener(this);
        orderCenterLayout.setOnClickListener(this);
        userInfoLayout.setOnClickListener(this);
    }

    private void showUserInfo(UserInfo userInfo) {
        if (userInfo != null) {
            String url = "";
            // Avatar URL preference is 100x100, then the plain URL, then 144x144, then 640x640.
            // For example, with only iconUrl and iconUrl_640_640 set, iconUrl is chosen. With none
            // set, an empty URL is passed along with iconIndex and the default portrait resource.
            if (!CollectionUtils.isEmptyString(userInfo.iconUrl_100_100)) {
                url = userInfo.iconUrl_100_100;
            } else if (!CollectionUtils.isEmptyString(userInfo.iconUrl)) {
                url = userInfo.iconUrl;
            } else if (!CollectionUtils.isEmptyString(userInfo.iconUrl_144_144)) {
                url = userInfo.iconUrl_144_144;
            } else if (!CollectionUtils.isEmptyString(userInfo.iconUrl_640_640)) {
                url = userInfo.iconUrl_640_640;
            } else {
                url = "";
            }
            FaceHelper.loadFace(url, userInfo.iconIndex, FaceHelper.FaceType.FriendFace, avatarView, ImageOptions.defaultOptions(), R.drawable.default_portrait);
            loginText.setVisibility(View.GONE);
            userNameText.setVisibility(View.VISIBLE);
            userNameText.setText(userInfo.nickName);
            signatureText.setVisibility(View.VISIBLE);
            signatureText.setText(userInfo.signature);
        } else {
            avatarView.setImageResource(R.drawable.default_portrait);
            userNameText.setVisibility(View.GONE);
            loginText.setVisibility(View.VISIBLE);
            // INVISIBLE rather than GONE keeps the signature's space in the layout.
            signatureText.setVisibility(View.INVISIBLE);
        }
    }

    private void loadUserInfo(long uid) {
        // The cached login user is drawn first so the header fills without waiting for the
        // request; if it is null, the logged-out state shows until the reply arrives.
        UserInfo userInfo = CoreManager.getUserCore().getCacheLoginUserInfo();
        showUserInfo(userInfo);
        // The refresh is forced only when a network is available; offline the flag is false.
        boolean isForce = NetworkUtils2.isNetworkAvailable(getActivity());
        CoreManager.getUserCore().requestDetailUserInfo(CoreManager.getAuthCore().getUserId(), isForce);
    }

    @CoreEvent(coreClientClass = IUserClient.class)
    public void onRequestDetailUserInfo(long uid, UserInfo userInfo, boolean requestFormNet, CoreError coreError) {
        // Replies for other users are ignored. A null userInfo for this user switches the header
        // back to the login-prompt state.
        if (uid == CoreManager.getAuthCore().getUserId()) {
            showUserInfo(userInfo);
        }
    }

    @CoreEvent(coreClientClass = IUserClient.class)
    public void onUploadPortrait(String reqId, Map<String, String> faces, RequestError error) {
        // On success the avatar is redrawn from the first non-empty size among 100*100, 144*144,
        // 640*640 and 60*60, with icon index -1. On failure the avatar is left unchanged.
        if (error == null) {
            String face = "";
            if (!CollectionUtils.isEmptyString(faces.get("100*100"))) {
                face = faces.get("100*100");
            } else if (!CollectionUtils.isEmptyString(faces.get("144*144"))) {
                face = faces.get("144*144");
            } else if (!CollectionUtils.isEmptyString(faces.get("640*640"))) {
                face = faces.get("640*640");
            } else if (!CollectionUtils.isEmptyString(faces.get("60*60"))) {
                face = faces.get("60*60");
            } else {
                face = "";
            }
            Logger2.info("personalInfo", "url :%s", face);
            FaceHelper.loadFace(face, -1, FaceHelper.FaceType.FriendFace, avatarView, ImageOptions.defaultOptions(), R.drawable.default_portrait);
        }
    }

    @Override
    public void onLoginSucceed(long uid) {
        super.onLoginSucceed(uid);
        // After login, both lookups run again for the new account.
        loadUserInfo(uid);
        queryPeiInfo();
    }

    @Override
    public void onLogout() {
        super.onLogout();
        showUserInfo(null);
        // The pei info row and its divider are hidden here directly, because queryPeiInfo is only
        // sent while logged in.
        userInfoLayout.setVisibility(View.GONE);
        peiInfoLine.setVisibility(View.GONE);
    }

    public void queryPeiInfo(){
        long selfUid = CoreManager.getCore(IAuthCore.class).getUserId();
        // A fresh id is stored before sending, so the reply handler can match it.
        requestId = RequestIdGenerator.nextId();
        CoreManager.getCore(IPwServiceClient.class).getPeipeiInfoByUidReq(requestId,selfUid);
    }

    @CoreEvent(coreClientClass = IGameVoiceClient.class)
    public void onGetPeipeiInfoByUid(long requestId, final GetPeipeiInfoByUidResp.GetPeipeiInfoByUidRespData respBean){
        if (requestId == this.requestId) {
            // The row and divider show only for a non-null reply with isPeipei set; any other
            // matching reply hides them.
            if (respBean != null && respBean.isPeipei) {
                userInfoLayout.setVisibility(View.VISIBLE);
                peiInfoLine.setVisibility(View.VISIBLE);
            } else {
                userInfoLayout.setVisibility(View.GONE);
                peiInfoLine.setVisibility(View.GONE);
            }
        }
    }
}
