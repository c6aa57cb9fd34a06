/*
 * Hosts FavorGameMobileChannelFragment in the generic fragment container. The fragment reads the
 * gameId and gameName extras from this activity's intent, so launchers must supply them.
 */
package com.yy.peiwan.ui.gamevoice.channel;

import android.os.Bundle;

import com.yy.peiwan.R;
import com.yy.peiwan.ui.BaseActivity;

public class FavorGameMobileChannelActivity  extends BaseActivity{
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_fragment);
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.fragment_layout, new FavorGameMobileChannelFragment())
                .commitAllowingStateLoss();
    }
}
