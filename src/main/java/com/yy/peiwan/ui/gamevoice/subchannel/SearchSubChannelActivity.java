/*
 * Searches the sub-channels of one channel and lists the results. The search button or the
 * keyboard's search action sends the keyword to the game-voice core. The
 * updateSearchSubchannelList core event then moves the entry whose id matches the one given in the
 * launching intent to the front, marks it as top, and hands the list to the adapter. Tapping a row
 * opens that sub-channel straight away for Chair or Admin, or when it is unlocked; otherwise it
 * opens a password dialog. ValidateSubChannelPasswordResult either opens the sub-channel or shows
 * the dialog's error text. Both handlers use selectedSubChannel, which the row tap sets, and
 * myRole, which updateChannelMember keeps current.
 */
package com.yy.peiwan.ui.gamevoice.subchannel;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.yy.mobile.ui.widget.EasyClearEditText;
import com.yy.mobile.ui.widget.SimpleTitleBar;
import com.yy.mobile.util.StringUtils;
import com.yy.peiwan.R;
import com.yy.peiwan.ui.gamevoice.BaseInnerChannelActivity;
import com.yy.peiwan.ui.utils.ActivityNavigator;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.gamevoice.IGameVoiceClient;
import com.garvato.core.gamevoice.IGameVoiceCore;
import com.garvato.core.gamevoice.api.MobileChannelRole;
import com.garvato.core.gamevoice.api.SubChannelInfo;

import java.util.ArrayList;
import java.util.List;

public class SearchSubChannelActivity extends BaseInnerChannelActivity {
    /**
     * Holds the subChannelId and channelId from the intent. Its subChannelId is compared with each
     * search result to choose the entry pinned at the top.
     */
    private SubChannelInfo subChannelQuery;
    private SubChannelAdapter adapter;
    /**
     * Written by the row click listener and read later by ValidateSubChannelPasswordResult, so a
     * row must have been tapped before a password result arrives.
     */
    private SubChannelInfo selectedSubChannel;
    private SimpleTitleBar titleBar;
    private List<SubChannelInfo> subChannelList;
    private String channelId;
    /**
     * A new dialog is assigned on every showPasswordDialog call, and the field stays null until
     * the first one. dismissDialog and the failed-password branch act on the latest one.
     */
    private Dialog passwordDialog;
    private EasyClearEditText searchInput;
    private View backButton;
    private View searchButton;
    /**
     * Always this activity. The adapter inflates rows with it, and dismissDialog checks whether it
     * is finishing.
     */
    private Context context = this;

    /**
     * Role starts from getRole(100) and changes only when updateChannelMember reports a non-empty
     * channel id and the signed-in user's uid.
     */
    private MobileChannelRole myRole = MobileChannelRole.getRole(100);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gamevoice_subchannel_search);
        subChannelList = new ArrayList<>();
        // Both ids come from the launching intent's extras. channelId is also kept on its own for
        // the activity.
        Bundle bundle = getIntent().getExtras();
        String subChannelId = bundle.getString("subChannelId");
        subChannelQuery = new SubChannelInfo();
        subChannelQuery.setSubChannelId(subChannelId);
        channelId = bundle.getString("channelId");
        subChannelQuery.setChannelId(channelId);


        ListView subChannelListView = (ListView) findViewById(R.id.list_subchannel_search_result);
        adapter = new SubChannelAdapter(context);
        subChannelListView.setAdapter(adapter);
        subChannelListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Nothing happens unless checkNetToast returns true.
                if(checkNetToast()){
                    // position indexes the list the adapter holds now, which is the last one
                    // passed to setList.
                    selectedSubChannel = adapter.getList().get(position);
                    // Chair and Admin skip the lock check. Any other role gets the password dialog
                    // for a locked row and navigates directly for an unlocked one.
                    if (myRole == MobileChannelRole.Chair || myRole == MobileChannelRole.Admin) {
                        ActivityNavigator.toSubChannel(getContext(), selectedSubChannel.getTopSid(), selectedSubChannel.getSubSid());
                    } else {
                        if (selectedSubChannel.getLocked()) {
                            showPasswordDialog();
                        } else {
                            ActivityNavigator.toSubChannel(getContext(), selectedSubChannel.getTopSid(), selectedSubChannel.getSubSid());
                        }
                    }
                }
            }
        });

        searchInput = (EasyClearEditText) findViewById(R.id.search_input);
        searchInput.setSmartIconClickListener(EasyClearEditText.getDefaultSmartIconClickListener());
        // The watcher switches between the back and search buttons depending on whether this field
        // is empty.
        searchInput.addTextChangedListener(searchTextWatcher);
        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the IME search action runs a search. Other editor actions are ignored.
                if(actionId == EditorInfo.IME_ACTION_SEARCH){
                    searchSubChannel(SearchSubChannelActivity.this.searchInput.getText().toString());
                }
                // Returning false leaves the action unconsumed, so the editor's default handling
                // still runs.
                return false;
            }
        });

        backButton = findViewById(R.id.search_back_img);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {finish();
            }
        });

        searchButton = findViewById(R.id.search_img1);
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String toString = searchInput.getText().toString();
                searchSubChannel(toString);
            }
        });
    }

    public void setTitleBar(SimpleTitleBar titleBar) {
        this.titleBar = titleBar;
    }

    //查找按钮调用这个方法，向服务器发一个查找一次性的 subchannel列表请求
    private void searchSubChannel(String keyword) {
        if (checkNetToast()) {
            // The call returns nothing. The rows shown come only from what
            // updateSearchSubchannelList later receives.
            CoreManager.getCore(IGameVoiceCore.class).searchSubChannel(keyword);
        }
    }

    //这个函数和其他两个函数 负责这个dialog的显示，并监听密码框里面的东西
    private void showPasswordDialog() {
        // The dialog is shown before its window content is set, so the views below are looked up
        // in the window after show.
        passwordDialog = this.getDialogManager().createDialog();
        passwordDialog.setCancelable(true);
        passwordDialog.show();
        Window window = passwordDialog.getWindow();
        window.setContentView(R.layout.gamevoice_subchannel_input_password_dialog);
        // Clearing FLAG_ALT_FOCUSABLE_IM and asking for a visible soft input lets the keyboard
        // open for the password field inside the dialog.
        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        final TextView errorText = (TextView) window.findViewById(R.id.error_password_text);
        // The error text starts hidden and becomes visible only when
        // ValidateSubChannelPasswordResult reports failure.
        errorText.setVisibility(View.INVISIBLE);
        final EasyClearEditText passwordInput = (EasyClearEditText) window.findViewById(R.id.et_subchannel_password_text);
        passwordInput.setSmartIconClickListener(EasyClearEditText.getDefaultSmartIconClickListener());
        // Edits here run the same searchTextWatcher, which looks only at searchInput's text, not
        // at this field.
        passwordInput.addTextChangedListener(searchTextWatcher);
        passwordInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                return false;
            }
        });

        // 确定按钮
        final View controlButton = window.findViewById(R.id.btn_ok);
        controlButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String passwordToCheck = passwordInput.getText().toString();
                selectedSubChannel.getSubChannelId();
            }
        });

        final View cancelButton = window.findViewById(R.id.btn_cancel);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel goes through dismissDialog, so the same null and finishing checks apply.
                dismissDialog();
            }
        });
    }

    @Override
    public void dismissDialog() {
        // Returns quietly if no dialog has been created yet or it has no window.
        if(context == null || passwordDialog == null || passwordDialog.getWindow() == null){
            return;
        }
        // context is this activity, so dismissal is skipped while it is finishing. The else
        // branch runs only for a non-Activity context.
        if(context instanceof Activity){
            if (!((Activity) context).isFinishing()) {
                passwordDialog.dismiss();
            }
        } else {
            passwordDialog.dismiss();
        }
    }

    /**
     * Core event. On success it closes the dialog and opens selectedSubChannel. On failure it
     * leaves the dialog open and reveals the error text.
     */
    @CoreEvent(coreClientClass = IGameVoiceClient.class)
    public void ValidateSubChannelPasswordResult(boolean success) {
        if(success){
            dismissDialog();
            ActivityNavigator.toSubChannel(getContext(), selectedSubChannel.getTopSid(), selectedSubChannel.getSubSid());
        } else {// 密码错误
            // This branch reads passwordDialog directly, so a dialog must already have been shown.
            passwordDialog.getWindow().findViewById(R.id.error_password_text).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Keeps exactly one of the two buttons visible: empty text shows back and hides search, and
     * non-empty text does the reverse. For example, typing "a" swaps to search, and clearing the
     * field swaps back.
     */
    private TextWatcher searchTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            if (StringUtils.isEmpty(searchInput.getText().toString())) {
                searchButton.setVisibility(View.GONE);
                backButton.setVisibility(View.VISIBLE);
            } else {
                backButton.setVisibility(View.GONE);
                searchButton.setVisibility(View.VISIBLE);
            }
        }
    };

    /**
     * Core event. It pins the first result whose subChannelId equals the query's id: for results
     * [A, B, C] with C matching, the list becomes [C (top), A, B]. The break right after remove
     * and add matters, because continuing the for-each over a modified ArrayList would throw
     * ConcurrentModificationException.
     */
    @CoreEvent(coreClientClass = IGameVoiceClient.class)
    public void updateSearchSubchannelList(ArrayList<SubChannelInfo> list) {
        for (SubChannelInfo ci : list) {
            if (subChannelQuery.getSubChannelId().equals(ci.getSubChannelId())) {
                ci.setIsTop(true);
                list.remove(ci);
                list.add(0,ci);
                break;
            }
        }
        // An empty list still goes to the adapter, so old results are cleared alongside the toast.
        if(list.size() == 0) {
            Toast.makeText(SearchSubChannelActivity.this, "没有搜索到相关的子频道", Toast.LENGTH_SHORT).show();
        }
        // The adapter keeps this list object itself as its items.
        adapter.setList(list);
    }

    @CoreEvent(coreClientClass = IGameVoiceClient.class)
    public void updateChannelMember(String channelId, long yyUid, MobileChannelRole newRole){
        // A null or empty channel id, or another member's change, is ignored.
        if(!StringUtils.isEmpty(channelId) && yyUid == CoreManager.getAuthCore().getUserId()){
            myRole = newRole;
        }
    }

    /**
     * Builds one row per item. Top items get an orange style, and the others get a blue name and a
     * dark count.
     */
    class SubChannelAdapter extends BaseAdapter {
        /**
         * Starts empty, so getCount is 0 until the first search result arrives.
         */
        private List<SubChannelInfo> items = new ArrayList<>();

        @Override
        public Object getItem(int i) {
            return getSubChannel(i);
        }

        /**
         * The stored context is used only for LayoutInflater in getView.
         */
        public SubChannelAdapter(Context context) {
            this.context = context;
        }

        public List<SubChannelInfo> getList() {
            return items;
        }

        /**
         * Replaces the list and calls notifyDataSetChanged so the ListView rebinds every row.
         */
        public void setList(List<SubChannelInfo> channels) {
            items = channels;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return items.size();
        }

        public SubChannelInfo getSubChannel(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The id is just the row index; the list has no stable ids.
            return position;
        }

        /**
         * Cached in the row's tag, so a recycled row skips findViewById.
         */
        class ViewHolder {
            ImageView lockIcon;
            TextView nameView;
            TextView onlineCountView;
            View onlineButton;
        }

        private Context context;

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final SubChannelInfo subChannel = getSubChannel(position);
            // Each bind makes a new listener bound to this row's item. It opens the online-users
            // screen, passing subSid and topSid converted to strings, plus both channel ids.
            View.OnClickListener listener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(SearchSubChannelActivity.this,
                            GameVoiceSubChannelOnlineActivity.class);
                    if(subChannel == null){
                        Toast.makeText(getContext(), "获取子频道现场列表失败", Toast.LENGTH_SHORT).show();
                    } else {
                        intent.putExtra("subSid", String.valueOf(subChannel.getSubSid()));
                        intent.putExtra("topSid", String.valueOf(subChannel.getTopSid()));
                        intent.putExtra("subChannelId", subChannel.getSubChannelId());
                        intent.putExtra("channelId", subChannel.getChannelId());

                        ActivityNavigator.toActivity(SearchSubChannelActivity.this, intent);
                    }
                }
            };
            View view = null;
            // Both branches inflate the same layout, and each bind resets text, colors,
            // background, listener and lock visibility. That is why a recycled view from either
            // kind of row can be reused for the other.
            if (subChannel.getIsTop()) {
                ViewHolder holder;
                if (convertView == null) {
                    holder = new ViewHolder();
                    LayoutInflater inflater = LayoutInflater.from(context);
                    view = inflater.inflate(R.layout.gamevoice_subchannel_list_parent_item, null);
                    holder.lockIcon = (ImageView) view.findViewById(R.id.subchannel_item_lock);
                    holder.nameView = (TextView) view.findViewById(R.id.gamevoice_subchannel_name);
                    holder.onlineButton = view.findViewById(R.id.rl_to_subchannel_online);
                    holder.onlineCountView = (TextView) view.findViewById(R.id.tx_online_number);
                    view.setTag(holder);
                } else {
                    view = convertView;
                    holder = (ViewHolder) view.getTag();
                }
                if (subChannel != null) {
                    // Shows the short id in brackets before the name. For example, shortId 12 and
                    // name "abc" give " [12] abc".
                    holder.nameView.setText(" [" + subChannel.getShortId() + "] " + subChannel.getSubChannelName());
                    holder.nameView.setTextColor(Color.parseColor("#fe8429"));
                    // The online count is wrapped in fixed text. For example, 5 online users show
                    // as 现场5人.
                    holder.onlineCountView.setText("现场" + subChannel.getOnLineUserNum() + "人");
                    holder.onlineCountView.setTextColor(Color.parseColor("#fe8429"));
                    holder.onlineButton.setBackgroundResource(R.drawable.gamevoice_subchannel_online_bt_top_selector);
                    holder.onlineButton.setOnClickListener(listener);
                    // The lock image is set only for locked rows. Unlocked rows hide the icon, so
                    // a recycled view never shows a stale lock.
                    if (subChannel.getLocked()) {
                        holder.lockIcon.setImageResource(R.drawable.gamevoice_subchannel_item_lock);
                        holder.lockIcon.setVisibility(View.VISIBLE);
                    } else {
                        // INVISIBLE rather than GONE keeps the icon's space, so the name stays in
                        // the same place on every row.
                        holder.lockIcon.setVisibility(View.INVISIBLE);
                    }
                }
            } else {
                // Same binding as the top branch, but the name is colored #32a1e8, the count
                // #282828, and the button uses the normal selector instead of the top one.
                ViewHolder holder;
                if (convertView == null) {
                    holder = new ViewHolder();
                    LayoutInflater inflater = LayoutInflater.from(context);
                    view = inflater.inflate(R.layout.gamevoice_subchannel_list_parent_item, null);
                    holder.lockIcon = (ImageView) view.findViewById(R.id.subchannel_item_lock);
                    holder.nameView = (TextView) view.findViewById(R.id.gamevoice_subchannel_name);
                    holder.onlineButton = view.findViewById(R.id.rl_to_subchannel_online);
                    holder.onlineCountView = (TextView) view.findViewById(R.id.tx_online_number);
                    view.setTag(holder);
                } else {
                    view = convertView;
                    holder = (ViewHolder) view.getTag();
                }
                if (subChannel != null) {
                    holder.nameView.setText(" [" + subChannel.getShortId() + "] " + subChannel.getSubChannelName());
                    holder.nameView.setTextColor(Color.parseColor("#32a1e8"));
                    holder.onlineCountView.setText("现场" + subChannel.getOnLineUserNum() + "人");
                    holder.onlineCountView.setTextColor(Color.parseColor("#282828"));
                    holder.onlineButton.setBackgroundResource(R.drawable.gamevoice_subchannel_online_bt_selector);
                    holder.onlineButton.setOnClickListener(listener);
                    if (subChannel.getLocked()) {
                        holder.lockIcon.setImageResource(R.drawable.gamevoice_subchannel_item_lock);
                        holder.lockIcon.setVisibility(View.VISIBLE);
                    } else {
                        holder.lockIcon.setVisibility(View.INVISIBLE);
                    }
                }
            }
            // view is either the newly inflated row or the recycled convertView, after rebinding.
            return view;
        }
    }
}
