/*
 * Static helpers that build a HwCodecConfig from a Context, or reset it by passing null.
 */
package com.zalsaza.mediacodec;

import android.content.Context;

import com.zalsaza.mediacodec.utils.HwCodecConfig;

public class HwCodecHelper{

    public static void initHwCodec(Context context){
        HwCodecConfig hwCodecConfig = new HwCodecConfig();
        hwCodecConfig.init(context);
    }

    public static void resetHwCodec(){
        HwCodecConfig.reset(null);
    }

}
