/*
 * Client callback for service connection changes.
 */
package com.garvato.core.ent;

import com.garvato.core.ICoreClient;

public interface IEntClient extends ICoreClient {

    enum SvcConnectState {
        STATE_INIT(0),
        STATE_CONNECTED(1),
        STATE_READY(2),
        STATE_ERROR(3),
        STATE_UNKNOW_ERROR(4);

        private int mState;

        private SvcConnectState(int state) {
            this.mState = state;
        }

        /**
         * Indexes values() by the raw code, which equals each constant's number because of
         * declaration order; codes outside 0..4 give STATE_UNKNOW_ERROR.
         */
        public static SvcConnectState toSvcConnectState(int value) {
            if (value >= 0 && value <= 4) {
                return values()[value];
            }
            return STATE_UNKNOW_ERROR;
        }
    }

    void onSvcConnectChanged(SvcConnectState connectState);
}
