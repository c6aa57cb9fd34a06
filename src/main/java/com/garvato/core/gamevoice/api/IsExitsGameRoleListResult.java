/*
 * ApiResult whose payload is a list of strings; it declares nothing else.
 */
package com.garvato.core.gamevoice.api;

import com.yy.mobile.util.DontProguardClass;

import java.util.List;

@DontProguardClass
public class IsExitsGameRoleListResult extends ApiResult<List<String>> {

}
