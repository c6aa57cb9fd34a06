/*
 * No-op TeamStatusObserver whose onChanged ignores every account and status update.
 */
package com.garvato.core.sociaty.team;

public class DefaultTeamStatusObserver implements TeamStatusObserver {
	@Override
	public void onChanged(String account, int status) {
	}
}
