package com.yy.peiwan.home.api;

import com.yy.peiwan.home.module.HomeNavConfig;
import com.yy.peiwan.home.module.MoreHomeData;
import com.yy.peiwan.home.module.NewHomeConfig;

import io.reactivex.Observable;
import retrofit2.http.GET;
import retrofit2.http.Url;

/**
 * The home page's server calls; each takes the full url with its query.
 */
public interface HomeApi {
    @GET
    Observable<HomeNavConfig> getHomeNavConfig(@Url String url);

    @GET
    Observable<NewHomeConfig> getHomeConfig(@Url String url);

    @GET
    Observable<MoreHomeData> getMoreHomeData(@Url String url);
}
