/*
 * Retrofit call that fetches one AdInfo by GET from a URL given per call.
 */
package com.yy.peiwan.splash.api;

import com.yy.peiwan.splash.bean.AdInfo;

import io.reactivex.Observable;

import retrofit2.http.GET;
import retrofit2.http.Url;

public interface AdService {

    @GET
    Observable<AdInfo> loadAd(@Url String url);
}
