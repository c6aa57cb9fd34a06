/*
 * Contract that a message-list entry meets so the list can show its text, time, type and read,
 * recall and click state, and bind it to a Context, Activity and ImageView; Action names three
 * operations on a record.
 */
package com.yy.peiwan.im.item;

import android.app.Activity;
import android.content.Context;
import android.widget.ImageView;

public interface ICommonMsg {
    enum Action {
        MARK_READ_STATE,
        SET_TOP_RECORD,
        DEL_RECORD,
    }

    String getTitle();

    String getSummary();

    String getContent();

    long getTime();

    boolean isRead();

    int getType();

    boolean isRecalled();

    boolean isClickable();

    void bindContext(Context context);

    void bindActivity(Activity activity);

    void bindImage(ImageView imageView);
}
