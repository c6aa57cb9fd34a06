/*
 * Empty class with no fields or methods, so instances carry no data.
 */
package com.garvato.core.gamevoice.api;

import com.yy.mobile.util.DontProguardClass;

@DontProguardClass
public class MChannelInfo {
}
