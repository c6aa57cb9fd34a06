/*
 * Paged API result fixed to MobileChannelInfo items, adding no members.
 */
package com.garvato.core.gamevoice.api;

import com.garvato.core.gamevoice.channel.MobileChannelInfo;

public class MChannelPageApiResult extends ApiPageResult<MobileChannelInfo> {
}
