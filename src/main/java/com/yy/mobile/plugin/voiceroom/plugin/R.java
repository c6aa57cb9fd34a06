package com.yy.mobile.plugin.voiceroom.plugin;

public final class R {
}
