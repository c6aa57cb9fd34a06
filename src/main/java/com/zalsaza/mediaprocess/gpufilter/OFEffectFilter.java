/*
 * Only logs its lifecycle and passes false for isExt at init, so the input is treated as a plain
 * 2D texture. Drawing is left entirely to BaseFilter.onDraw, and no filterType is assigned.
 */
package com.zalsaza.mediaprocess.gpufilter;

import com.zalsaza.utils.YYLog;

public class OFEffectFilter extends BaseFilter {
    private final String filterName = "OFEffectFilter";

    public OFEffectFilter() {
        super();
    }

    @Override
    public void onInit(int outputWidth, int outputHeight, boolean isExt) {
        super.onInit(outputWidth, outputHeight, false);
        YYLog.info(filterName, "init outputWidth=" + outputWidth + " outputHeight=" + outputHeight + " isExtTexture" + isExt);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        YYLog.info(filterName, "destroy");
    }

    @Override
    public void onDraw(FilterFrame frame) {
        super.onDraw(frame);

    }

}
