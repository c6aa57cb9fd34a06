/*
 * Hosts CommentFragment for the user id and category id passed in the intent. It shows a toast and
 * finishes when the uid extra is 0 or absent.
 */
package com.yy.peiwan.comment;

import android.os.Bundle;

import com.yy.peiwan.R;
import com.yy.peiwan.baseui.BaseActivity;
import com.yy.peiwan.baseui.widget.toast.ToastUtils;

public class CommentActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment);

        // 0 is the default here, so a missing uid extra reads as 0 and is treated as invalid.
        long uid = getIntent().getLongExtra("extra_uid", 0);
        long categoryId = getIntent().getLongExtra("extra_category_id", 0);
        if (uid == 0) { //非法数据
            ToastUtils.show("");
            finish();
        }
        //创建客户评论布局
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.activity_comment, CommentFragment.newInstance(uid, categoryId)).commitAllowingStateLoss();
    }
}
