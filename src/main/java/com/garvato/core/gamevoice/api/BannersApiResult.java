/*
 * ApiResult whose payload is a list of BannerVo, with no added members.
 */
package com.garvato.core.gamevoice.api;

import com.yy.mobile.util.DontProguardClass;
import com.garvato.core.vo.BannerVo;

import java.util.List;

@DontProguardClass
public class BannersApiResult extends ApiResult<List<BannerVo>> {
}
