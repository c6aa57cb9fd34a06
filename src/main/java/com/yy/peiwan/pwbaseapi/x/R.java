package com.yy.peiwan.pwbaseapi.x;

public final class R {
}
