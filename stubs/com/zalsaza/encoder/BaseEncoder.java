// Stand-in for the zalsaza media SDK (com.zalsaza.encoder): a step of the sample chain. It keeps
// the steps after it and hands a processed sample on to each of them.
package com.zalsaza.encoder;

import com.zalsaza.ymrmodel.YYMediaSample;

import java.util.concurrent.CopyOnWriteArrayList;

public abstract class BaseEncoder implements SampleProcessor {
    protected final CopyOnWriteArrayList<SampleProcessor> nextList = new CopyOnWriteArrayList<SampleProcessor>();
    protected int targetWidth;
    protected int targetHeight;

    public BaseEncoder addNext(SampleProcessor next) {
        if (next != null && !nextList.contains(next)) {
            nextList.add(next);
        }
        return this;
    }

    public void removeNext(SampleProcessor next) {
        nextList.remove(next);
    }

    public void clearNext() {
        nextList.clear();
    }

    public void setTargetSize(int width, int height) {
        targetWidth = width;
        targetHeight = height;
    }

    /** Hands the sample to every following step. */
    protected void deliverSample(YYMediaSample sample) {
        for (SampleProcessor next : nextList) {
            next.process(sample, null);
        }
    }

    public void stop() {
    }

    public abstract void deInit();
}
