/*
 * Holds the feedback form: a suggestion field with a live character counter, a contact field and a
 * commit button. Typing toggles the commit button's look and clickability, and a tap on it runs
 * submitSuggest. That method checks network and fragment state, filters and length-checks the
 * text, disables the button and shows a progress dialog. It then hands the built message to
 * SuggestCore. When SuggestCore signals completion through onSendFeedback, the dialog is
 * dismissed, the button is re-enabled and the host activity finishes one second later.
 */
package com.yy.peiwan.setting.suggest;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.yy.common.mLog.Logger;
import com.yy.common.notification.NotificationBinding;
import com.yy.common.notification.ThreadMode;
import com.yy.core.setting.ISuggestClient;
import com.yy.core.setting.SuggestCore;
import com.yy.peiwan.R;
import com.yy.peiwan.baseui.BaseFragment;

public class SuggestFragment extends BaseFragment implements View.OnClickListener{
    
    private View rootView;
    private EditText suggestEdit;    
    private EditText contactEdit;    
    private TextView commitView;
    TextView inputCountView;
    
    public static SuggestFragment newInstance() {
        SuggestFragment suggest = new SuggestFragment();
        return suggest;
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        
        rootView = inflater.inflate(R.layout.fragment_layout_suggest, container, false);
        suggestEdit = (EditText)rootView.findViewById(R.id.edt_suggest);
        contactEdit = (EditText)rootView.findViewById(R.id.edt_contact);
        commitView = (TextView)rootView.findViewById(R.id.txt_commit);
        inputCountView = (TextView)rootView.findViewById(R.id.input_num_tv);
        // Setting the listener makes the button clickable before anything is typed;
        // submitSuggest's length check still rejects short text.
        commitView.setOnClickListener(this);
        
        suggestEdit.addTextChangedListener(new TextWatcher() {
            
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                
            }
            
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {
                
            }
            
            @Override
            public void afterTextChanged(Editable s) {
                // The counter shows the trimmed length, so blank text shows zero.
                String str = s.toString().trim();
                // The count is taken after trimming, so "  hi  " shows "2/200"; the field itself
                // is not capped here, and the 200 limit is enforced in submitSuggest.
                inputCountView.setText(str.length()+"/200");
                if (TextUtils.isEmpty(str) || s.length() <= 0) {
                    commitView.setBackgroundColor(getResources().getColor(R.color.un_clickable_color_bg));
                    commitView.setTextColor(getResources().getColor(R.color.un_clickable_color_tv));
                    commitView.setClickable(false);
                    return;
                }
                commitView.setBackgroundColor(getResources().getColor(R.color.color_ffdd00));
                commitView.setTextColor(getResources().getColor(R.color.clickable_color_btn_tv));
                
                commitView.setClickable(true);
                // The listener is set again on every edit, so the button keeps this fragment as
                // its click handler after being made clickable.
                commitView.setOnClickListener(SuggestFragment.this);
            }
        });

        return rootView;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == commitView.getId()) {
            submitSuggest();            
        }
    }    
    
    private void submitSuggest(){
        
        // Returns silently when there is no network, the views do not exist yet or the activity is
        // no longer alive.
        if (!checkNetwork() || suggestEdit == null || contactEdit == null || !isActivityAlive()) {
            return;
        }
        
        String tcontact = contactEdit.getText().toString().trim();
        String tsuggest = suggestEdit.getText().toString().trim();
        
        String suggest_text = tsuggest;
        String contact_text = tcontact;

        Logger.debug(getActivity(), "suggest_txt =" + (suggest_text == null ? "null" : suggest_text));

        // replaceFilter swaps characters one for one, so it does not change the lengths checked
        // below.
        suggest_text = replaceFilter(suggest_text);
        contact_text = replaceFilter(contact_text);

        // The trimmed, filtered suggestion must be 5 to 200 characters inclusive. For example,
        // "abcd" (4) gets the minimum toast, while 5 characters pass. The contact text has no
        // length check.
        if(suggest_text == null || suggest_text.length() < 5){
            showToast(getString(R.string.str_input_exceed_min, 5));
            return;
        }

        if(suggest_text != null && suggest_text.length() > 200){
            showToast(getString(R.string.str_input_exceed_max, 200));
            return;
        }
        if (commitView != null) {
            // The button stays disabled until onSendFeedback re-enables it, so a second tap cannot
            // start another send while one is pending.
            commitView.setEnabled(false);
            commitView.setClickable(false);
        }

        getDialog().show(getActivity(), getString(R.string.str_uploading_suggest), false);

        String suggest_info = SuggestInfoBuilder.build(suggest_text, contact_text);

        SuggestCore.getInstance().sendFeedbackDelayed(getActivity(), suggest_info, "yym100and");
    }
    
    private String replaceFilter(String str){
        if (TextUtils.isEmpty(str) || str == null) {
            return str;
        }
           
        // Carriage returns, newlines and '#' each become a single space, so "a#b\nc" becomes "a b
        // c".
        str = str.replace('\r', ' '); 
        str = str.replace('\n', ' ');
        str = str.replace('#', ' ');
        
        return str;
    }
    
    /**
     * Runs on the UI thread when the feedback send completes; it returns early if the activity is
     * gone, so no views are touched after teardown.
     */
    @NotificationBinding.NotifyObserver(value = {ISuggestClient.class}, thread = ThreadMode.UI)
    public void onSendFeedback(){
    	if (!isActivityAlive()) {
            return;
        }
        if (getDialog() != null && getDialog().isShowing()) {
            getDialog().hide();
            getDialog().reset();
        }
        if (commitView != null) {
            commitView.setEnabled(true);
            commitView.setClickable(true);
        }
        // Closing is delayed one second after the button is re-enabled; the runnable checks
        // getActivity because the fragment may be detached by then.
        getHandler().postDelayed(new Runnable() {

            @Override
            public void run() {
                // 延迟期间页面可能已被关闭
                if (getActivity() != null) {
                    getActivity().finish();
                }
            }

        }, 1000);

    }
}
