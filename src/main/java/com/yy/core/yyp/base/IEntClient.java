/*
 * Listener for service-channel traffic: received packets with or without a request context, raw
 * service data by uri, packet errors, and connection state changes given either as an int or as
 * SvcConnectState.
 */
package com.yy.core.yyp.base;

import com.yy.common.notification.NotifyListener;
import com.yy.core.yyp.RequestContext;
import com.garvato.core.ent.EntError;

public interface IEntClient extends NotifyListener {

	public enum SvcConnectState {
		STATE_INIT(0),
		STATE_CONNECTED(1),
		STATE_READY(2),
		STATE_ERROR(3),
		STATE_UNKNOW_ERROR(4);

		private int mState;

		SvcConnectState(int state) {
			mState = state;
		}

		/**
		 * Maps a state int to the constant at that ordinal, so 2 gives STATE_READY; anything below
		 * 0 or above 4 gives STATE_UNKNOW_ERROR.
		 */
		public static SvcConnectState toSvcConnectState(int appChannelState) {
			if (appChannelState < 0 || appChannelState > 4) {
				return STATE_UNKNOW_ERROR;
			}

			return SvcConnectState.values()[appChannelState];
		}
	}

	public void onReceive(EntProtocol packet);

	public void onReceiveWithContext(EntProtocol packet, RequestContext context);

	public void onReceiveSvcData(int uri, byte[] binData);

	public void onError(EntProtocol packet, EntError coreError);

	public void onErrorWithContext(EntProtocol packet, EntError coreError, String additionDescription);

	public void onSvcConnectChanged(int state);

	public void onSvcConnectChange(SvcConnectState state);

}
