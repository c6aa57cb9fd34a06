// Stand-in for the maker's IM SDK (com.im): the conversation package in the form the 1v1 chat core reads it.
package com.im.protocol.types;

import com.im.protocol.base.ImProtoTypes;

public class ImProtocol {

    public static class ChatMsg extends ImProtoTypes.Im1v1MsgPackage {
    }
}
