/*
 * Maps a (max type, min type) pair to the protocol class that decodes it, using a SparseArray of
 * SparseArrays keyed first by max type. add and remove learn each class's pair by instantiating
 * it, and the receive path calls get to pick a class for an incoming packet.
 */
package com.garvato.core.ent;

import android.util.SparseArray;

import com.yy.mobile.util.log.Logger;
import com.garvato.core.ent.protos.IEntProtocol;

public class ProtosMapper {
    private static final String TAG = "ProtosMapper";
    private static SparseArray<SparseArray<Class<? extends IEntProtocol>>> protocolMappers = new SparseArray();

    /**
     * Each class needs an accessible no-arg constructor; a class that fails is logged and skipped
     * while the rest still register. A later class with the same pair replaces the earlier one.
     */
    public static void add(Class<? extends IEntProtocol>... mappers) {
        if (mappers != null) {
            for (Class<? extends IEntProtocol> mapper : mappers) {
                try {
                    IEntProtocol protocol = mapper.newInstance();
                    int max;
                    int min;
                    if (protocol != null) {
                        max = protocol.getMaxType().intValue();
                        min = protocol.getMinType().intValue();
                        getMinTypeMapper(max).put(min, mapper);
                    }
                } catch (Exception e) {
                    Logger.info(TAG, e.toString());
                }
            }
        }
    }

    /**
     * Removes only the min entry; the inner array for that max type stays, even when empty.
     */
    public static void remove(Class<? extends IEntProtocol>... mappers) {
        if (mappers != null) {
            for (Class<? extends IEntProtocol> mapper : mappers) {
                try {
                    IEntProtocol protocol = mapper.newInstance();
                    int max;
                    int min;
                    if (protocol != null) {
                        max = protocol.getMaxType().intValue();
                        min = protocol.getMinType().intValue();
                        Logger.info(TAG, "remove " + mapper.getName() + ", max = " + max + ", min = " + min);
                        getMinTypeMapper(max).remove(min);
                    }
                } catch (Exception e) {
                    Logger.info(TAG, e.toString());
                }
            }
        }
    }

    /**
     * Returns null for an unknown pair; an unknown max type also gets an empty inner array created
     * and stored.
     */
    public static Class<? extends IEntProtocol> get(int max, int min) {
        return getMinTypeMapper(max).get(min);
    }

    private static SparseArray<Class<? extends IEntProtocol>> getMinTypeMapper(int max) {
        SparseArray<Class<? extends IEntProtocol>> minTypeMapper = protocolMappers.get(max);
        if (minTypeMapper == null) {
            minTypeMapper = new SparseArray();
            protocolMappers.put(max, minTypeMapper);
        }
        return minTypeMapper;
    }
}
