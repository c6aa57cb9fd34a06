package com.zalsaza.api.facade;

import java.util.List;

/**
 * Plain holder with public fields. The lists stay null until a caller assigns them.
 */
public class EffectParams {
    public List<String> names;      // stores multiple string items
    public List<Float> floatValues; // stores multiple float parameters
    public List<Integer> intValues;  // stores multiple integer parameters
    public boolean enabled;
}
