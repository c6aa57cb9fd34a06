/*
 * An ApiResult whose payload is a list of strings; it adds no members.
 */
package com.garvato.core.gamevoice.api;

import com.yy.mobile.util.DontProguardClass;

import java.util.List;

@DontProguardClass
public class UncommonCharListResult extends ApiResult<List<String>> {
}
