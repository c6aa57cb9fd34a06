/*
 * Discards every sample: process returns false without touching it, deInit does nothing, and the
 * given host context is kept in a public field.
 */
package com.zalsaza.encoder;

import com.zalsaza.ymrmodel.YYMediaSample;

/**
 * An encoder that ignores every sample.
 */
public class NoOpEncoder extends BaseEncoder {
	public DefaultEncoderContext host;
	public NoOpEncoder(DefaultEncoderContext host) {
		this.host = host;
	}
	
	@Override
	public boolean process(YYMediaSample sample, Object userdata) {
		return false;
	}

	@Override
	public void deInit() {
		
	}
}
