/*
 * Hosts the feedback form by placing SuggestFragment into its container and closes when the action
 * bar's left view is tapped. A first back-key press walks the registered BackInterceptor list in
 * order. As soon as one reports that it handled the press, the walk stops and the key event is not
 * passed to the base class. The interceptor list is emptied in onDestroy.
 */
package com.yy.peiwan.setting.suggest;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.yy.common.ui.widget.ActionBar;
import com.yy.peiwan.R;
import com.yy.peiwan.baseui.BaseActivity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SuggestActivity extends BaseActivity implements View.OnClickListener{

    ActionBar actionBar;
    private List<BackInterceptor> backInterceptors = new ArrayList<BackInterceptor>();
       
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_suggest_activity);
        actionBar = (ActionBar) findView(R.id.action_bar);
		actionBar.setOnTitleClickListener(this);
        showClassifyFragment();        
    }
    
    private void showClassifyFragment() {
        SuggestFragment fragment = SuggestFragment.newInstance();
        // commitAllowingStateLoss does not throw if the activity state has already been saved, at
        // the cost of the transaction possibly not surviving a restore.
        getSupportFragmentManager().beginTransaction().replace(R.id.layout_suggest_classify_fragment, fragment, 
                "layout_suggest_classify_fragment").commitAllowingStateLoss();
    }
    
    public static interface BackInterceptor {
        /**
         * @return true intercept，false not
         */
        boolean intercept();
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
       if(keyCode == KeyEvent.KEYCODE_BACK){
           // Only the first press is offered to interceptors; auto-repeat events from a held key
           // go straight to the base class.
           if (event.getRepeatCount() == 0) {
               boolean intercept = false;
               for (BackInterceptor interceptor : backInterceptors) {
                   if (interceptor.intercept()) {
                       intercept = true;
                       break;
                   }
               }
               // When intercepted, the base class is skipped, so the default back behaviour such
               // as finishing does not run.
               if (intercept) {
                   return false;
               }
           }
       }
       
        return super.onKeyDown(keyCode, event);
    }
    
    @Override
    public void onClick(View v) {
    	if (v == actionBar.getLeftView()) {
			finish();
        }
    }
    
    private void clearInterceptors() {
        backInterceptors.clear();
    }
    
    @Override
    protected void onDestroy() {
        clearInterceptors();
        super.onDestroy();
    }
}
