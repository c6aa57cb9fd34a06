/*
 * Holds a sent packet, its retry policy and its protocol object, fixed at construction. It is
 * created when a request is registered, so the timeout path can re-send the request and reply
 * listeners can see it.
 */
package com.garvato.core.ent;

import com.garvato.core.ent.protos.IEntProtocol;
import com.garvato.core.ent.protos.PMobcli;

public class EntContext {
    private PMobcli.MobPacket mMobPacket;
    private EntRetryPolicy mEntRetryPolicy;
    private IEntProtocol mIEntProtocol;

    EntContext(PMobcli.MobPacket mobPacket, EntRetryPolicy entRetryPolicy, IEntProtocol iEntProtocol) {
        this.mMobPacket = mobPacket;
        this.mEntRetryPolicy = entRetryPolicy;
        this.mIEntProtocol = iEntProtocol;
    }

    public PMobcli.MobPacket getMobPacket() {
        return this.mMobPacket;
    }

    public EntRetryPolicy getEntRetryPolicy() {
        return this.mEntRetryPolicy;
    }

    public IEntProtocol getEntProtocol() {
        return this.mIEntProtocol;
    }
}
