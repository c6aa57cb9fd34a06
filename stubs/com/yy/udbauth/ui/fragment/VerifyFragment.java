// Stand-in for the UDB auth SDK UI (com.yy.udbauth.ui.fragment): the second-step verification page.
// It shows the step the login server asked for (extra_strategies: the code texted to the secure
// phone) and signs in again through the session SDK's login module with the user, the password and
// the code given (extra_username, extra_password_sha1). The right code signs in: the page ends with
// 345271 and the account (extra_account_info); a wrong one is refused on the page. Back cancels.
package com.yy.udbauth.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bratevik.outlet.IProtoMgr;
import com.bratevik.outlet.IWatcher;
import com.bratevik.outlet.LoginEvent;
import com.bratevik.outlet.LoginRequest;
import com.bratevik.outlet.ProtoEvent;
import com.yy.udbauth.AuthEvent;

import java.util.ArrayList;

public class VerifyFragment extends Fragment {

    /** The result of a verification that signed in. */
    private static final int RESULT_VERIFIED = 345271;

    /** The page waiting for the login module's answer to its sign-in; the module has one watcher for all. */
    private static VerifyFragment waiting;
    private static IWatcher watcher;

    private TextView message;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final Bundle args = getArguments() == null ? new Bundle() : getArguments();
        ArrayList<?> steps = (ArrayList<?>) args.getSerializable("extra_strategies");
        final AuthEvent.NextVerify step = steps == null || steps.isEmpty() ? null : (AuthEvent.NextVerify) steps.get(0);
        LinearLayout view = new LinearLayout(inflater.getContext());
        view.setOrientation(LinearLayout.VERTICAL);
        TextView hint = new TextView(inflater.getContext());
        hint.setText(step == null ? "无可用的验证方式" : "验证码已发送至 " + step.data);
        view.addView(hint);
        final EditText code = new EditText(inflater.getContext());
        code.setHint("请输入验证码");
        view.addView(code);
        message = new TextView(inflater.getContext());
        view.addView(message);
        Button confirm = new Button(inflater.getContext());
        confirm.setText("确定");
        confirm.setEnabled(step != null);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                message.setText("");
                LoginRequest.PassportLoginReq req = new LoginRequest.PassportLoginReq(
                        args.getString("extra_username"), args.getString("extra_password_sha1"));
                req.verifyStrategy = step.strategy;
                req.verifyCode = code.getText().toString();
                watchLogin();
                waiting = VerifyFragment.this;
                IProtoMgr.instance().getLogin().sendRequest(req);
            }
        });
        view.addView(confirm);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (waiting == this) {
            waiting = null;
        }
    }

    private static void watchLogin() {
        if (watcher == null) {
            watcher = new IWatcher() {
                @Override
                public void onEvent(ProtoEvent evt) {
                    if (evt instanceof LoginEvent.LoginResNGEvent && waiting != null) {
                        VerifyFragment page = waiting;
                        waiting = null;
                        page.onLoginRes((LoginEvent.LoginResNGEvent) evt);
                    }
                }
            };
            IProtoMgr.instance().getLogin().watch(watcher);
        }
    }

    private void onLoginRes(LoginEvent.LoginResNGEvent res) {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        if (res.uSrvResCode == 200) {
            AuthEvent.LoginEvent account = new AuthEvent.LoginEvent();
            account.uid = String.valueOf(res.uid);
            account.passport = getArguments().getString("extra_username");
            activity.setResult(RESULT_VERIFIED, new Intent().putExtra("extra_account_info", account));
            activity.finish();
        } else {
            message.setText("验证码错误");
        }
    }
}
