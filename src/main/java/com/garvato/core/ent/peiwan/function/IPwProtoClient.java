package com.garvato.core.ent.peiwan.function;

import com.garvato.core.ICoreClient;

/**
 * 该Client回调的方法都是由最原始的网络数据返回的方法
 */
public interface IPwProtoClient extends ICoreClient{

}
