/*
 * Adds nothing to IProtocol; ProtocolCore uses it for non-HTTP routes.
 */
package com.garvato.core.strategy;

public interface IServiceApiCore extends IProtocol{
	
}
