/*
 * Pairs a user id with that user's MobileChannelRole as public fields.
 */
package com.garvato.core.gamevoice.api;

import com.yy.mobile.util.DontProguardClass;

@DontProguardClass
public class MobileChannelMemberInfo {
    
    public long uid;
    
    public MobileChannelRole role;
}
