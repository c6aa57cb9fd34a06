// Stand-in for the YY push SDK (com.yy.pushsvc.impl): the invisible page the GeTui SDK opens to keep
// the process alive; it closes at once.
package com.yy.pushsvc.impl;

import android.app.Activity;
import android.os.Bundle;

public class KeepAliveActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
