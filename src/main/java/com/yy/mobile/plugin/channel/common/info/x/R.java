package com.yy.mobile.plugin.channel.common.info.x;

public final class R {
}
