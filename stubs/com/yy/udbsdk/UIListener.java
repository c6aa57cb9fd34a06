// Stand-in for the UDB account SDK (com.yy.udbsdk): result listener of a UI call.
package com.yy.udbsdk;

import android.os.Bundle;

public interface UIListener {
    void onDone(Bundle bundle);

    void onError(UIError error);

    void onCancel();
}
