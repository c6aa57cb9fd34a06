package com.yy.peiwan.home.api;

import com.yy.peiwan.home.module.CategoryPageResult;

import io.reactivex.Observable;
import retrofit2.http.GET;
import retrofit2.http.Url;

/**
 * The category page's server call; it takes the full url with its query.
 */
public interface CategoryPageApi {
    @GET
    Observable<CategoryPageResult> get(@Url String url);
}
