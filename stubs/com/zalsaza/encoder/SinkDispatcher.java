// Stand-in for the zalsaza media SDK (com.zalsaza.encoder): hands each encoded sample to all the
// sinks added to it.
package com.zalsaza.encoder;

import com.zalsaza.ymrmodel.YYMediaSample;

import java.util.concurrent.CopyOnWriteArrayList;

public class SinkDispatcher implements SampleProcessor {
    private final CopyOnWriteArrayList<SampleProcessor> sinks = new CopyOnWriteArrayList<SampleProcessor>();

    public void addNext(SampleProcessor next) {
        if (next != null && !sinks.contains(next)) {
            sinks.add(next);
        }
    }

    @Override
    public boolean process(YYMediaSample sample, Object externalData) {
        for (SampleProcessor sink : sinks) {
            sink.process(sample, externalData);
        }
        return false;
    }
}
