/*
 * Binds ApiResult to a SociatyTeam payload; the class itself adds no members.
 */
package com.garvato.core.sociaty.vo;

import com.yy.mobile.util.DontProguardClass;
import com.garvato.core.gamevoice.api.ApiResult;

@DontProguardClass
public class SociatyTeamResult extends ApiResult<SociatyTeam> {
}
