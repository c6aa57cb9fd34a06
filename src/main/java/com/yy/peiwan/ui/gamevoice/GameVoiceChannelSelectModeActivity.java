/*
 * Shows the current mobile channel's two speak modes, Chair and Free, and lets a user whose role
 * allows it switch between them. The selection starts as the channel's current speakModal, and
 * ModeAdapter marks that mode with a selected icon and a checked box. Tapping another mode updates
 * selectedSpeakModal and enables the confirm button only when it differs from the channel's mode.
 * Confirm calls changeMobileChannelModel. The result arrives through the @CoreEvent callbacks, and
 * success closes the screen.
 */
package com.yy.peiwan.ui.gamevoice;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.yy.mobile.ui.widget.SimpleRightTextTitleBar;
import com.yy.peiwan.R;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.gamevoice.IGameVoiceClient;
import com.garvato.core.gamevoice.api.MobileChannelRole;
import com.garvato.core.gamevoice.channel.MobileChannelInfo;
import com.garvato.core.gamevoice.channel.MobileChannelInfo.SpeakModal;
import com.garvato.core.user.UserInfo;

import java.util.ArrayList;
import java.util.List;

public class GameVoiceChannelSelectModeActivity extends BaseInnerChannelActivity {

    private SimpleRightTextTitleBar titleBar;
    private ListView modeListView;
    private ModeAdapter modeAdapter;
    private List<ModeItem> modes = new ArrayList<>();
    /**
     * Starts as the channel's current mode, or null when there is no channel info, and changes on
     * item taps. Both getView and the confirm button read it.
     */
    private SpeakModal selectedSpeakModal;
    /**
     * False for Member and JustVisitor. Every other role, including a null role, makes the modes
     * editable.
     */
    private boolean isModeEditable = false;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_gamevoice_channel_select_mode);

        titleBar = (SimpleRightTextTitleBar) findViewById(R.id.title_bar);
        titleBar.setTitlte("模式设定");
        titleBar.setLeftButton(R.drawable.icon_nav_back, new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleBar.setRightText("确定", new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order: network, channel info present, then a cached login user
                // with a non-zero id. Each failure shows a toast.
                if (checkNetToast()) {
                    MobileChannelInfo curChannelInfo = CoreManager.getGameVoiceCore().getCurrentMobileChannelInfo();
                    
                    UserInfo userInfo = CoreManager.getUserCore().getCacheLoginUserInfo();
                    if (curChannelInfo == null){
                        Toast.makeText(getContext(), "频道参数有误，操作失败", Toast.LENGTH_SHORT).show();
                    }else if (userInfo != null && userInfo.userId != 0){
                            // Sends the current selection for the channel's subChannelId. The
                            // outcome comes through the callbacks below.
                            CoreManager.getGameVoiceCore().changeMobileChannelModel(userInfo.userId, selectedSpeakModal, curChannelInfo.subChannelId);
                    } else {
                        Toast.makeText(getContext(), "当前用户信息为空，操作失败", Toast.LENGTH_SHORT).show();
                    }

                }
            }
        });

        MobileChannelInfo channelInfo = CoreManager.getGameVoiceCore().getCurrentMobileChannelInfo();
        MobileChannelRole channelRole = CoreManager.getGameVoiceCore().getCurrentLoginUserRole();
        if (channelRole == MobileChannelRole.Member || channelRole == MobileChannelRole.JustVisitor) {
            isModeEditable = false;
        } else {
            isModeEditable = true;
        }
        // Starts disabled because the initial selection equals the channel's mode.
        titleBar.getRightText().setEnabled(false);

        if (channelInfo != null) {
            selectedSpeakModal = channelInfo.speakModal;
        }

        modeListView = (ListView) findViewById(R.id.lv_mode);
        modeAdapter = new ModeAdapter(getContext());
        modeListView.setAdapter(modeAdapter);
        // The listener is registered only when the modes are editable. Members and visitors still
        // see the list, but their taps do nothing.
        if (isModeEditable) {
            modeListView.setOnItemClickListener(new OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    ModeItem item = (ModeItem) modeAdapter.getModeItem(position);
                    if (item != null) {
                        // Tapping the mode that is already selected does nothing.
                        if (item.speakModal != selectedSpeakModal) {
                            selectedSpeakModal = item.speakModal;
                            modeAdapter.notifyDataSetChanged();

                            // Confirm is only enabled when the choice differs from the channel's current mode
                            if (channelInfo != null){
                                // Choosing the original mode again disables confirm. With no
                                // channel info the button stays disabled.
                                if (isModeEditable && channelInfo.speakModal != selectedSpeakModal){
                                    titleBar.getRightText().setEnabled(true);
                                } else {
                                    titleBar.getRightText().setEnabled(false);
                                }
                            }
                        }
                    }
                }

            });
        }

        // The modes are added after the adapter was attached, so the notifyDataSetChanged that
        // follows is what shows them.
        initModes();

        modeAdapter.notifyDataSetChanged();

    }

    private void initModes() {
        // Insertion order fixes the positions: Chair is at 0 and Free is at 1. iconRes holds the
        // unselected icon, which getView then overrides based on the selection.
        ModeItem item = new ModeItem();
        item.title = "主席模式";
        item.description = "本频道会长和管理员可语音说话";
        item.iconRes = R.drawable.gamevoice_chairman_mode_no_select;
        item.speakModal = SpeakModal.Chair;
        modes.add(item);

        ModeItem item2 = new ModeItem();
        item2.title = "自由模式";
        item2.description = "频道内所有人可语音";
        item2.iconRes = R.drawable.gamevoice_free_mode_no_select;
        item2.speakModal = SpeakModal.Free;
        modes.add(item2);
    }


    class ViewHolder {
        ImageView icon;
        TextView title;
        TextView description;
        CheckBox checkBox;
    }

    class ModeAdapter extends BaseAdapter {

        private Context context;

        public ModeAdapter(Context context){
            this.context = context;
        }

        @Override
        public int getCount() {
            return modes.size();
        }

        @Override
        public Object getItem(int position) {
            return getModeItem(position);
        }

        public ModeItem getModeItem(int position){
            return modes.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are inflated once and then recycled through the ViewHolder stored in the view's
            // tag.
            ViewHolder holder = null;
            View row = convertView;

            if (row == null) {
                LayoutInflater inflater = LayoutInflater.from(context);
                row = inflater.inflate(R.layout.layout_gamevoice_channel_mode_item, null);
                holder = new ViewHolder();
                holder.icon = (ImageView) row.findViewById(R.id.iv_mode);
                holder.title = (TextView) row.findViewById(R.id.tv_mode_name);
                holder.description = (TextView) row.findViewById(R.id.tv_mode_des);
                holder.checkBox = (CheckBox) row.findViewById(R.id.item_check);

                row.setTag(holder);
            } else {
                holder = (ViewHolder) row.getTag();
            }

            ModeItem item = getModeItem(position);

            if (item != null){
                holder.icon.setImageResource(item.iconRes);
                holder.title.setText(item.title);
                holder.description.setText(item.description);
            }

            // Any mode other than Free gets the chairman icons. The checkbox only shows whether
            // this row matches selectedSpeakModal.
            if (selectedSpeakModal == item.speakModal) {
                if (item.speakModal == SpeakModal.Free) {
                    holder.icon.setImageResource(R.drawable.gamevoice_free_mode_selected);
                } else {
                    holder.icon.setImageResource(R.drawable.gamevoice_chairman_mode_selected);
                }

                holder.checkBox.setChecked(true);
            } else {
                if (item.speakModal == SpeakModal.Free) {
                    holder.icon.setImageResource(R.drawable.gamevoice_free_mode_no_select);
                } else {
                    holder.icon.setImageResource(R.drawable.gamevoice_chairman_mode_no_select);
                }

                holder.checkBox.setChecked(false);
            }

            // The checkbox is enabled only when the modes are editable, matching whether the item
            // listener was registered.
            if (isModeEditable) {
                holder.checkBox.setEnabled(true);
            }else {
                holder.checkBox.setEnabled(false);
            }
            return row;
        }

    }

    class ModeItem {
        public int iconRes;
        public String title;
        public String description;
        public SpeakModal speakModal;
    }


    @CoreEvent(coreClientClass = IGameVoiceClient.class)
    public void onChangeMobileChannelModeSuccess(SpeakModal mode, boolean isChanged) {
        // The success toast appears only when isChanged is true, but the screen closes either way
        // while it is alive.
        if (isAlive()) {
            if (isChanged) {
                toast("修改频道模式成功");
            }
            finish();
        }
    }

    @CoreEvent(coreClientClass = IGameVoiceClient.class)
    public void onChangeMobileChannelModeFail() {
        // On failure the screen stays open with the selection kept, so confirm can be tapped
        // again.
        if (isAlive()) {
            toast("修改频道模式失败");
        }
    }


}
