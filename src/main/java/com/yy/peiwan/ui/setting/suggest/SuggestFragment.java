/*
 * Presents a feedback form with a content field, a contact field and a live character counter, and
 * sends the text through the suggest core. The commit button is styled and made clickable only
 * while the trimmed content is non-empty. On submit, the network, the views and the activity are
 * checked, then the text is sanitized and length-checked, after which the button is disabled and a
 * progress dialog shown. When the core reports success through onSendFeedback, the dialog is
 * dismissed, the button re-enabled and the host activity finished a second later.
 */
package com.yy.peiwan.ui.setting.suggest;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.yy.mobile.util.log.Logger2;
import com.yy.peiwan.R;
import com.yy.peiwan.ui.BaseFragment;
import com.yy.peiwan.ui.utils.ActivityNavigator;
import com.yy.peiwan.ui.widget.dialog.DialogManager;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreFactory;
import com.garvato.core.setting.ISuggestClient;
import com.garvato.core.setting.ISuggestCore;

public class SuggestFragment extends BaseFragment implements View.OnClickListener {
    private View rootView;

    private EditText contentEdit;
    private EditText contactEdit;
    private TextView commitView;
    TextView inputCountView;

    private View m10LinkView;

    private DialogManager progressDialog;

    public static SuggestFragment newInstance() {
        return new SuggestFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_layout_suggest, container, false);

        contentEdit = (EditText) rootView.findViewById(R.id.edt_suggest);
        contactEdit = (EditText) rootView.findViewById(R.id.edt_contact);
        commitView = (TextView) rootView.findViewById(R.id.txt_commit);
        inputCountView = (TextView) rootView.findViewById(R.id.input_num_tv);
        // The same listener handles both the commit button and the M10 link; the text watcher
        // re-attaches it each time the content becomes non-empty.
        commitView.setOnClickListener(this);
        m10LinkView = rootView.findViewById(R.id.go_to_m10);
        m10LinkView.setOnClickListener(this);

        contentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The counter shows the trimmed length, so "  hi  " shows 2/200 even though the
                // field holds six characters.
                String msg = s.toString().trim();
                if (!TextUtils.isEmpty(msg)) {
                    inputCountView.setText(msg.length() + "/200");
                } else {
                    inputCountView.setText("0/200");
                }

                // Whitespace-only content counts as empty, so the button stays greyed and
                // unclickable.
                if (!TextUtils.isEmpty(msg) && s.length() > 0) {

                    commitView.setBackgroundColor(getResources().getColor(R.color.clickable_color_bg));
                    commitView.setTextColor(getResources().getColor(R.color.clickable_color_tv));
                    commitView.setClickable(true);
                    commitView.setOnClickListener(SuggestFragment.this);
                } else {
                    commitView.setBackgroundColor(getResources().getColor(R.color.un_clickable_color_bg));
                    commitView.setTextColor(getResources().getColor(R.color.un_clickable_color_tv));
                    commitView.setClickable(false);
                }
            }
        });

        return rootView;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == commitView.getId()) {
            submitFeedback();
        } else if (v.getId() == m10LinkView.getId()) {
            openM10();
        }
    }

    private void submitFeedback() {
        // Each early return leaves the button enabled, since it is only disabled after every check
        // passes.
        if (!checkNetToast()) {
            return;
        }

        if (contentEdit == null || contactEdit == null) {
            return;
        }

        if (!isActivityAlive()) {
            return;
        }

        String contact = contactEdit.getText().toString().trim();
        String suggest_txt = contentEdit.getText().toString().trim();
        Logger2.info(getActivity(), "suggest_txt =" + (suggest_txt == null ? "null" : suggest_txt));

        // Sanitizing runs after the log line, so the logged text still holds line breaks and '#'.
        suggest_txt = sanitizeText(suggest_txt);
        contact = sanitizeText(contact);

        // Bounds apply to the trimmed, sanitized text: 4 characters hits the minimum toast, 5 to
        // 200 pass, 201 hits the maximum.
        if (suggest_txt == null || suggest_txt.length() < 5) {
            toast(getString(R.string.str_input_exceed_min, 5));
            return;
        }

        if (suggest_txt != null && suggest_txt.length() > 200) {
            toast(getString(R.string.str_input_exceed_max, 200));
            return;
        }

        // Stays disabled until onSendFeedback re-enables it, which blocks a second submit while
        // the request is pending.
        if (commitView != null) {
            commitView.setEnabled(false);
            commitView.setClickable(false);
        }

        // The dialog is created once and reused across submits; the showing check keeps a second
        // progress view from stacking.
        if (progressDialog == null) {
            progressDialog = new DialogManager(getActivity(), false, false);
        }

        if (!progressDialog.isDialogShowing()) {
            progressDialog.showProgressDialog(getActivity(), getString(R.string.str_uploading_suggest), false);
        }

        ISuggestCore suggestCore = CoreFactory.getCore(ISuggestCore.class);
        String feedback = FeedbackBuilder.build(suggest_txt, contact);
        suggestCore.sendFeedback(getActivity(), feedback, "FEEDBACK_APP_ID");
    }

    // Line breaks and '#' are replaced by spaces before the text is sent
    private String sanitizeText(String input) {
        // Null and empty input are returned unchanged.
        if (!TextUtils.isEmpty(input) && input != null) {
            return input.replace('\r', ' ').replace('\n', ' ').replace('#', ' ');
        }
        return input;
    }

    /**
     * Runs when the suggest core reports a successful send.
     */
    @CoreEvent(coreClientClass = ISuggestClient.class)
    public void onSendFeedback() {
        // The toast comes before the alive check, so it appears even if the activity is going
        // away.
        toast(R.string.str_feedback_success);
        if (isActivityAlive()) {
            if (null != progressDialog && progressDialog.isDialogShowing()) {
                progressDialog.hideProgress();
                progressDialog.dismissDialog();
            }

            if (commitView != null) {
                commitView.setEnabled(true);
                commitView.setClickable(true);
            }

            // The one-second delay lets the user see the toast; the activity is fetched again at
            // run time because the fragment may be detached by then.
            getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    Activity activity = getActivity();
                    if (activity != null) {
                        activity.finish();
                    }
                }
            }, 1000L);
        }
    }

    private void openM10() {
        ActivityNavigator.navigateToM10(getContext());
    }
}
