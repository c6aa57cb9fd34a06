// Stand-in for the zalsaza media SDK (com.zalsaza.api.facade): progress of a media job.
package com.zalsaza.api.facade;

public interface MediaListener {
    void onProgress(float progress);

    void onFinish();

    void onError(String message);
}
