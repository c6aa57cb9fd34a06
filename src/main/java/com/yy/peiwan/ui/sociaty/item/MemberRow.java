/*
 * Builds in code the view holder that all sociaty list items share: a horizontal LinearLayout with
 * a square face image, a column of two text lines that takes the remaining width, and two buttons
 * at the end. Items reach the views through the public final fields and set text, visibility and
 * listeners themselves on each bind. face() loads an image into the face view through FaceHelper.
 */
package com.yy.peiwan.ui.sociaty.item;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yy.mobile.adapter.SectionViewHolder;
import com.yy.mobile.image.ImageOptions;
import com.yy.mobile.image.RecycleImageView;
import com.yy.mobile.util.StringUtils;
import com.yy.peiwan.R;
import com.yy.peiwan.ui.home.FaceHelper;

/**
 * The row the sociaty lists share: face, name, a second line, and up to two buttons.
 */
public class MemberRow extends SectionViewHolder {
    public final RecycleImageView face;
    public final TextView name;
    public final TextView detail;
    public final Button first;
    public final Button second;

    public MemberRow(Context context) {
        super(new LinearLayout(context));
        // 8dp converted to pixels for the screen density; every size in the row is built from it.
        // For example, on a density of 2.0, pad is 16px and the face is 80px square.
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, context.getResources().getDisplayMetrics());
        LinearLayout row = (LinearLayout) itemView;
        row.setGravity(Gravity.CENTER_VERTICAL);
        row.setPadding(pad, pad, pad, pad);
        face = new RecycleImageView(context);
        // The face is five times the padding on each side, 40dp.
        row.addView(face, new LinearLayout.LayoutParams(pad * 5, pad * 5));
        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(LinearLayout.VERTICAL);
        texts.setPadding(pad, 0, pad, 0);
        name = new TextView(context);
        detail = new TextView(context);
        texts.addView(name);
        texts.addView(detail);
        // Width 0 with weight 1 lets the text column take whatever width the face and the two
        // buttons leave.
        row.addView(texts, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        first = new Button(context);
        second = new Button(context);
        row.addView(first);
        row.addView(second);
    }

    /**
     * index is parsed with safeParseLong and narrowed to int, and group picks GroupFace or
     * FriendFace. R.drawable.default_portrait is passed to loadFace with the face view and the
     * face image options.
     */
    public void face(String url, String index, boolean group) {
        FaceHelper.loadFace(url, (int) StringUtils.safeParseLong(index),
                group ? FaceHelper.FaceType.GroupFace : FaceHelper.FaceType.FriendFace,
                face, ImageOptions.faceOptions(), R.drawable.default_portrait);
    }
}
