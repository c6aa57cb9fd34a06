package com.zalsaza.encoder;

import com.zalsaza.ymrmodel.YYMediaSample;

/**
 * One processing step applied to a YYMediaSample, with caller context passed in as externalData.
 */
public interface SampleProcessor {
    String TAG = SampleProcessor.class.getSimpleName();
    /**
     * @param sample 传递的包数据
     * @param externalData 外部的context
     */
    boolean process(YYMediaSample sample, Object externalData);
}
