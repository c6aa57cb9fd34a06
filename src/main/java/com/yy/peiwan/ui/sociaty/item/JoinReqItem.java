/*
 * Shows one request to join a sociaty on a MemberRow: the requester's face and nick, and a second
 * line that reads a fixed request label while the status is WAITING and the status text otherwise.
 * Two buttons are visible only while the request waits. Approve and reject taps pass the whole
 * request to the JoinReqItemListener. A tap on the face passes only the requester's uid.
 */
package com.yy.peiwan.ui.sociaty.item;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.yy.mobile.adapter.SectionViewHolder;
import com.yy.mobile.list.ListItem;
import com.garvato.core.sociaty.JoinSociatyReqInfo;

/**
 * A request to join the sociaty: face and nick of the one who asks; "agree" and "refuse" while
 * it waits, its outcome after.
 */
public class JoinReqItem extends ListItem {

    /**
     * Callbacks for the two decision buttons and the face; the button callbacks get the request
     * itself so the listener can act on that exact entry.
     */
    public interface JoinReqItemListener {
        void onApproveClick(JoinSociatyReqInfo joinReq);

        void onRejectClick(JoinSociatyReqInfo joinReq);

        void onHeadClick(long uid);
    }

    private final JoinSociatyReqInfo info;
    private final JoinReqItemListener listener;

    public JoinReqItem(Context context, JoinSociatyReqInfo info, JoinReqItemListener listener) {
        super(context, 0);
        this.info = info;
        this.listener = listener;
    }

    @Override
    public SectionViewHolder onCreateViewHolder(ViewGroup parent) {
        return new MemberRow(parent.getContext());
    }

    @Override
    public void onBindViewHolder(SectionViewHolder holder, int position, int dataPositionOfSection) {
        MemberRow row = (MemberRow) holder;
        // logoIndex is turned into a string because MemberRow.face parses its index from a string;
        // false selects the friend face type.
        row.face(info.logoUrl, String.valueOf(info.logoIndex), false);
        row.name.setText(info.nick);
        boolean waiting = info.status == JoinSociatyReqInfo.Status.WAITING;
        // Outside WAITING, the status's toString text is what the user reads on the second line.
        row.detail.setText(waiting ? "申请加入" : info.status.toString());
        // Both buttons are hidden together once the request is decided, so a settled request
        // offers no approve or reject from this row.
        row.first.setVisibility(waiting ? View.VISIBLE : View.GONE);
        row.second.setVisibility(waiting ? View.VISIBLE : View.GONE);
        row.first.setText("同意");
        row.second.setText("拒绝");
        // Listeners are replaced on every bind, so a recycled holder reports this item's request
        // and not the one it showed before.
        row.first.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onApproveClick(info);
            }
        });
        row.second.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onRejectClick(info);
            }
        });
        row.face.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onHeadClick(info.uid);
            }
        });
    }
}
