/*
 * Holds the custom permission name strings for the app's push integrations as constants in one
 * nested class.
 */
package com.yy.peiwan;

public final class PermissionNames {
	public static final class PushPermissions {
		public static final String PUSH_MESSAGE_PERMISSION = "com.yy.peiwan.push.permission.MESSAGE";
		public static final String MIPUSH_RECEIVE_PERMISSION = "com.yy.peiwan.permission.MIPUSH_RECEIVE";
		public static final String GETUI_SERVICE_PERMISSION = "getui.permission.GetuiService.com.yy.peiwan";
	}
}
