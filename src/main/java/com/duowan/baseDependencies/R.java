package com.duowan.baseDependencies;

public final class R {
}
