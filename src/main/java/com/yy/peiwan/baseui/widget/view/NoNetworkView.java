/*
 * Text view that registers itself as its own click listener in every constructor. When tapped, it
 * opens the device's wireless settings, falling back to the general settings screen.
 */
package com.yy.peiwan.baseui.widget.view;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.provider.Settings;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.yy.common.mLog.Logger;

/**
 * 点击跳转到系统网络设置
 */
public class NoNetworkView extends TextView implements View.OnClickListener{

    public NoNetworkView(Context context) {
        super(context);
        this.setOnClickListener(this);
    }

    public NoNetworkView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.setOnClickListener(this);
    }

    public NoNetworkView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        // Explicit component for the settings app's wireless page; it may not exist on every
        // device, which resolveActivity checks before launch.
        intent.setComponent(new ComponentName("com.android.settings", "com.android.settings.WirelessSettings"));
        intent.setAction("android.intent.action.VIEW");
        try {
            // 默认系统WLAN设置
            ResolveInfo info = getContext().getPackageManager().resolveActivity(intent, 0);
            if (info == null) {
                // The fallback drops the explicit component, so any activity handling
                // ACTION_SETTINGS can open.
                intent = new Intent(Settings.ACTION_SETTINGS);
            }
            v.getContext().startActivity(intent);
        } catch (ActivityNotFoundException ex) {
            // Only ActivityNotFoundException is caught and logged; in that case the tap has no
            // visible effect.
            Logger.exception(this, ex);
        }
    }
}
