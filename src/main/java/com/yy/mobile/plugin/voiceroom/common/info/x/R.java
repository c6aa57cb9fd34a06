package com.yy.mobile.plugin.voiceroom.common.info.x;

public final class R {
}
