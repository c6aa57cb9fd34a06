package com.garvato.core.im;

import com.garvato.core.ICoreClient;

/**
 * Declares no methods beyond those of ICoreClient.
 */
public interface IMineMessageClient extends ICoreClient{
}
