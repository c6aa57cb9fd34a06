/*
 * Blank spacer row placed between list sections, styled gray or white by type, with its own
 * uiType.
 */
package com.yy.peiwan.home.module;

import com.yy.mobile.util.DontProguardClass;

/**
 * 列表中的空白间隔条目：
 * 灰色用类型    TYPE_PADDING_GRAY
 * 白色用类型    TYPE_PADDING_WHITE
 */
@DontProguardClass
public class PaddingInfoData extends MainBaseData {

    /**
     * Both values are required because there is no no-argument constructor; the deserializer
     * passes TYPE_PADDING_GRAY with uiType 1202.
     */
    public PaddingInfoData(int type, int uiType) {
        this.type = type;
        this.uiType = uiType;
    }

    public static int TYPE_PADDING_GRAY = 1;
    public static int TYPE_PADDING_WHITE = 2;

    /**
     * 1.灰色   2.白色
     */
    public int type;

}
