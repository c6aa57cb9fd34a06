/*
 * API result wrapper whose payload is a list of SociatyTeam.
 */
package com.garvato.core.sociaty.vo;

import com.yy.mobile.util.DontProguardClass;
import com.garvato.core.gamevoice.api.ApiResult;

import java.util.List;

@DontProguardClass
public class SociatyTeamListResult extends ApiResult<List<SociatyTeam>> {
}
