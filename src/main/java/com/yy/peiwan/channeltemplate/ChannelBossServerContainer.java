/*
 * Hosts a channel page inside the component template framework. On attach it paints the host
 * window's background with the boss-room drawable. On view creation it inflates the shared channel
 * layout and keeps it as the root. On each resume it reads the current orientation and hands
 * landscape to a separate handler, and it stores the visibility flag the framework passes in.
 */
package com.yy.peiwan.channeltemplate;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.yy.common.Image.ImageLoader;
import com.yy.common.template.callback.ComponentCallback;
import com.yy.common.template.component.ComponentContainer;
import com.yy.common.template.component.IComponent;
import com.yy.peiwan.R;

public class ChannelBossServerContainer extends ComponentContainer implements ComponentCallback {

    private ViewGroup rootView;
    private boolean visible = false;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The background is set on the host activity's window, so this step runs only when an
        // activity was actually passed in.
        if (activity != null) {
            ImageLoader.getInstance().setWindowBackground(R.drawable.my_room_bg, "boss_room_background_key", activity.getWindow());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.rootView = (ViewGroup) inflater.inflate(R.layout.fragment_channel_model, container, false);
        return this.rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

        // The orientation is checked on every resume rather than once, so a page that comes back
        // in landscape still gets the landscape handling.
        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            this.handleLandscape();
        }
    }

    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    public void setVisible(boolean visible) {
        this.visible = visible;


    }

    @Override
    public void onComponentReady(IComponent component) {

    }

    private void handleLandscape() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
