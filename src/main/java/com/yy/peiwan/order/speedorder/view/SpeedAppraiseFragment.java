/*
 * Lets the boss rate the companion of a finished order with stars and text. newInstance packs the
 * order, the companion, the game name and the dialog flag into the arguments, and onCreate unpacks
 * them. The submit button sends the rating request. The result arrives at appraiseNotify on the UI
 * thread, which shows a toast and, outside a dialog, finishes the hosting activity.
 */
package com.yy.peiwan.order.speedorder.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.yy.common.mLog.Logger;
import com.yy.common.notification.NotificationBinding;
import com.yy.common.notification.ThreadMode;
import com.yy.core.appraise.IAppraiseNotify;
import com.yy.core.auth.AuthManager;
import com.yy.core.ent.peiwan.protocols.UriConstants;
import com.yy.core.speedorder.SoConstants;
import com.yy.core.speedorder.manager.SpeedOrderApi;
import com.yy.peiwan.R;
import com.yy.peiwan.baseui.BaseFragment;
import com.yy.peiwan.baseui.widget.toast.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The boss rates the companion of a finished order (stars and words). Shown as a step of the
 * order screen, or in a dialog (isDialog), which the answer closes.
 */
public class SpeedAppraiseFragment extends BaseFragment {

    /**
     * When true, the fragment lives in a dialog, so a successful rating does not finish the
     * activity.
     */
    private boolean isDialog;
    private long orderId;
    private long peipeiUid;
    private String gameName;

    private RatingBar ratingBar;
    private EditText contentInput;

    public static SpeedAppraiseFragment newInstance(boolean isDialog, long peipeiUid, long orderId, String gameName) {
        SpeedAppraiseFragment fragment = new SpeedAppraiseFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean(SoConstants.IS_DIALOG, isDialog);
        bundle.putLong(SoConstants.ORDER_ID, orderId);
        bundle.putLong(SoConstants.PEIPEI_UID, peipeiUid);
        // The game name travels under the A_CUR_GAME_NAME key, and onCreate reads it back under
        // the same key.
        bundle.putString(SoConstants.A_CUR_GAME_NAME, gameName);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // Without arguments, the fields stay 0 and null, and the title shows empty text.
        if (args != null) {
            isDialog = args.getBoolean(SoConstants.IS_DIALOG);
            orderId = args.getLong(SoConstants.ORDER_ID);
            peipeiUid = args.getLong(SoConstants.PEIPEI_UID);
            gameName = args.getString(SoConstants.A_CUR_GAME_NAME);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_speed_appraise, container, false);
        ((TextView) rootView.findViewById(R.id.appraise_title_tv)).setText(gameName == null ? "" : gameName);
        ratingBar = (RatingBar) rootView.findViewById(R.id.appraise_rating_bar);
        contentInput = (EditText) rootView.findViewById(R.id.appraise_content_et);
        TextView submit = (TextView) rootView.findViewById(R.id.appraise_submit_btn);
        submit.setText("提交评价");
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
        return rootView;
    }

    private void submit() {
        // The float rating is truncated: 3.5 stars sends 3, and 0.5 becomes 0, which is refused
        // with a prompt to choose a rating.
        int stars = (int) ratingBar.getRating();
        if (stars <= 0) {
            ToastUtils.show("请选择评分");
            return;
        }
        JSONObject params = new JSONObject();
        try {
            // The rater is the current user; the companion and the order come from the arguments.
            params.put("uid", AuthManager.getInstance().getUserId());
            params.put("peipeiUid", peipeiUid);
            params.put("orderId", orderId);
            params.put("score", stars);
            params.put("content", contentInput.getText().toString());
        } catch (JSONException e) {
            Logger.error(this, "appraise: " + e);
        }
        SpeedOrderApi.getInstance().send(UriConstants.SO_APPRAISE_REQ, params);
    }

    @NotificationBinding.NotifyObserver(target = IAppraiseNotify.class, thread = ThreadMode.UI)
    public void appraiseNotify(int result, String msg) {
        // A result of 0 means success; any other result shows the server's message as a toast.
        if (result == 0) {
            ToastUtils.show("评价成功");
            // getActivity() returns null once the fragment is detached, so this check keeps finish
            // from being called on nothing.
            if (getActivity() != null && !isDialog) {
                getActivity().finish();
            }
        } else {
            ToastUtils.show(msg);
        }
    }
}
