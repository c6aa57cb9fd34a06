/*
 * Holds the identity message field and keeps a per-user draft of it in CacheStore under the key
 * uid plus "_pre", for example "42_pre" for uid 42 taken from the host activity's intent.
 */
package com.yy.peiwan.ui.im.addfriend;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.yy.mobile.util.cache.CacheStore;
import com.yy.mobile.util.text.StringUtils;
import com.yy.peiwan.R;
import com.yy.peiwan.ui.BaseFragment;

/**
 * 身份认证
 */
public class ValidationByIdentityFragment extends BaseFragment {

    EditText input;

    public static ValidationByIdentityFragment getDefault() {
        ValidationByIdentityFragment fragment = new ValidationByIdentityFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_validate_identity_layout, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        input = getView().findViewById(R.id.et);

        int uid = getActivity().getIntent().getIntExtra("uid", 0);
        // The draft is restored only when the cache's boolean validation_type flag is set and the
        // stored text is non-empty.
        boolean hasCache = CacheStore.getInstance().getBoolean("validation_type", false);
        if(hasCache){
            String cache=CacheStore.getInstance().getString(uid+"_pre");
            if(StringUtils.isNotEmpty(cache)) {
                input.setText(cache);
            }
        }
    }

    public void save(){
        int uid = getActivity().getIntent().getIntExtra("uid", 0);
        CacheStore.getInstance().putString(uid+"_pre",getText());
    }

    /**
     * Writes an empty string rather than removing the key; because the restore skips empty text,
     * the field then stays blank.
     */
    public void delete(){
        int uid = getActivity().getIntent().getIntExtra("uid", 0);
        CacheStore.getInstance().putString(uid+"_pre","");
    }

    /**
     * input is assigned in onActivityCreated, so this works only after the view has been created.
     */
    public String getText() {
        return input.getText().toString();
    }
}
