/*
 * Hosts the chat list on a RecyclerView and leaves message handling to ChannelChatPresenter.
 * onCreateView builds the adapter from TemplateManager's templates, attaches the presenter's
 * scroll listener, binds the adapter and then starts the presenter. Each resume passes the room's
 * chat cache and pending messages to the presenter for a refresh. Rich text listeners for two
 * features are cleared on pause, and the adapter is released when the view is destroyed.
 */
package com.yy.peiwan.channel;

import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.yy.common.richtext.RichTextManager;
import com.yy.common.template.TemplateManager;
import com.yy.core.room.AdapterMessage;
import com.yy.core.room.ChatMessageManager;
import com.yy.core.room.RoomCore;
import com.yy.peiwan.R;
import com.yy.peiwan.baseui.BaseActivity;
import com.yy.peiwan.baseui.mvp.BaseMvpFragment;
import com.yy.peiwan.baseui.mvp.BasePresenter;
import com.yy.peiwan.channel.adapter.ChannelChatAdapter;
import com.yy.peiwan.channel.presenter.ChannelChatPresenter;
import com.yy.peiwan.channel.view.ChannelChatView;

import java.util.List;

public class ChannelChatRecycleComponent extends BaseMvpFragment implements ChannelChatView   {
    private RecyclerView recyclerView;
    private ChannelChatAdapter chatAdapter;
    private RoomCore roomCore;
    @Override
    protected BasePresenter createPresenter() {
        return newPresenter();
    }

    /**
     * Stores the id in the arguments under the key "templeId".
     */
    public static ChannelChatRecycleComponent newInstance(long templeId){
        ChannelChatRecycleComponent channelChatRecycleComponent = new ChannelChatRecycleComponent();
        Bundle bundle = new Bundle();
        bundle.putLong("templeId",templeId);
        channelChatRecycleComponent.setArguments(bundle);
        return channelChatRecycleComponent;
    }

    /**
     * Casts the host activity to BaseActivity, so the fragment must be shown inside one.
     * onCreateView casts presenter to ChannelChatPresenter, so an override must return that type.
     */
    protected ChannelChatPresenter newPresenter(){
        return new ChannelChatPresenter((BaseActivity)getActivity(),getChildFragmentManager());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        roomCore = RoomCore.getInstance();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_channel_chat_recyle,container,false);
        recyclerView = (RecyclerView)view.findViewById(R.id.chat_listView);
        chatAdapter = new ChannelChatAdapter(getActivity(), TemplateManager.getInstance().getTemplates());
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(chatAdapter);

        // The adapter is bound before start, so the presenter already has somewhere to put
        // messages when it begins.
        recyclerView.addOnScrollListener(((ChannelChatPresenter)presenter).scrollListener);
        ((ChannelChatPresenter)presenter).bindAdapter(chatAdapter);
        ((ChannelChatPresenter)presenter).start();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        }
        return view;
    }

    @Override
    public void scrollToPosition(int position) {
        // Scrolls with animation rather than jumping to the position.
        recyclerView.smoothScrollToPosition(position);
    }

    @Override
    public void onResume() {
        super.onResume();
        List<AdapterMessage> chatList = roomCore.getCurrentChatCacheList();
        List<AdapterMessage> pendingMessages = ChatMessageManager.getInstance().getPendingMessages();
        ((ChannelChatPresenter)presenter).refreshMessages(chatList,pendingMessages);
    }

    @Override
    public void onPause() {
        super.onPause();
        RichTextManager.getInstance().clearListener(RichTextManager.Feature.CHANNELAIRTICKET);
        RichTextManager.getInstance().clearListener(RichTextManager.Feature.IMAGE);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the adapter with the view, because onCreateView builds a new one each time the
        // view is recreated.
        if(chatAdapter!=null){
            chatAdapter.release();
        }
    }
}
