package com.yy.peiwan.ui.im;

import android.os.Bundle;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yy.peiwan.R;
import com.yy.peiwan.ui.BaseActivity;
import com.yy.peiwan.ui.widget.dialog.DialogManager;

/**
 * The friends, groups and messages (YFriendsFragment) on a screen of their own. Started with an
 * invitation ticket (EXTRA_SHARE_TICKET), it is the place to share that ticket: a tap on a friend
 * or a conversation asks, through popShareFlyTicketWin, whether to send it there, with an
 * optional message.
 */
public class MyChatActivity extends BaseActivity {
    public static final String EXTRA_SHARE_TICKET = "extra_share_ticket";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout container = new FrameLayout(this);
        container.setId(R.id.container_fl);
        setContentView(container);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container_fl, YFriendsFragment.newInstance())
                    .commit();
        }
    }

    public String getShareTicket() {
        return getIntent().getStringExtra(EXTRA_SHARE_TICKET);
    }

    public boolean isShareTicket() {
        return getShareTicket() != null && getShareTicket().length() > 0;
    }

    /**
     * Shows the ticket and an input for a message to go with it; OK hands both to the callback
     * (onShare / onConfirm: the ticket, then the message).
     */
    public void popShareFlyTicketWin(final DialogManager.ShareCallback callback) {
        final String ticket = getShareTicket();
        LinearLayout content = new LinearLayout(this);
        content.setOrientation(LinearLayout.VERTICAL);
        TextView ticketView = new TextView(this);
        ticketView.setText(ticket);
        final EditText message = new EditText(this);
        content.addView(ticketView);
        content.addView(message);
        new android.app.AlertDialog.Builder(this)
                .setView(content)
                .setPositiveButton(android.R.string.ok, new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(android.content.DialogInterface dialog, int which) {
                        String text = message.getText().toString();
                        callback.onShare(ticket, text);
                        callback.onConfirm(ticket, text);
                    }
                })
                .setNegativeButton(android.R.string.cancel, new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(android.content.DialogInterface dialog, int which) {
                        callback.onCancel();
                    }
                })
                .show();
    }
}
