package com.yy.mobile.plugin.channel.plugin;

public final class R {
}
