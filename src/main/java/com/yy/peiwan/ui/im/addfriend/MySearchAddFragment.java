/*
 * Lets the user type a numeric id and look up either a person or a group, depending on the "id"
 * string in the fragment arguments. onCreate registers one of two event-listener objects with
 * CoreManager, and startSearch sends the request to the friend core or the group core. The
 * annotated callbacks on those listeners receive the answers, replace baseInfos with the single
 * result, and copy it into the adapter for display. A friend search takes two round trips: the
 * search reply gives a uid, and a detail request for that uid gives the row. Add-friend strategy
 * events go through handleAddStrategy, which reads the first entry of baseInfos and acts only
 * while the fragment is resumed.
 */
package com.yy.peiwan.ui.im.addfriend;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.duowan.mobile.utils.TextChecker;
import com.yy.mobile.image.CircleImageView;
import com.yy.mobile.image.ImageLoader;
import com.yy.mobile.image.ImageOptions;
import com.yy.mobile.ui.widget.EasyClearEditText;
import com.yy.mobile.ui.widget.ToastUtil;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.cache.CacheStore;
import com.yy.mobile.util.log.Logger2;
import com.yy.mobile.util.KeyboardUtils;
import com.yy.peiwan.R;
import com.yy.peiwan.ui.BaseActivity;
import com.yy.peiwan.ui.BaseFragment;
import com.yy.peiwan.ui.home.FaceHelper;
import com.yy.peiwan.ui.utils.ActivityNavigator;
import com.garvato.core.CoreError;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.im.BaseImListinfo;
import com.garvato.core.im.IImFriendClient;
import com.garvato.core.im.IImFriendCore;
import com.garvato.core.im.IImGroupClient;
import com.garvato.core.im.IImGroupCore;
import com.garvato.core.im.ImFriendInfo;
import com.garvato.core.im.ImGroupInfo;
import com.garvato.core.im.SysMessageInfo;
import com.garvato.core.utils.IConnectivityCore;

import java.util.ArrayList;

/**
 * 搜索添加好友或群组的页面
 * <p>
 * 根据进入搜索页时候的信息，决定该页面的hint文字以及发起的搜索请求。
 */
public class  MySearchAddFragment extends BaseFragment{
    /**
     * Numeric entry field; startSearch reads, trims and truncates its text before sending a
     * request.
     */
    private EasyClearEditText searchInput;
    private TextView cancelTip;
    private ListView resultList;
    private View searchView;
    private LinearLayout historyArea;
    /**
     * Set true in onResume and false in onPause; handleAddStrategy does nothing while it is false,
     * so strategy events that arrive while paused are dropped.
     */
    private boolean isForeground = false;

    /**
     * Result currently shown. Every result handler clears it before adding, so after a callback it
     * holds at most one entry, and handleAddStrategy reads element 0 as the person being added.
     */
    private ArrayList<BaseImListinfo> baseInfos = new ArrayList<BaseImListinfo>();
    /**
     * Typed copy of the latest friend result; it is kept only so onSaveInstanceState can store it
     * as a Parcelable list.
     */
    private ArrayList<ImFriendInfo> friendInfos = new ArrayList<ImFriendInfo>();
    /**
     * Typed copy of the latest group result, saved for the same reason as friendInfos.
     */
    private ArrayList<ImGroupInfo> groupInfos = new ArrayList<ImGroupInfo>();
    private SearchResultAdapter resultAdapter;
    /**
     * Holds the parsed input when the request is sent, then the uid returned by
     * onSearchBuddyResVer2; onRequestImDetailUserInfo accepts a detail reply only when its id
     * equals this value.
     */
    private int searchedUid;

    private boolean hasLoaded = false;

    /**
     * The bundle must carry an "id" string, because onCreate, onResume, onDestroy and startSearch
     * all call equals on it.
     */
    public static MySearchAddFragment getInstance(Bundle bundle) {
        MySearchAddFragment searchIMFragment = new MySearchAddFragment();
        searchIMFragment.setArguments(bundle);
        return searchIMFragment;
    }

    // ========================================================
    // lifecycle methods
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger2.info(this,"-->onCreate");
        // Only the exact value "添加好友" selects friend mode; any other value registers groupClient.
        // Registering here rather than in onResume keeps results flowing while the fragment is
        // paused, until onDestroy removes the listener.
        if (getArguments().getString("id").equals("添加好友")) {
            CoreManager.addClient(friendClient);
        }else {
            CoreManager.addClient(groupClient);
        }
    }

    // ========================================================
    // saveInstance lifecycle methods
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Both lists are saved under fixed keys that onCreateView reads back on recreation.
        Logger2.info(this, "onSaveInstanceState friendImListinfos" + friendInfos.size());
        outState.putParcelableArrayList("FRIEND_INFO_LIST",friendInfos);
        outState.putParcelableArrayList("GROUP_INFO_LIST",groupInfos);
    }

    @Override
    public void onResume() {
        super.onResume();
        isForeground = true;
        // The hint is set again on every resume. An "id" matching neither literal keeps whatever
        // hint onCreateView set.
        if (getArguments().getString("id").equals("添加好友")) {
            searchInput.setHint(R.string.str_search_yy);
        } else if (getArguments().getString("id").equals("添加群组")) {
            searchInput.setHint(R.string.str_search_group_yy);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // From here on, handleAddStrategy ignores strategy events.
        isForeground = false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger2.info(this,"-->onDestory");
        // Removes the listener that onCreate added, chosen by the same argument.
        if (getArguments().getString("id").equals("添加好友")) {
            CoreManager.removeClient(friendClient);
        } else if (getArguments().getString("id").equals("添加群组")) {
            CoreManager.removeClient(groupClient);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context mContext = getActivity();
        View view = LayoutInflater.from(mContext).inflate(R.layout.fragment_search_im, container, false);

        Logger2.info(this,"MySearchAddFragment onCreateView");

        cancelTip = (TextView) view.findViewById(R.id.search_cancel_tip);
        // The tip view is relabelled with the search string and acts as the search button, running
        // the same startSearch as the keyboard's search action.
        cancelTip.setText(getResources().getString(R.string.str_search));
        cancelTip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startSearch();
            }
        });

        historyArea = (LinearLayout) view.findViewById(R.id.history_area);

        resultList = (ListView) view.findViewById(R.id.listview_pattern);
        resultAdapter = new SearchResultAdapter(mContext);
        resultList.setAdapter(resultAdapter);
        // Starts the adapter with no rows; rows appear only after a result callback or a state
        // restore calls setItems.
        resultAdapter.clearItems();

        // Taps on rows are not handled here; getView attaches a click listener to each row's inner
        // layout instead.
        resultList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });

        searchInput = (EasyClearEditText) view.findViewById(R.id.search_input);
        // Limits the keyboard to digits, which matches the integer parsing in startSearch.
        searchInput.setInputType(InputType.TYPE_CLASS_NUMBER);
        searchInput.setSmartIconClickListener(EasyClearEditText.getDefaultSmartIconClickListener());
        searchInput.setHint(R.string.str_search_yy);
        // A non-blank "yy" argument pre-fills the box with the text of StringUtils.toLong applied
        // to it and clears the hint. Otherwise the hint follows the mode, as in onResume.
        if (!com.yy.mobile.util.text.BlankUtil.isBlank(getArguments().getString("yy"))) {
            searchInput.setHint("");
            searchInput.setText("" + StringUtils.toLong(getArguments().getString("yy")));
        } else if (getArguments().getString("id").equals("添加好友")) {
            searchInput.setHint(R.string.str_search_yy);
        } else if (getArguments().getString("id").equals("添加群组")) {
            searchInput.setHint(R.string.str_search_group_yy);
        }

        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Returning false leaves the editor's default handling of the action in place,
                // even after a search has started.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    startSearch();
                }
                return false;
            }
        });
        searchView = view.findViewById(R.id.search_fragment);
        // On recreation, a row is rebuilt from the saved lists. The friend list wins when
        // non-empty, otherwise the group list is used, and only element 0 is restored.
        if (savedInstanceState != null) {
            if (baseInfos != null) {
                baseInfos.clear();
            }
            if (savedInstanceState.getParcelableArrayList("FRIEND_INFO_LIST").size() > 0) {
                baseInfos.add((ImFriendInfo) savedInstanceState.getParcelableArrayList("FRIEND_INFO_LIST").get(0));
            } else if (savedInstanceState.getParcelableArrayList("GROUP_INFO_LIST").size() > 0) {
                baseInfos.add((ImGroupInfo) savedInstanceState.getParcelableArrayList("GROUP_INFO_LIST").get(0));
            }
            resultAdapter.setItems(baseInfos);
        }
        searchInput.addTextChangedListener(new TextWatcher() {
            private int beforeLength = 0;
            int changeCount = 0;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                beforeLength = count + after;
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // Makes the search area visible and focuses the input with a delayed keyboard, so the page
        // opens ready for typing.
        showView();
        return view;
    }

    private void startSearch() {
        /**
         * 获取输入框的值，
         */
        Logger2.info(this, "zs --- uid =" + CoreManager.getAuthCore().getUserId());
        // The input is trimmed and cut to its first 10 characters, so "12345678901" is searched as
        // "1234567890". An empty result shows a toast, and a request is sent only when
        // checkNetToast returns true.
        String predicate = searchInput.getText().toString().trim();
        if (predicate.length() > 10) {
            predicate = predicate.substring(0, 10);
        }
        if (TextChecker.isEmpty(predicate)) {
            ToastUtil.show(getActivity(), getActivity().getString(R.string.str_search_null), false);
        } else if (checkNetToast()) {
            // The progress dialog is closed by the result callbacks, by the parse-failure branches
            // below, or by onConnectivityChange when the network drops.
            getDialogManager().showProgressDialog(getActivity(), "加载中...");
            ((BaseActivity) getActivity()).hideIME();
            /**
             * 搜索的类型，添加朋友和群组
             */
            if (getArguments().getString("id").equals(getActivity().getString(R.string.str_add_friend))) {
                // If StringUtils.toInt throws, the dialog is closed and a not-found toast is shown
                // without sending any request. On success, the friend core is asked to search by
                // that number, and the reply arrives at onSearchBuddyResVer2.
                try {
                    searchedUid = com.yy.mobile.util.StringUtils.toInt(predicate);
                } catch (Exception e) {
                    Logger2.info(this, "ly--exception");
                    getDialogManager().dismissDialog();
                    ToastUtil.show(getActivity(), "搜索不到好友", false);
                    return;
                }
                /**
                 * 通过输入yy号搜索好友
                 */
                CoreManager.getCore(IImFriendCore.class).requestSearchBuddyByYYCode(searchedUid, "", "");
            } else {
                try {
                    // Same parse guard as friend mode, with the group-not-found toast on failure.
                    searchedUid = com.yy.mobile.util.StringUtils.toInt(predicate);
                } catch (Exception e) {
                    getDialogManager().dismissDialog();
                    ToastUtil.show(getActivity(), "查找的群不存在", false);
                    return;
                }
                // The reply arrives at groupClient.onRequestGroupByGroupAliasId.
                CoreManager.getCore(IImGroupCore.class).requestGroupByGroupAliasId(searchedUid);
            }
        }
    }

    /**
     * 设置搜索页面可见,表示跳转到搜索界面
     */
    public void showView() {
        // Called at the end of onCreateView, once searchView and searchInput are bound.
        searchView.setVisibility(View.VISIBLE);
        focusInputAndShowIme();
    }

    /**
     * 隐藏搜索页面
     */
    public void hideView() {
        // Leaves the input focus and keyboard as they are; it only hides the container.
        searchView.setVisibility(View.GONE);
    }

    /**
     * Maps a strategy code from onRequestAddFriendStrategy to an action. Cases 1 and 4 build
     * validation arguments from the current result and open the validation screen, passing 1 or 2
     * as the third argument. Case 3 sends the score-verification request straight away, and its
     * answer arrives at onSearchAddBuddyByScoreRes. Codes 2 and 761 show the same refusal toast,
     * 301 shows a too-fast toast, and any other code shows an unknown-error toast.
     */
    private void handleAddStrategy(int uid, int strategy, int questionId, String question, String key, String imageData) {
        if (isForeground) {
            Logger2.info(this, "zs--- toValidate-isForeground");
            switch (strategy) {
                case 1:
                    // A fresh bundle is built on each call, so values from an earlier strategy
                    // never carry over.
                    validationArgs = new Bundle();
                    if (baseInfos != null) {
                        // When the first result is a group entry, the bundle stays empty, but the
                        // validation screen is still opened.
                        if (baseInfos.get(0) instanceof ImFriendInfo) {
                            // The friend id is a long and is narrowed to int here, as uid is in
                            // onRequestAddFriendStrategy.
                            validationArgs.putInt("uid", (int) ((ImFriendInfo) baseInfos.get(0)).id);
                            validationArgs.putInt("fldId", ((ImFriendInfo) baseInfos.get(0)).folderId);
                            validationArgs.putString("key", key);
                            validationArgs.putString("value", "");
                            validationArgs.putInt("questionId", questionId);
                            validationArgs.putInt("gid", 0);
                            validationArgs.putString("image_data", imageData);
                        }
                        Logger2.info(this, "zs -- UI_CHECKBYBUDDY11 getActivity()=" + getActivity());
                        ActivityNavigator.toValidation(getActivity(), 3, 1, validationArgs);
                    } else {
                        Logger2.info(this, "zs -- baseImListinfos is null");
                    }
                    break;
                case 2:
                    /** 对方拒绝添加好友*/
                    ToastUtil.show(getActivity(), "对方拒绝添加好友", false);
                    break;
                case 3:
                    Logger2.info(this, "zs-- onRequestAddFriendStrategy UI_CHECKJIFEN ");
                    // No screen change here; the outcome is reported by
                    // onSearchAddBuddyByScoreRes.
                    CoreManager.getCore(IImFriendCore.class).requestAddBuddyByScoreVerify(uid, key, imageData);
                    break;
                case 4:
                    Logger2.info(this, "zs-- onRequestAddFriendStrategy UI_CHECKQUESTION question " + question);
                    // Carries the same fields as case 1, plus the question text that the
                    // validation screen shows.
                    validationArgs = new Bundle();
                    if (baseInfos != null) {
                        if (baseInfos.get(0) instanceof ImFriendInfo) {
                            validationArgs.putInt("uid", (int) ((ImFriendInfo) baseInfos.get(0)).id);
                            validationArgs.putInt("fldId", ((ImFriendInfo) baseInfos.get(0)).folderId);
                            validationArgs.putString("key", key);
                            validationArgs.putString("value", "");
                            validationArgs.putString("image_data", imageData);
                            validationArgs.putInt("questionId", questionId);
                            validationArgs.putString("question", question);
                            validationArgs.putInt("gid", 0);
                        }
                        ActivityNavigator.toValidation(getActivity(), 3, 2, validationArgs);
                    }
                    break;
                case 301:
                    /** 请求过快，请稍后再试*/
                    ToastUtil.show(getActivity(), "请求过快，请稍后再试", false);
                    break;
                case 761:
                    /**对方拒绝添加好友*/
                    ToastUtil.show(getActivity(), "对方拒绝添加好友", false);
                    break;
                default:
                    ToastUtil.show(getActivity(), "未知错误", false);
                    break;
            }
        }
    }

    /**
     * Keeps its own list: setItems clears it and copies the references from the given list. Later
     * changes to baseInfos therefore do not change the rows until setItems is called again.
     */
    public class SearchResultAdapter extends BaseAdapter {

        private Context context;
        private ArrayList<BaseImListinfo> items;
        private LayoutInflater inflater = null;

        public SearchResultAdapter(Context context) {
            this.context = context;
            inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            items = new ArrayList<BaseImListinfo>();
        }

        public void setItems(ArrayList<BaseImListinfo> objects) {
            if (items != null)
                items.clear();
            items.addAll(objects);
            // Notifies through the outer field, which onCreateView set to this same adapter
            // instance.
            resultAdapter.notifyDataSetChanged();
        }

        public void clearItems() {
            if (items != null) {
                items.clear();
                resultAdapter.notifyDataSetChanged();
            }
        }

        @Override
        public int getCount() {
            // With no items, the list view shows no rows.
            return (items == null) ? 0 : items.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns an empty BaseImListinfo only when items is null; otherwise an out-of-range
            // position throws as ArrayList does.
            return (items == null) ? new BaseImListinfo() : items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Reuses row views through a holder stored in the view tag, so findViewById runs only when
         * a row is first inflated.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ResultViewHolder resultViewHolder;
            if (convertView == null) {
                Logger2.info(this, "zs ---getView position = " + position);
                resultViewHolder = new ResultViewHolder();
                // The row is inflated without a parent, so its root layout parameters are not
                // applied against the ListView.
                convertView = inflater.inflate(R.layout.im_searchfriendgroup_item, null);
                convertView.setTag(resultViewHolder);
                resultViewHolder.avatar = (CircleImageView) convertView.findViewById(R.id.img_bg);
                resultViewHolder.name = (TextView) convertView.findViewById(R.id.item_name);
                resultViewHolder.layout = (RelativeLayout) convertView.findViewById(R.id.top_layout);
            } else {
                resultViewHolder = (ResultViewHolder) convertView.getTag();
            }

            // The row type decides the binding: friend entries show a photo and nickname, and
            // every other entry is treated as an ImGroupInfo.
            if (items.get(position) instanceof ImFriendInfo) {
                if (items.get(position) != null) {
                    resultViewHolder.name.setTextColor(Color.parseColor("#242424"));
                    // Loads the head photo with one default drawable while loading and another as
                    // the fallback.
                    ImageLoader.getInstance().loadImage(((ImFriendInfo) items.get(position)).headPhotoUrl, resultViewHolder.avatar, ImageOptions.defaultOptions(), R.drawable.default_portrait, R.drawable.icon_default_portrait_online);
                    resultViewHolder.name.setText(((ImFriendInfo) items.get(position)).nickName);
                    // A new listener is set on each bind. It reads items.get(position) at tap
                    // time, so it acts on the list as it is then.
                    resultViewHolder.layout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Reports a fixed event id before navigating.
                            CoreManager.getDotApiCore().reportBaseData(200100);
                            // An existing friend opens the profile page by id. Anyone else opens
                            // the add-friend page, which receives the whole item list and a zero
                            // id.
                            if (CoreManager.getCore(IImFriendCore.class).isMyFriend(((ImFriendInfo) items.get(position)).id)) {
                                ActivityNavigator.toFriendInfo(getActivity(), ((ImFriendInfo) items.get(position)).id, SysMessageInfo.SysMsgStatus.PASSED);
                            } else {
                                ActivityNavigator.toAddFriendInfo(getActivity(), 0l, SysMessageInfo.SysMsgStatus.PASSED, items);
                            }
                        }
                    });
                }
            } else {
                if (items.get(position) != null) {
                    resultViewHolder.name.setTextColor(Color.parseColor("#242424"));
                    // Group avatars come from the logo URL and index, with a group drawable as
                    // fallback.
                    FaceHelper.loadFace(((ImGroupInfo) items.get(position)).logoUrl, ((ImGroupInfo) items.get(position)).logoIndex, FaceHelper.FaceType.GroupFace, resultViewHolder.avatar, ImageOptions.defaultOptions(), R.drawable.quntouxiang);
                    // Folder entries are titled with the folder name, and plain groups with the
                    // group name.
                    if (((ImGroupInfo) items.get(position)).isFolder()) {
                        resultViewHolder.name.setText(((ImGroupInfo) items.get(position)).folderName);
                    } else {
                        resultViewHolder.name.setText(((ImGroupInfo) items.get(position)).groupName);
                    }
                    resultViewHolder.layout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Membership is checked by group and folder id together. Members open
                            // the group info page, and others open the join page with the item
                            // list.
                            if (CoreManager.getCore(IImGroupCore.class).isMyGroupOrFolder(((ImGroupInfo) items.get(position)).groupId,((ImGroupInfo) items.get(position)).folderId)) {
                                ActivityNavigator.toGroupInfo(getActivity(), ((ImGroupInfo) items.get(position)).groupId,((ImGroupInfo) items.get(position)).folderId, 0L, 0L, 0, 0,SysMessageInfo.SysMsgStatus.PASSED, 0);
                            } else {
                                ActivityNavigator.toJoinGroup(getActivity(), items);
                            }
                        }
                    });
                }
            }
            return convertView;
        }

        class ResultViewHolder {
            CircleImageView avatar;
            TextView name;
            RelativeLayout layout;
        }
    }

    /**
     * 如果当前网络断开,停止显示加载进度条
     *
     * @param state 当前网络状态
     */
    @Override
    public void onConnectivityChange(IConnectivityCore.ConnectivityState old, IConnectivityCore.ConnectivityState state) {
        super.onConnectivityChange(old, state);
        if (state == IConnectivityCore.ConnectivityState.NetworkUnavailable) {
            if (getDialogManager().isDialogShowing()) {
                getDialogManager().dismissDialog();
            }
        }
    }

    /**
     * 设置输入焦点
     */
    private void focusInputAndShowIme() {
        // Guarded because searchInput is bound in onCreateView. The keyboard is shown after a 500
        // ms delay.
        if (searchInput != null) {
            searchInput.requestFocus();
            KeyboardUtils.showSoftInputDelayed(getActivity(), searchInput, 500L);
        }
    }

    /**
     * Rebuilt by handleAddStrategy in cases 1 and 4 and passed to the validation screen.
     */
    private Bundle validationArgs;

    /**
     * Anonymous listener whose CoreEvent methods CoreManager calls once it is registered; it is
     * registered only in group mode.
     */
    private Object groupClient = new Object() {
        /**
         * 获取群组信息
         */
        @CoreEvent(coreClientClass = IImGroupClient.class)
        public void onRequestGroupByGroupAliasId(ImGroupInfo info, CoreError e) {
            // The dialog is closed whatever the outcome. When both the error and the info are
            // null, nothing else happens.
            Logger2.info(this,"jdoe --onRequestGroupByGroupAliasId info" + info);
            getDialogManager().dismissDialog();
            // On success, the list is shown and both baseInfos and groupInfos are replaced by this
            // one group, which then goes to the adapter.
            if (e == null && null != info) {
                resultList.setVisibility(View.VISIBLE);
                if (baseInfos != null) {
                    baseInfos.clear();
                }
                if (groupInfos != null) {
                    groupInfos.clear();
                    groupInfos.add(info);
                }
                baseInfos.add(info);
                resultAdapter.setItems(baseInfos);
            }
            // 不存在该群
            else if (e != null) {
                // On error, the list is hidden. Code 404 shows the group-not-found toast, and any
                // other code shows a generic failure toast.
                resultList.setVisibility(View.GONE);
                Logger2.info(this,"ly--error.code=" + e.code);
                // error.code = 404 未找到该群
                if (e.code == 404) {
                    ToastUtil.show(getActivity(), "查找的群不存在", false);
                } else {
                    ToastUtil.show(getActivity(), "搜索失败", false);
                }
            }
        }

        @CoreEvent(coreClientClass = IImGroupClient.class)
        public void onJoinGroupOrFolderNotify(long reserve, long reserve2, CoreError error) {
            // Success shows a toast and redraws rows. Errors 10114, 10105 and 10119 each have
            // their own message, and every other code gets a generic join-failure toast.
            Logger2.info(this, "zs -- onJoinGroupOrFolderNotify error=" + error);
            if (error == null) {
                ToastUtil.show(getActivity(), getActivity().getString(R.string.str_search_success_group), true);
                resultAdapter.notifyDataSetChanged();
            } else {
                if (error.code == 10114) {
                    ToastUtil.show(getActivity(), "该群拒绝任何人加入", false);
                } else if (error.code == 10105) {
                    ToastUtil.show(getActivity(), "等待对方确认", true);
                } else if (error.code == 10119) {
                    ToastUtil.show(getActivity(), getString(R.string.str_search_join_role_group), false);
                } else {
                    ToastUtil.show(getActivity(), "加群失败  ", false);
                }
            }
        }

        /**
         * 拒绝加群请求
         */
        @CoreEvent(coreClientClass = IImGroupClient.class)
        public void onRejectUserJoinGrpOrFld(int gid, int fldId, int uid, int stat, String key, byte guidType) {
            // Reacts only when the rejected user is the logged-in account, by redrawing the rows.
            if (uid == CoreManager.getAuthCore().getUserId()) {
                resultAdapter.notifyDataSetChanged();
            }
        }
    };

    /**
     * Listener for friend-search and add-friend events, registered only in friend mode. Searches
     * flow from onSearchBuddyResVer2 to onRequestImDetailUserInfo.
     */
    public Object friendClient = new Object() {
        /**
         * 查找账号
         */
        @CoreEvent(coreClientClass = IImFriendClient.class)
        public void onRequestImDetailUserInfo(ImFriendInfo info, CoreError e) {
            // Closes the dialog and cancels any pending timeoutRunnable before looking at the
            // reply.
            getDialogManager().dismissDialog();
            getHandler().removeCallbacks(timeoutRunnable);
            // Accepts the reply only when its id equals searchedUid. It then shows the list and
            // replaces both baseInfos and friendInfos with this one user.
            if (e == null && null != info && info.id == searchedUid) {
                resultList.setVisibility(View.VISIBLE);
                if (baseInfos != null) {
                    baseInfos.clear();
                }
                baseInfos.add(info);
                if (friendInfos != null) {
                    friendInfos.clear();
                }
                friendInfos.add(info);
                resultAdapter.setItems(baseInfos);
            }
            // 不存在该好友
            else {
                // Any other case hides the list, including a reply for a different id. A toast
                // appears only when the error code is -1.
                resultList.setVisibility(View.GONE);
                if (e != null && e.code == -1) {
                    ToastUtil.show(getActivity(), "搜索不到好友", false);
                }
            }
        }

        /**
         * 添加好友成功的通知
         */
        @CoreEvent(coreClientClass = IImFriendClient.class)
        public void onAddFriendNotify(long uid, int resCode, ImFriendInfo info) {
            // Shows a success toast and redraws the rows whatever resCode holds.
            Logger2.info(this, "zs -- onAddFriendNotify ");
            ToastUtil.show(getActivity(), "成功添加好友",  true);
            // Stores false under "validation_type"; onReqAddBuddyVerifyRes stores true when a
            // verify request fails.
            CacheStore.instance().putBoolean("validation_type", false);
            resultAdapter.notifyDataSetChanged();
        }

        /**
         * 回答问题加好友的结果
         */
        @CoreEvent(coreClientClass = IImFriendClient.class)
        public void onReqAddBuddyByQuestionRes(int reserve, boolean isOk, int curAnswers, String userId, String errorDesc) {
            // When curAnswers is 4, an extra failure toast is shown before the correct-or-wrong
            // toast, so two toasts can appear.
            if (curAnswers == 4) {
                ToastUtil.show(getActivity(), "验证失败", false);
            }
            Logger2.info(this, "zs -- onReqAddBuddyByQuestionRes isOK " + isOk);
            if (!isOk) {
                ToastUtil.show(getActivity(), "回答问题不正确，添加好友失败", false);
            } else {
                ToastUtil.show(getActivity(), "回答问题正确,等待对方确认", true);
            }
            // Redraws the rows after any answer result.
            resultAdapter.notifyDataSetChanged();
        }

        /**
         * 回答问题的结果
         */
        @CoreEvent(coreClientClass = IImFriendClient.class)
        public void onAnswerByQuestionRes(int reserve, boolean isOk) {
            // Reports only whether the answer was accepted; the rows are not refreshed here.
            Logger2.info(this, "zs -- onAnswerByQuestionRes isOK " + isOk);
            if (!isOk) {
                ToastUtil.show(getActivity(), "回答问题错误", false);
            } else {
                ToastUtil.show(getActivity(), "回答问题正确，等待对方确认", true);
            }
        }

        @CoreEvent(coreClientClass = IImFriendClient.class)
        public void onRequestAddFriendStrategy(long uid, int strategy, int questionId, String question, String key, String imageData) {
            Logger2.info(this, "zs -- MySearchAddFragment Strategy = " + strategy+ " key " + key+ " imgData "+imageData+", this = "+ this);
            getDialogManager().dismissDialog();
            /**
             * 判断不同的策略，需要跳转到不同的界面
             */
            handleAddStrategy((int) uid, strategy, questionId, question, key, imageData);
        }

        /**
         * 搜索好友的结果，找到时再请求该用户的详细信息
         */
        @CoreEvent(coreClientClass = IImFriendClient.class)
        public void onSearchBuddyResVer2(int retCode, int uid, int stat, String key, String imgData, int size) {
            // First step of a friend search, and it clears the rows first. Only retCode 404
            // together with uid <= 0 counts as not found. For example, retCode 404 with uid 0
            // shows the toast, while retCode 200 with uid 123 stores 123 and requests details. The
            // detail reply with id 123 is then accepted by onRequestImDetailUserInfo.
            Logger2.info("ly", "zs --ResCode = " + retCode + " Uid " + uid + " Stat " + stat + " Key " + key + " ImgData " + imgData + " Size " + size);
            resultAdapter.clearItems();
            if (retCode == 404 && uid <= 0) {
                getDialogManager().dismissDialog();
                ToastUtil.show(getActivity(), "搜索不到好友", false);
            } else {
                // Overwrites the typed number with the returned uid, so the detail match uses the
                // server's value.
                searchedUid = uid;
                CoreManager.getCore(IImFriendCore.class).requestDetailUserInfo(uid);
            }
        }

        /**
         * 积分验证加好友的结果
         */
        @CoreEvent(coreClientClass = IImFriendClient.class)
        public void onSearchAddBuddyByScoreRes(int resCode, boolean isOk, int score) {
            Logger2.info(this, "zs -- onSearchAddBuddyByScoreRes ,isok , score= " + isOk + " score= " + score);
            // Only success is reported. A failure leaves the screen unchanged, and the dialog is
            // not closed here.
            if (isOk) {
                ToastUtil.show(getActivity(), "添加好友成功，等待对方确认", true);
                resultAdapter.notifyDataSetChanged();
            }
        }

        /**积分不足时提示所需积分 */
        @CoreEvent(coreClientClass = IImFriendClient.class)
        public void onSearchAddBuddyByJiFenRes(int resCode, boolean isOk, int score) {
            getDialogManager().dismissDialog();
            Logger2.info(this, "zs -- onSearchAddBuddyByJiFenRes ,isok , score= " + isOk + " score= " + score);
            // On failure, the required score from the reply is shown in the toast, for example
            // "至少50积分" when score is 50.
            if (!isOk) {
                ToastUtil.show(getActivity(), "对方要求至少" + score + "积分才可加好友", false);
            }
        }

        /**一般加好友 */
        @CoreEvent(coreClientClass = IImFriendClient.class)
        public void onReqAddBuddyVerifyRes(int errCode, int uid, int userYYidEx, String errorDesc, String reserve, String userName, int dwPurpose) {
            Logger2.info(this, "onReqAddBuddyVerifyRes resCode=" + errCode);
            // Only errCode 202 is treated as success. Every other code stores true under
            // "validation_type" and shows a failure toast.
            if (errCode == 202) {
                ToastUtil.show(getActivity(), "成功添加好友,等待对方确认", true);
            } else  {
                CacheStore.instance().putBoolean("validation_type", true);
                ToastUtil.show(getActivity(), "添加好友失败",  false);
            }
        }

        @CoreEvent(coreClientClass = IImFriendClient.class)
        public void onSearchBuddyResReturn(int searchRes, int curPage, int allPage, byte iUseYYExID) {
            // Closes the dialog and clears the rows. Result 200 adds nothing further, 404 shows
            // the not-found toast, and any other value shows a generic failure toast.
            Logger2.info(this, "zs -- onSearchBuddyResReturn searchRes " + searchRes);
            getDialogManager().dismissDialog();
            resultAdapter.clearItems();
            if (200 != searchRes) {
                // 搜索不到好友
                if (404 == searchRes) {
                    ToastUtil.show(getActivity(), "搜索不到好友", false);
                } else {
                    ToastUtil.show(getActivity(), "搜索好友失败", false);
                }
            }
        }
    };

    /**
     * Closes the progress dialog if the fragment is still attached and the dialog is still
     * showing. onRequestImDetailUserInfo removes it from the handler once a reply arrives.
     */
    final Runnable timeoutRunnable = new Runnable() {
        @Override
        public void run() {
            if (getActivity() != null && getDialogManager().isDialogShowing()) {
                getDialogManager().dismissDialog();
            }
        }
    };
}
