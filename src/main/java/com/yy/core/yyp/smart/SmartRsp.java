/*
 * Holds two Uint32 type codes, max and min, that the base class reads through getMaxType and
 * getMinType. The no-argument constructor sets both codes to zero.
 */
package com.yy.core.yyp.smart;

import com.yy.common.yyp.Pack;
import com.yy.common.yyp.Uint32;
import com.yy.core.yyp.SmartRspBase;

public class SmartRsp extends SmartRspBase {

    public Uint32 max;
    public Uint32 min;

    public SmartRsp(Uint32 max, Uint32 min) {
        this.max = max;
        this.min = min;
    }

    public SmartRsp() {
        this.max = new Uint32(0);
        this.min = new Uint32(0);
    }

    @Override
    public Uint32 getMaxType() {
        return this.max;
    }

    @Override
    public Uint32 getMinType() {
        return this.min;
    }

    @Override
    public void toString(Pack pack) {

    }
}
